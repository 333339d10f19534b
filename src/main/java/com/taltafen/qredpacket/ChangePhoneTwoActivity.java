/*
 * Second step of changing the phone number: it receives the number from the first screen in the
 * "phone" extra, shows it spaced as 3-4-4, and on save submits it with the typed code to the
 * server's UpdatePhone method. initView reads the extra and wires the save button. initData
 * installs the same spacing watcher as the first screen and then fills new_phone_edit with phone,
 * so initView must run first or the field is filled before phone is read. Success calls
 * ActivityController.finishAll and then finishes this screen.
 */
package com.taltafen.qredpacket;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ChangePhoneTwoActivity extends KTBaseActivity {


    @BindView(R.id.new_phone_edit)
    EditText new_phone_edit;
    @BindView(R.id.save_tv)
    TextView save_tv;
    @BindView(R.id.code_edit)
    EditText code_edit;
    /**
     * Set from the intent in initView. This value, not the text of new_phone_edit, is what
     * updatePhone sends, so edits made in that field are not submitted.
     */
    String  phone;

    @Override
    public void initView() {
        setTitle("填写验证码",R.mipmap.back_img);
        setNewActionBar();
        phone = getIntent().getStringExtra("phone");
        save_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String code = code_edit.getText().toString();

                // Only emptiness is checked; the code is sent exactly as typed.
                if(StringUtils2.isEmpty(code))
                {
                    showToast("请输入验证码");
                }else
                {
                    updatePhone(phone,code);
                }
            }
        });
    }

    @Override
    public void initData() {
        new_phone_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = new_phone_edit.getEditableText();//获取EditText的文字
                // Same deletion guard as the first screen: removing the space at index 3 or 8 is
                // left unformatted.
                if (before == 1 && (start == 3 || start == 8 )){//这里判断如果删除键并且删到空格就退出。
                    //这个判断很重要，否则你删除空格的时候，return后，就会又给你加上一个空格。
                    return;
                }
                // Re-entrant as on the first screen: setText("13812345678") triggers action 2 and
                // then action 3 across nested calls, ending as "138 1234 5678".
                switch (getPhoneFormatAction(editable.toString())){
                    case 1 :
                        //删除多余的空格
                        int index = findBadSpaceIndex(editable.toString());
                        editable.delete(index, index + 1);
                        break;
                    case 2 :
                        //增加空格
                        editable.insert(3, String.valueOf(' '));
                        break;
                    case 3 :
                        //增加空格
                        editable.insert(8, String.valueOf(' '));
                        break;
                    case 4 :
                        //删除末尾多余元素
                        editable.delete(editable.length() - 1, editable.length());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is added before this call, so the prefilled number is spaced too, while the
        // phone field itself keeps no spaces.
        new_phone_edit.setText(phone);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    /**
     * 获取电话号码字符串的调整动作。
     * 这里的调整，仅限于空格输入方面。避免误操作。
     * @param phone 电话号码字符串。
     * @return 返回-1，说明该字符串为null。
     *          返回0，说明字符串无误，并且未达到调整标准。
     *          返回1，说明该字符串需要去除多余的空格。
     *          返回2，说明第4位还不是空格，需要插入空格
     *          返回3，说明第9位还不是空格，需要插入空格
     *          返回4，说明字符串长度超过13，末尾多余字符需要删除
     */
    private int getPhoneFormatAction(String phone){
        // Same priority order as the first screen: stray spaces first, then the spaces at 3 and 8,
        // then the 13-character limit.
        if (phone != null) {
            int i = findBadSpaceIndex(phone);
            if (i != -1){//说明有非法空格，需要删除一个
                return  1;
            }else if (phone.length() > 3 && phone.charAt(3) != ' ')  {//长度大于3。但是第四位不是空格。
                return 2;
            }else if (phone.length() > 8 && phone.charAt(8) != ' ') {//长度大于8。但是第九位不是空格。
                return 3;
            }else if(phone.length() > 13){//字符串长度超过13
                return 4;
            }
            return 0;
        }
        return -1;
    }
    /**
     * 查找第一个非法空格索引。找到之后就没必要继续找了，多余的空格下次还会进来
     * @param phone 电话号码字符串
     * @return 返回非法的空格索引，-1为没找到非法空格。
     */
    private int findBadSpaceIndex(String phone) {
        if (phone != null) {
            for (int i = 0; i < phone.length();i++) {
                // Only indexes 3 and 8 may hold a space; the first space anywhere else is
                // returned.
                if (i != 3 && i != 8) {//3和8的索引是合法的
                    if (phone.charAt(i) == ' ') {//说明有非法空格，需要删除一个
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_two);
    }

    /**
     * Sends the number and the verification code as phone and keyword, together with the cached
     * u_id and token. The loading dialog is reset in handleResult or in onError.
     */
    private void updatePhone(String phone,String code) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String httpdata = RSAUtil.httprsa("UpdatePhone", Url.RSA_KRY);
        params.addBodyParameter("method", httpdata);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("phone",phone);
        map.put("keyword",code);
        String json = GsonUtil.mapToJson1(map);
        String httpparam = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", httpparam);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // Signed the same way as the other calls: method, param, reqtime and the API key,
            // concatenated in that order.
            sign = Md5.getMD532(httpdata + httpparam + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    showToast("手机号码更换成功");
                    // Registered activities are finished first and then this one.
                    // ChangePhoneOneActivity has already finished itself after the code was sent.
                    ActivityController.finishAll();
                    finishActivity();
                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    ToastUtil.showShort(mContext, "登录信息过期，请重新登录");
                    GoLogin();
                } else if(!NetUtils.isNet(mContext))
                {
                    Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                }else
                {
                    if(serviceModel!=null&&serviceModel.getMsg()!=null&&!serviceModel.getMsg().equals(""))
                    {
                        Toast.makeText(mContext,serviceModel.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onSuccess(String result) {
                handleResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures reset the dialog here, because handleResult is not reached.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {
            }
        });

    }
}
