/*
 * Screen where the user writes a reason and sends a friend invitation to the user held in
 * InfoModel's friendInfo. Tapping right_tv runs sendRequest, which disables the button, captures
 * the reason, shows a loading dialog and calls request with code 11. The same code 11 ties
 * doInBackground, which sends the invitation through SealAction, to onSuccess and onFailure, which
 * re-enable the button, dismiss the dialog and show a toast. friendUserId and sealAction are set
 * in initView and must exist before a send.
 */
package com.taltafen.qredpacket;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.util.DialogCreator;

public class SendFriendRequestActivity extends KTBaseActivity {

    @BindView(R.id.left_tv)
    TextView left_tv;

    @BindView(R.id.right_tv)
    TextView right_tv;

    @BindView(R.id.reason_edit)
    EditText reason_edit;


    /**
     * Created anew for each send and dismissed in onSuccess or onFailure.
     */
    Dialog loadingDialog;
    /**
     * Captured when the button is tapped, so later edits to the box do not change a request
     * already under way.
     */
    String reason;
    AsyncTaskManager taskManager;
    SealAction sealAction;
    String friendUserId;

    /**
     * Disabling right_tv first blocks repeat sends until onSuccess or onFailure turns it back on.
     */
    private void sendRequest() {
        right_tv.setClickable(false);
        reason = reason_edit.getText().toString();

        loadingDialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
        loadingDialog.show();
        // 11: 发送好友请求
        request(11);

    }


    @Override
    protected int getLayoutId() {
        // The layout is set directly in onCreate, so this returns 0.
        return 0;
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        // Reads the target user from the InfoModel singleton; friendInfo must already be set when
        // this screen opens, or this call throws.
        friendUserId = InfoModel.getInstance().friendInfo.getUserId();
        taskManager = AsyncTaskManager.getInstance(KTApplication.getInstance());
        sealAction = new SealAction(mContext);

    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_send_friend_request);
    }

    @OnClick({R.id.back_layout, R.id.right_tv})
    public void click(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.right_tv:
                sendRequest();
                break;
        }
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Only code 11 is handled here; every other code is passed to the base class.
        switch (requestCode) {
            case 11:

                return sealAction.sendFriendInvitation(friendUserId, reason);

        }
        return super.doInBackground(requestCode, id);
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // A null result skips every branch, so the button and the loading dialog stay as they
        // were.
        if (result != null) {
            switch (requestCode) {
                case 11:
                    loadingDialog.dismiss();
                    right_tv.setClickable(true);
                    FriendInvitationResponse friendInvitationResponse = (FriendInvitationResponse) result;

                    // Maps server codes to messages: 200 means sent and closes the screen; 400
                    // means already friends; 401 means the user is on the other side's blacklist;
                    // 403 means the reason is over 100 characters; 500 means an internal server
                    // error. Any other code, such as 404, shows the failed-request text followed
                    // by 404.
                    if (friendInvitationResponse.getCode() == 200) {
                        NToast.shortToast(mContext, getString(R.string.request_success));
                        LoadDialog.dismiss(mContext);
                        // Only code 200 closes the screen; every other code leaves the user here
                        // with the button enabled to try again.
                        finishActivity();
                    } else if (friendInvitationResponse.getCode() == 400) {
                        NToast.shortToast(mContext, "你们已经是好友了");
                        LoadDialog.dismiss(mContext);
                    } else if (friendInvitationResponse.getCode() == 401) {
                        NToast.shortToast(mContext, "你已在对方黑名单中，无法添加好友");
                        LoadDialog.dismiss(mContext);
                    } else if (friendInvitationResponse.getCode() == 403) {
                        NToast.shortToast(mContext, "申请理由超限（100字以内）");
                        LoadDialog.dismiss(mContext);
                    } else if (friendInvitationResponse.getCode() == 500) {
                        NToast.shortToast(mContext, "应用服务器内部错误");
                        LoadDialog.dismiss(mContext);
                    } else {
                        NToast.shortToast(mContext, mContext.getString(R.string.quest_failed_error_code) + friendInvitationResponse.getCode());
                        LoadDialog.dismiss(mContext);
                    }

                    break;
            }
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 11:
                // Re-enabling the button lets the user retry after a failed send.
                right_tv.setClickable(true);
                loadingDialog.dismiss();
                // Every failure shows the failed-request message with the state appended.
                NToast.shortToast(mContext, mContext.getString(R.string.quest_failed_error_code) + state);
                LoadDialog.dismiss(mContext);
                break;
        }

    }


}
