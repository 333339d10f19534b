/*
 * Feedback form screen: the user picks one of three category tabs, types text and taps save. That
 * sends the text and category to the server, and an accepted reply moves to a success screen. The
 * three tab listeners share the typeId field, and submitFeedback() reads it when it builds the
 * request, so the last tapped tab decides the category. initView() wires every listener and the
 * title bar. submitFeedback() builds an encrypted, signed form POST, and its callback routes the
 * reply by status code before the loading dialog is reset.
 */
package com.taltafen.qredpacket;

import android.graphics.Color;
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
import com.taltafen.qredpacket.b.HeadRightClickListener;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FKActivity extends KTBaseActivity {

    @BindView(R.id.cp_tv)
    TextView cp_tv;
    @BindView(R.id.xt_tv)
    TextView xt_tv;
    @BindView(R.id.other_tv)
    TextView other_tv;
    @BindView(R.id.fk_wdit_text)
    EditText fk_wdit_text;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.number_tv)
    TextView number_tv;

    /**
     * Category sent as typeID: 1, 2 or 3, set by whichever tab was tapped last. It starts at 1, so
     * a submit without any tab tap uses the first category.
     */
    int typeId = 1;
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_fk);
    }

    @Override
    public void initView() {
        setTitle("意见反馈",R.mipmap.back_img);
        setTextRight(R.string.fk_record);
        setNewActionBar();

        setTextRightColor("#FFFFFF");
        // Tapping the right-hand title-bar text opens FKRecordActivity.
        setmMXGActionBarListener(new HeadRightClickListener() {
            @Override
            public void doResult() {
                ActivityUtil.switchTo(mContext, FKRecordActivity.class);
            }

        });

        // Each tab listener sets typeId and restyles all three tabs, so only one shows the
        // selected background and color at a time. Adding a tab means updating every listener.
        cp_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeId = 1;
                cp_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_select));
                xt_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_normal));
                other_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_normal));

                cp_tv.setTextColor(Color.parseColor("#1EB9F2"));
                xt_tv.setTextColor(Color.parseColor("#9C9D9E"));
                other_tv.setTextColor(Color.parseColor("#9C9D9E"));
            }
        });

        xt_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeId = 2;
                cp_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_normal));
                xt_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_select));
                other_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_normal));

                cp_tv.setTextColor(Color.parseColor("#9C9D9E"));
                xt_tv.setTextColor(Color.parseColor("#1EB9F2"));
                other_tv.setTextColor(Color.parseColor("#9C9D9E"));
            }
        });

        other_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeId = 3;
                cp_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_normal));
                xt_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_normal));
                other_tv.setBackground(getResources().getDrawable(R.drawable.fk_bg_select));

                cp_tv.setTextColor(Color.parseColor("#9C9D9E"));
                xt_tv.setTextColor(Color.parseColor("#9C9D9E"));
                other_tv.setTextColor(Color.parseColor("#1EB9F2"));
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text gets a toast and sends no request. StringUtils2.isEmpty decides what
                // counts as empty.
                if(StringUtils2.isEmpty(fk_wdit_text.getText().toString())){
                    showToast("请输入您的反馈");
                }else{
                    submitFeedback();
                }
            }
        });

        fk_wdit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the whole text after each edit and shows its length over 200, so 37
                // characters gives "37/200". The line only displays the count.
                number_tv.setText(fk_wdit_text.getText().toString().length()+"/200");
            }
        });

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
        // No presenter is used; this screen calls the server directly in submitFeedback().
        return null;
    }

    private void submitFeedback(){

        // Declared final so the callback methods below can reset it when the request ends.
        final LoadingHelper loadingHelper = new LoadingHelper(mContext);
        loadingHelper.show();
        if(loadingHelper!=null){
            loadingHelper.show();
        }
        // onSuccess onFinish onError方法执行不会自动关闭对话框
        RequestParams entity = new RequestParams(Url.host+ "WebApiByCloud.ashx");
        // The method name is passed through RSAUtil.httprsa with Url.RSA_KRY, and that same result
        // is later part of the signature input.
        String method = RSAUtil.httprsa("AddSuggest",Url.RSA_KRY);
        entity.addBodyParameter("method", method);
        // The payload holds the cached user's ID and token, the feedback text and the current
        // typeId. It becomes JSON, goes through EncryptUtil.httpencrypt and is sent as "param".
        Map<String, Object> map =new HashMap<>();
        map.put("device","2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token",UserCahe.getInstance().getUser().getToken());
        map.put("detail",fk_wdit_text.getText().toString());
        map.put("typeID",typeId);
        String json= EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        entity.addBodyParameter("param", json);

        // The millisecond timestamp is sent as reqtime and also fed into the signature, so both
        // must use this same string.
        final String datetime = ""+System.currentTimeMillis();
        entity.addBodyParameter("reqtime", datetime);

        String sign = null;
        try {
            // The signature is the MD5 of method, param, reqtime and Url.API_KEY joined in that
            // order, and it must be recomputed if any of them changes. If MD5 is unavailable, sign
            // stays null and is still added.
            sign = Md5.getMD532(method+json+datetime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        entity.addBodyParameter("sign", sign);

        x.http().post(entity, new Callback.CommonCallback<String>() {
            // Parses the reply into ServiceModel and branches on its status. "1" opens
            // FKSuccessActivity and finishes this screen, so Back does not return to the form.
            // "99" shows a login prompt and calls GoLogin(). Anything else, including a reply that
            // fails to parse, is handled below.
            public void handleResponse(String data){
                    ServiceModel serviceModel = GsonUtil.fromJsonToObject(data,ServiceModel.class);
                    if(serviceModel!=null&&serviceModel.getStatus().equals("1")){
                        ActivityUtil.switchTo(FKActivity.this, FKSuccessActivity.class);
                        FKActivity.this.finish();
                    }else if(serviceModel!=null&&serviceModel.getStatus().equals("99")) {
                        showToast("登录信息过期，请重新登录");
                        GoLogin();
                    }else{
                        // Connectivity is checked only on this path. When offline it shows the
                        // network toast and stops. When online it shows the server's msg only if
                        // that is non-empty, so a null model or a blank message shows nothing.
                        if (!NetUtils.isNet(mContext)) {
                            Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();
                            return;
                        }else if(serviceModel!=null&&serviceModel.getMsg()!=null&&!serviceModel.getMsg().equals("")){
                            Toast.makeText(mContext,serviceModel.getMsg(),Toast.LENGTH_SHORT).show();
                        }
                    }

            }
            @Override
            public void onSuccess(String result) {
                // The callback must receive the raw response text.
                handleResponse(result);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error resets the dialog and shows the same network toast as the
                // offline case; there is no server status on this path.
                loadingHelper.reset();
                Toast.makeText(mContext,"网络异常",Toast.LENGTH_SHORT).show();

            }


            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation shows its toast through the application context from x.app() rather
                // than mContext.
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {
                // Runs after every reply, refused or failed ones too, so the dialog never stays.
                loadingHelper.reset();
            }
        });

    }


}
