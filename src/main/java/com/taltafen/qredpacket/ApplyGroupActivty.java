/*
 * Screen where the user enters a reason and asks to join a group whose id arrives in the "gid"
 * intent extra. Tapping right_tv disables it and posts an encrypted, signed request through
 * xUtils. The callback re-enables the button, clears the loading overlay and reads the status in
 * the reply. Status "1" sets result 1234 and swaps the form for the success layout, and "99" sends
 * the user to log in. Any other status shows a network or server message, and back_layout simply
 * finishes the activity.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.http.RSAUtil;
import com.taltafen.qredpacket.http.ServiceModel;
import com.taltafen.qredpacket.http.Url;
import com.taltafen.qredpacket.util.GsonUtil;
import com.taltafen.qredpacket.util.Md5;
import com.taltafen.qredpacket.util.NetUtils;
import com.taltafen.qredpacket.view.LoadingHelper;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ApplyGroupActivty extends KTBaseActivity {
    @BindView(R.id.reason_edit)
    EditText reason_edit;
    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.apply_layout)
    LinearLayout apply_layout;
    @BindView(R.id.success_layout)
    LinearLayout success_layout;

    /**
     * Read from the "gid" extra in initView; it is null if the caller did not supply one, and it
     * is sent unchanged.
     */
    String groupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_group_activty);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {
        groupId=getIntent().getStringExtra("gid");
        setHeadVisibility(View.GONE);
    }

    @Override
    public void initData() {

    }

    @OnClick({R.id.back_layout,R.id.right_tv})
    public void click(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.right_tv:
                submitApply();
                break;
        }
    }

    private void submitApply() {
        // Blocks repeat submissions while a request is in flight; handleResponse, onError and
        // onCancelled each make it clickable again.
        right_tv.setClickable(false);
        sendApplyRequest();

    }

    private void sendApplyRequest() {
        // The reason is sent even when empty; no length or content check is made here.
        final String reason=reason_edit.getText().toString();

        final LoadingHelper loading = new LoadingHelper(mContext);
        loading.show();
        if (loading != null) {
            loading.show();
        }
        // The body carries four fields: method, which is the method name passed through
        // RSAUtil.httprsa with Url.RSA_KRY, then param, reqtime and sign.
        RequestParams params = new RequestParams(Url.host + "WebApiByCloud.ashx");
        String method = RSAUtil.httprsa("AddGroupApproval", Url.RSA_KRY);
        params.addBodyParameter("method",method);
        Map<String,Object> requestMap=new HashMap<>();
        // The map holds device "2", the cached user's id and token, the group id and the reason;
        // it becomes JSON and is passed through EncryptUtil.httpencrypt to form param.
        requestMap.put("device","2");
        requestMap.put("u_id", UserCahe.getInstance().getUser().getU_id());
        requestMap.put("token",UserCahe.getInstance().getUser().getToken());
        requestMap.put("gid",groupId);
        requestMap.put("reason",reason);
        String param = EncryptUtil.httpencrypt(GsonUtil.mapToJson1(requestMap));
        params.addBodyParameter("param",param);
        String reqtime = System.currentTimeMillis() + "";
        params.addBodyParameter("reqtime", reqtime);
        String sign = null;
        try {
            // The signature is taken over method + param + reqtime + API_KEY, concatenated in that
            // order from the exact strings sent. If MD5 is unavailable, the stack trace is printed
            // and sign stays null but is still added.
            sign = Md5.getMD532(method+param+reqtime+ Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);

        org.xutils.x.http().post(params, new Callback.CommonCallback<String>() {

            // This method is not part of the callback interface; onSuccess delegates to it. A null
            // model skips both status branches and ends in the else branch.
            public void handleResponse(String response) {
                right_tv.setClickable(true);
                loading.reset();
                ServiceModel model=GsonUtil.fromJsonToObject(response,ServiceModel.class);
                if(model!=null&&model.getStatus().equals("1")) {
                    showToast("加群申请发送成功");
                    // Result code 1234 tells the calling screen that a request was sent.
                    setResult(1234);
                    apply_layout.setVisibility(View.GONE);
                    success_layout.setVisibility(View.VISIBLE);
                    right_tv.setVisibility(View.GONE);
                } else if(model!=null&&model.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();

                }else {
                    // With no connection, a generic network toast is shown. With a connection, a
                    // null model or an empty msg is ignored silently, and only a non-empty server
                    // msg is displayed.
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (model == null || model.getMsg() == null || model.getMsg().equals("")) {
                        return;
                    }
                    Toast.makeText(mContext, model.getMsg(), Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loading.reset();
                right_tv.setClickable(true);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                Toast.makeText(org.xutils.x.app(), "cancelled", Toast.LENGTH_LONG).show();
                right_tv.setClickable(true);
            }

            @Override
            public void onFinished() {


            }
        });
    }

}
