/*
 * Screen for a group's permissions, reached with the group id in the mGroupId extra. initView
 * loads the group's info through request code 19, which doInBackground, onSuccess and onFailure
 * all handle. The switch is then set from the group's forbidden flag, and the two rows open the
 * silence list and black list screens for the same group. Toggling the switch posts a signed,
 * encrypted UpdateGroupSilenceStatus request and puts the switch back if the server does not
 * confirm. Every programmatic setChecked detaches the check listener first, so that showing or
 * restoring a state never sends an update of its own.
 */
package com.taltafen.qredpacket;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.widget.switchbutton.SwitchButton;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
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

import org.xutils.x;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class GroupPowerActivity extends KTBaseActivity implements CompoundButton.OnCheckedChangeListener{
    @BindView(R.id.btn1)
    SwitchButton btn1;
    @BindView(R.id.jy_list_layout)
    RelativeLayout jy_list_layout;
    @BindView(R.id.black_list_layout)
    RelativeLayout black_list_layout;

    /**
     * Last response for request 19, stored in onSuccess; its forbidden value decides the switch's
     * initial state.
     */
    GetGroupInfoResponse groupInfo;
    /**
     * Read from the mGroupId extra in initView. It is sent with both the info request and the
     * silence update, and it is passed on to the silence and black list screens.
     */
    String groupId;

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set here directly, while getLayoutId above returns 0.
        setContentView(R.layout.activity_group_power);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        setTitle("群权限", R.mipmap.back_img);
        setNewActionBar();
        groupId = getIntent().getStringExtra("mGroupId");
        // This blocking dialog is dismissed only when request 19 reaches onSuccess with a non-null
        // result, or reaches onFailure.
        LoadDialog.show(mContext);
        request(19);
        ActivityController.addActivity(this);
        jy_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupSilenceListActivity.class);
                intent.putExtra("mGroupId",groupId);
                startActivity(intent);
            }
        });
        black_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(mContext, GroupBlackListActivity.class);
                intent.putExtra("mGroupId",groupId);
                startActivity(intent);
            }
        });
        // The listener is attached only after the views are set up; the state loaded later in
        // onSuccess is applied with the listener detached, so it triggers no update.
        btn1.setOnCheckedChangeListener(this);
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.btn1:
                // Switch off means mute the whole group (forbidden "1"), and on means allow
                // speaking ("0"). onSuccess applies the same mapping in reverse: server "0" gives
                // a checked switch.
                if (!isChecked) {//此为群全员禁言按钮
                    updateSilenceStatus("1");
                }else{
                    updateSilenceStatus("0");
                }
                break;
        }
    }
    private void updateSilenceStatus(final String forbidden){
        final LoadingHelper loadingHelper=new LoadingHelper(mContext);
        loadingHelper.show();
        if (loadingHelper!=null)
            loadingHelper.show();
        // The body carries four fields: an RSA-encrypted method name, the encrypted JSON
        // parameters, the request time in milliseconds, and a signature over all of them.
        RequestParams params = new RequestParams(Url.host+"WebApiByCloud.ashx");
        String method= RSAUtil.httprsa("UpdateGroupSilenceStatus", Url.RSA_KRY);
        params.addBodyParameter("method", method);
        Map<String, Object> map = new HashMap<>();
        map.put("device", "2");
        map.put("u_id", UserCahe.getInstance().getUser().getU_id());
        map.put("token", UserCahe.getInstance().getUser().getToken());
        map.put("gid", groupId);
        map.put("forbidden", forbidden);
        String param=EncryptUtil.httpencrypt(GsonUtil.mapToJson1(map));
        params.addBodyParameter("param",param);
        String reqtime=""+System.currentTimeMillis();
        params.addBodyParameter("reqtime", reqtime);
        String sign=null;
        try {
            // The signature is Md5.getMD532 of method, param, reqtime and Url.API_KEY joined in
            // that order, so the server can recompute it. If MD5 is unavailable, sign stays null
            // and is still added.
            sign= Md5.getMD532(method+param+reqtime+Url.API_KEY);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addBodyParameter("sign", sign);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                handleResponse(result);
            }
            public void handleResponse(String result) {
                loadingHelper.reset();
                ServiceModel responseMsg = GsonUtil.fromJsonToObject(result, ServiceModel.class);
                // Status "1" confirms the change and "99" sends the user to log in again. Anything
                // else, including a response that failed to parse, goes to the last branch, which
                // reports the error and restores the switch.
                if(responseMsg!=null&&responseMsg.getStatus().equals("1")){
                    if(forbidden.equals("1")) {
                        Toast.makeText(mContext, "群禁言成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, "群解除禁言成功", Toast.LENGTH_SHORT).show();
                    }
                }else if(responseMsg!=null&&responseMsg.getStatus().equals("99")){
                    showToast("登录信息过期，请重新登录");
                    GoLogin();
                }else{
                    if (!NetUtils.isNet(mContext)) {
                        Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                    }else{
                        if(responseMsg!=null&&responseMsg.getMsg()!=null&&!responseMsg.getMsg().equals(""))
                            Toast.makeText(mContext, responseMsg.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                    // Restores the position from before the tap. A failed mute ("1") means the
                    // switch had been on, and a failed unmute means it had been off.
                    if(forbidden.equals("1")) {
                        btn1.setOnCheckedChangeListener(null);
                        btn1.setChecked(true);
                        btn1.setOnCheckedChangeListener(GroupPowerActivity.this);
                    }else {
                        btn1.setOnCheckedChangeListener(null);
                        btn1.setChecked(false);
                        btn1.setOnCheckedChangeListener(GroupPowerActivity.this);
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                loadingHelper.reset();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                btn1.setOnCheckedChangeListener(null);
                // Same restore as in handleResponse, written as one expression: the switch is
                // checked again exactly when the failed request was a mute.
                btn1.setChecked(forbidden.equals("1"));
                btn1.setOnCheckedChangeListener(GroupPowerActivity.this);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                loadingHelper.reset();
                Toast.makeText(x.app(), "cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        switch (requestCode) {
            case 19:
                return action.getGroupInfo(groupId);
        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result does nothing, including leaving the dialog open. For code 200 the switch
        // takes the server state. For 404 the group list is refreshed and the screen finishes with
        // result 501. For 500 there is only a message.
        if (result != null) {
            switch (requestCode) {
                case 19:
                    LoadDialog.dismiss(mContext);
                    groupInfo = ((GetGroupInfoResponse) result);
                    if (groupInfo.getCode() == 200) {
                        if(groupInfo.getResult().getForbidden().equals("0")) {
                            btn1.setOnCheckedChangeListener(null);
                            btn1.setChecked(true);
                            btn1.setOnCheckedChangeListener(GroupPowerActivity.this);
                        }else{
                            btn1.setOnCheckedChangeListener(null);
                            btn1.setChecked(false);
                            btn1.setOnCheckedChangeListener(GroupPowerActivity.this);
                        }
                    } else if (groupInfo.getCode() == 404) {
                        ToastUtil.showShort(mContext, "未知群组");
                        SealUserInfoManager.getInstance().getNewGroups(null);
                        this.setResult(501);
                        this.finish();
                    } else if (groupInfo.getCode() == 500) {
                        ToastUtil.showShort(mContext, "应用服务器内部错误");
                    }
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // Only request 19 is handled here; failures for any other code are neither shown nor
        // passed to the base class.
        if (requestCode == 19) {
            LoadDialog.dismiss(mContext);
            super.onFailure(requestCode, state, result);

        }
    }
    @Override
    public String getVersionName() {
        PackageManager manager;
        PackageInfo info = null;
        try {
            manager = KTApplication.getInstance().getPackageManager();
            info = manager.getPackageInfo(KTApplication.getInstance().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info != null ? info.versionName : "";
    }
}
