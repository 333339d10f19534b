/*
 * Shows a found user's profile, read from the shared InfoModel singleton, and sends that user a
 * friend invitation with the reason typed in the form. initView fills in the portrait, nickname,
 * number and signature, keeps the friend id, and prepares the SealAction and task manager. A tap
 * on right_tv stores the reason, shows a loading dialog and issues request code 11. doInBackground
 * maps code 11 to sendFriendInvitation, and onSuccess or onFailure close the dialog and report the
 * outcome in a toast. The friendId and reason fields carry input from the UI thread to the
 * background call, so initView must run before any request.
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
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.server.widget.SelectableRoundedImageView;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.Mode.InfoModel;
import com.taltafen.qredpacket.Mode.User;
import com.taltafen.qredpacket.base.BasePresenter;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTBaseActivity;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.pickerimage.utils.StringUtils2;
import com.taltafen.qredpacket.util.ActivityUtil;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.ShowImageUtils;

/**
 * Implements OnDataListener so that request codes it issues are answered by its own
 * doInBackground, onSuccess and onFailure.
 */
public class SearchFriendInfoActivity extends KTBaseActivity implements OnDataListener {

    @BindView(R.id.left_tv)
    TextView left_tv;
    @BindView(R.id.right_tv)
    TextView right_tv;
    @BindView(R.id.search_header)
    SelectableRoundedImageView search_header;
    @BindView(R.id.name_tv)
    TextView name_tv;
    @BindView(R.id.number_tv)
    TextView number_tv;
    @BindView(R.id.signature_tv)
    TextView signature_tv;
    @BindView(R.id.reason_edit)
    EditText reason_edit;
    @BindView(R.id.add_friend_tv)
    TextView add_friend_tv;

    private User currentUser;
    Dialog dialog;

    SealAction action;
    AsyncTaskManager manager;
    /**
     * Id of the user shown on this screen. It is set in initView from InfoModel and sent as the
     * invitee in request 11.
     */
    String friendId;
    /**
     * Reason text captured when the request starts, so the background call reads a fixed value
     * instead of the live EditText.
     */
    String reason;

    /**
     * back_layout closes the screen, and right_tv sends the invitation directly from this screen.
     * add_friend_tv does not send anything; it opens SendFriendRequestActivity instead.
     */
    @OnClick({R.id.back_layout, R.id.right_tv, R.id.add_friend_tv})
    public void click(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {

            case R.id.back_layout:
                finish();
                break;
            case R.id.right_tv:
                requestAddFriend();
                break;
            case R.id.add_friend_tv:
                ActivityUtil.switchTo(this, SendFriendRequestActivity.class);
                break;
        }
    }

    /**
     * 执行添加好友操作
     */
    private void requestAddFriend() {
        reason = reason_edit.getText().toString();
        // The loading dialog is kept in a field because the code-11 branches of onSuccess and
        // onFailure dismiss it.
        dialog = DialogCreator.createLoadingDialog(this, getString(R.string.jmui_loading));
        dialog.show();
        request(11);
    }

    @Override
    protected BasePresenter bindPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public void initView() {
        setHeadVisibility(View.GONE);
        InfoModel infomodel = InfoModel.getInstance();
        friendId = infomodel.friendInfo.getUserId();
        // The portrait URI is converted with toString, so friendInfo must carry a non-null
        // portrait URI at this point.
        ShowImageUtils.showImageViewNormal(mContext, search_header, infomodel.friendInfo.getPortraitUri().toString());
        name_tv.setText("用户名: "+ infomodel.friendInfo.getUserId());
        name_tv.setText("昵称:"+ infomodel.friendInfo.getName());
        // An empty number falls back to a "not set" label instead of showing the bare prefix.
        if (!StringUtils2.isEmpty(infomodel.hhNo)) {
            number_tv.setText("嗨嗨号:" + infomodel.hhNo);
        } else {
            number_tv.setText("嗨嗨号:未设置");
        }
        signature_tv.setText(infomodel.signature);

        currentUser = UserCahe.getInstance().getUser();
        manager = AsyncTaskManager.getInstance(KTApplication.getInstance());
        action = new SealAction(mContext);
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend_info);
    }

    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        Object obj = null;
        switch (requestCode) {
            case 11:
                // Runs off the UI thread using the friendId and reason fields set earlier. Any
                // other request code is passed to the base class.
                obj = action.sendFriendInvitation(friendId, reason);
                break;
            default:
                obj = super.doInBackground(requestCode, id);
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (result != null) {
            switch (requestCode) {
                case 11:
                    dialog.dismiss();
                    FriendInvitationResponse response = (FriendInvitationResponse) result;

                    // Code 200 means the invitation was sent and closes the screen. Codes 400,
                    // 401, 403 and 500 each show their own message and keep the screen open. Any
                    // other code is appended to the generic failure text; for example, 404 shows
                    // that text followed by 404.
                    if (response.getCode() == 200) {
                        NToast.shortToast(mContext, getString(R.string.request_success));
                        LoadDialog.dismiss(mContext);
                        finishActivity();
                    } else if (response.getCode() == 400) {
                        NToast.shortToast(mContext, "你们已经是好友了");
                        LoadDialog.dismiss(mContext);
                    } else if (response.getCode() == 401) {
                        NToast.shortToast(mContext, "你已在对方黑名单中，无法添加好友");
                        LoadDialog.dismiss(mContext);
                    } else if (response.getCode() == 403) {
                        NToast.shortToast(mContext, "申请理由超限（100字以内）");
                        LoadDialog.dismiss(mContext);
                    } else if (response.getCode() == 500) {
                        NToast.shortToast(mContext, "应用服务器内部错误");
                        LoadDialog.dismiss(mContext);
                    }else {
                        NToast.shortToast(mContext, mContext.getString(R.string.quest_failed_error_code) + response.getCode());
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
                dialog.dismiss();
                // The state from the async layer is appended to the failure text, in the same way
                // as the fallback branch of onSuccess.
                NToast.shortToast(mContext, mContext.getString(R.string.quest_failed_error_code) + state);
                LoadDialog.dismiss(mContext);
                break;
        }
    }
}
