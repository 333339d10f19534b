/*
 * Shows the signed-in user's current phone number and lets the user type a number, which is kept
 * spaced as 3-4-4 digits. It then asks the server to send a verification code to that number and
 * moves on to ChangePhoneTwoActivity. onCreate sets the layout, registers the screen with
 * ActivityController, starts loadUserInfo and wires the back button, the send button and the text
 * watcher. Both requests build the same form: a method name passed through RSAUtil.httprsa, a JSON
 * param passed through EncryptUtil.httpencrypt, a reqtime and an Md5 sign, posted to
 * WebApiByCloud.ashx with xUtils. The watcher and its two helpers only move spaces and never check
 * digits.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.Mode.UserLoginBean;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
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

public class ChangePhoneOneActivity extends KTBaseActivity {


    @BindView(R.id.btn_left1)
    Button btn_left1;
    @BindView(R.id.text_right1)
    TextView text_right1;
    @BindView(R.id.phone_tv)
    TextView phone_tv;
    @BindView(R.id.phonr_edit_text)
    EditText phonr_edit_text;

    /**
     * Filled only when GetUserInfo answers with status "1"; until then it is null, and it is read
     * only inside that same success branch.
     */
    User user;

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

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
     * Requests the profile of the cached user and writes its phone number into phone_tv. UserCahe
     * must already hold a user, because u_id and token are read from it. The loading dialog is
     * reset either by handleResult or by onError.
     */
    private void loadUserInfo() {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String httpdata = RSAUtil.httprsa("GetUserInfo", Url.RSA_KRY);
        params.addBodyParameter("method", httpdata);
        Map<String, Object> map = new HashMap<>();
        // device "2" and the cached u_id and token travel inside the encrypted param, not as
        // separate form fields.
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        String json = GsonUtil.mapToJson1(map);
        String httpparam = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", httpparam);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The sign covers method, param, reqtime and Url.API_KEY joined in exactly this order
            // with no separator, so changing any sent field or the order changes the sign. If
            // NoSuchAlgorithmException is thrown, sign stays null and is still added.
            sign = Md5.getMD532(httpdata + httpparam + reqtime + Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {
            // Any parsed reply first ends the loading dialog. Status "1" is success, and "99"
            // shows a toast and calls GoLogin. Otherwise a network check chooses between a generic
            // network toast and the server's msg; an empty or missing msg shows nothing at all.
            public void handleResult(String result) {
                loadingHelper.reset();
                ServiceModel serviceModel = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                if (serviceModel != null && serviceModel.getStatus().equals("1")) {
                    // data holds a string that is decrypted and parsed as a UserLoginBean, and its
                    // M_UserInfo becomes the user field.
                    String user_info = EncryptUtil.httpdecrypt((String) serviceModel.getData());
                    Gson gson = new Gson();
                    UserLoginBean userLoginBean = gson.fromJson(user_info, UserLoginBean.class);
                    user = userLoginBean.getM_UserInfo();
                    phone_tv.setText("你的手机号:" + user.getU_sj());

                } else if (serviceModel != null && serviceModel.getStatus().equals("99")) {
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                } else  if(!NetUtils.isNet(mContext))
                {
                    Toast.makeText(mContext,"网络异常", Toast.LENGTH_SHORT).show();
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
                // A transport failure never reaches handleResult, so the dialog must be reset here
                // as well.
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // The toast uses the xUtils application context rather than mContext.
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Asks the server to send a code to phone. Unlike the other calls, the param carries no u_id
     * or token: only device "2" and a nested m_VCode map holding the phone and p_type "7".
     */
    private void sendVerifyCode(final String phone) {
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper != null) {
            loadingHelper.show();
        }
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String httpdata = RSAUtil.httprsa("SendCode", Url.RSA_KRY);
        params.addBodyParameter("method", httpdata);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        Map<String, Object> codeMap = new HashMap<>();
        codeMap.put("phone", phone);
        codeMap.put("p_type", "7");
        map.put("m_VCode", codeMap);
        String json = GsonUtil.mapToJson1(map);
        String httpparam = EncryptUtil.httpencrypt(json);
        params.addBodyParameter("param", httpparam);
        String reqtime = "" + System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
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
                    Intent intent = new Intent();
                    intent.setClass(ChangePhoneOneActivity.this,ChangePhoneTwoActivity.class);
                    // The same space-free number goes to the next screen, which submits it
                    // together with the code; this screen then closes itself.
                    intent.putExtra("phone",phone);
                    startActivity(intent);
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_one);
        setHeadVisibility(View.GONE);
        ActivityController.addActivity(this);
        // Runs once per creation; phone_tv is filled asynchronously when the reply arrives.
        loadUserInfo();
        btn_left1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        text_right1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String phone = phonr_edit_text.getText().toString();
                // Spaces added by the formatter are stripped, so "138 1234 5678" is sent as
                // "13812345678". No length or digit check happens before the request.
                sendVerifyCode(phone.replace(" ",""));
            }
        });

        phonr_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = phonr_edit_text.getEditableText();//获取EditText的文字
                // before == 1 means one character was removed, and start 3 or 8 is where a
                // formatter space sits. For example, deleting the space in "138 1" leaves "1381"
                // as it is, instead of action 2 putting the space straight back.
                if (before == 1 && (start == 3 || start == 8)) {//这里判断如果删除键并且删到空格就退出。
                    //这个判断很重要，否则你删除空格的时候，return后，就会又给你加上一个空格。
                    return;
                }
                // Each edit below changes the Editable and so re-enters this callback, which
                // checks the text again. One fix per call is enough, because the nested call
                // handles whatever is left. Typing "1381" gives action 2 and becomes "138 1"; "138
                // 12345" gives action 3 and becomes "138 1234 5".
                switch (getPhoneFormatAction(editable.toString())) {
                    case 1:
                        //删除多余的空格
                        int index = findBadSpaceIndex(editable.toString());
                        // The index is recomputed on the current text, so it points at the first
                        // stray space, for example 2 in "13 8".
                        editable.delete(index, index + 1);
                        break;
                    case 2:
                        //增加空格
                        editable.insert(3, String.valueOf(' '));
                        break;
                    case 3:
                        //增加空格
                        editable.insert(8, String.valueOf(' '));
                        break;
                    // A full number is 11 digits plus 2 spaces, 13 characters. A 14th character is
                    // cut, so "138 1234 56789" loses its final 9.
                    case 4:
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
    }

    /**
     * 获取电话号码字符串的调整动作。
     * 这里的调整，仅限于空格输入方面。避免误操作。
     *
     * @param phone 电话号码字符串。
     * @return 返回-1，说明该字符串为null。
     * 返回0，说明字符串无误，并且未达到调整标准。
     * 返回1，说明该字符串需要去除多余的空格。
     * 返回2，说明第4位还不是空格，需要插入空格
     * 返回3，说明第9位还不是空格，需要插入空格
     * 返回4，说明字符串长度超过13，末尾多余字符需要删除
     */

    private int getPhoneFormatAction(String phone) {
        // The checks run in priority order: stray spaces go before any space is inserted, and both
        // spaces are placed before the length limit applies. Pasting "13 812345678" therefore
        // removes the space at 2, then inserts at 3 and at 8, ending as "138 1234 5678".
        if (phone != null) {
            int i = findBadSpaceIndex(phone);
            if (i != -1) {//说明有非法空格，需要删除一个
                return 1;
            } else if (phone.length() > 3 && phone.charAt(3) != ' ') {//长度大于3。但是第四位不是空格。
                return 2;
            } else if (phone.length() > 8 && phone.charAt(8) != ' ') {//长度大于8。但是第九位不是空格。
                return 3;
            } else if (phone.length() > 13) {//字符串长度超过13
                return 4;
            }
            return 0;
        }
        return -1;
    }

    /**
     * 查找第一个非法空格索引。找到之后就没必要继续找了，多余的空格下次还会进来
     *
     * @param phone 电话号码字符串
     * @return 返回非法的空格索引，-1为没找到非法空格。
     */
    private int findBadSpaceIndex(String phone) {
        if (phone != null) {
            for (int i = 0; i < phone.length(); i++) {
                // Indexes 3 and 8 are skipped, so a space there is never reported. Any other space
                // is returned, including a leading one: " 138" gives 0.
                if (i != 3 && i != 8) {//3和8的索引是合法的
                    if (phone.charAt(i) == ' ') {//说明有非法空格，需要删除一个
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
