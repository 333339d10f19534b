/*
 * Drives the friend-detail screen for FriendInfoActivity. It routes taps to QR code, nickname,
 * grouping, forwarding and chat screens, and runs two confirmed deletions as background requests.
 * Deleting a friend uses request code 11 and removing a group member uses code 23. onSuccess and
 * onFailure switch on these same codes to dismiss loading dialogs, toast the outcome and close the
 * screen. Callers must set the friend, user info and group id through the setters before the taps
 * that read them.
 */
package com.taltafen.qredpacket.contract;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.rongcloud.im.SealUserInfoManager;
import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.model.DeleteConvBean;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.DeleteFriendResponse;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.utils.NToast;
import cn.rongcloud.im.server.widget.LoadDialog;
import cn.rongcloud.im.ui.activity.FriendGroupActivity;

import com.taltafen.haihai.R;
import com.taltafen.qredpacket.ForwardMsgActivity;
import com.taltafen.qredpacket.FriendInfoActivity;
import com.taltafen.qredpacket.Mode.GroupMemberModel;
import com.taltafen.qredpacket.NickSignActivity;
import com.taltafen.qredpacket.TwoCodeActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.util.ActivityController;
import com.taltafen.qredpacket.util.DialogCreator;
import com.taltafen.qredpacket.util.ToastUtil;
import com.taltafen.qredpacket.view.FriendInfoView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoPresenter implements View.OnClickListener,OnDataListener{
    private FriendInfoActivity activity;
    private Friend friend;
    /**
     * Supplies the friend's current group id for the grouping screen; when null, grouping is
     * refused.
     */
    GetUserInfoByIdResponse1 userInfoResponse;
    /**
     * Member ids sent with a group-removal request. Each confirmed removal appends the friend's
     * id, and handleMembers matches only the first entry.
     */
    private List<String> selectedMemberIds = new ArrayList<>();
    /**
     * Target group for member removal and for the member reload after it; set through setGroupId.
     */
    String groupId;
    AsyncTaskManager taskManager;
    SealAction sealAction;
    /**
     * Holds whichever confirmation dialog was created last. Both inner listeners dismiss through
     * this field when clicked.
     */
    private Dialog dialog;
    /**
     * Loading dialog shown only during friend deletion; both result paths of request 11 dismiss
     * it.
     */
    private Dialog loagindDialog;
    /**
     * Uses the application-wide AsyncTaskManager and a SealAction tied to the activity; the view
     * argument is not kept.
     */
    public FriendInfoPresenter(FriendInfoView view, FriendInfoActivity activity) {
        this.activity = activity;
        taskManager = AsyncTaskManager.getInstance(KTApplication.getInstance());
        sealAction = new SealAction(this.activity);
    }
    /**
     * Returns true only when the clipboard was set and the toast shown without throwing. Any
     * exception is caught, leaving false and no toast.
     */
    private boolean copyToClipboard(String textToCopy) {
        boolean isSuccess = false;
        try {
            ClipboardManager cmb = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", textToCopy));
            ToastUtil.showShort(this.activity, "已复制到剪切板");
            isSuccess = true;
        } catch (Exception e) {
        }
        return isSuccess;
    }
    public void setFriend(Friend friend) {
        this.friend = friend;
    }
    public void setUserInfoResponse(GetUserInfoByIdResponse1 userInfoResponse) {
        this.userInfoResponse = userInfoResponse;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    // request 11 deletes the friend, request 23 removes the member from the group
    @Override
    public Object doInBackground(int requestCode, String id) throws HttpException {
        // Codes other than 11 and 23 yield null.
        switch (requestCode) {
            case 11:
                return sealAction.deleteFriend(id);
            case 23:
                // Sends the whole selectedMemberIds list, not only the id passed in.
                return sealAction.deleGroupMember(groupId, selectedMemberIds);
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                this.activity.finish();
                break;
            case R.id.two_code_img:
                Intent intent = new Intent();
                intent.setClass(this.activity, TwoCodeActivity.class);
                // Reads friend without a null check, unlike the copy and forward branches.
                intent.putExtra("keyword", friend.getUserId());
                intent.putExtra("title", "我的二维码");
                intent.putExtra("hint", "扫一扫二维码，加我嗨嗨号");
                intent.putExtra("flag", "user");
                intent.putExtra("username", friend.getHhNo());
                this.activity.startActivity(intent);
                break;
            case R.id.tv_userName:
                if (friend != null) {
                    copyToClipboard(friend.getHhNo());
                }
                break;
            case R.id.beizhu_layout:
                Intent intent1 = new Intent();
                intent1.setClass(this.activity, NickSignActivity.class);
                // The current display name goes out as single_nick, and the edited result returns
                // to the activity under request code 75.
                intent1.setFlags(76);
                intent1.putExtra("single_nick", friend.getDisplayName());
                this.activity.startActivityForResult(intent1, 75);
                break;
            case R.id.rl_group:
                // Needs both the friend and the loaded user info, because fgid comes from the user
                // info's result; otherwise a toast says non-friends cannot be grouped.
                if(friend != null&&userInfoResponse!=null){
                    Intent intent2 = new Intent(activity, FriendGroupActivity.class);
                    intent2.putExtra("friend",friend);
                    intent2.putExtra("fgid",userInfoResponse.getResult().getFgroupId());
                    activity.startActivityForResult(intent2, 9595);
                }else{
                    Toast.makeText(activity, "非好友不能分组", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.send_bussine_tofriend:
                if(friend != null){
                    Intent intent2 = new Intent(activity, ForwardMsgActivity.class);
                    intent2.setFlags(1);
                    intent2.putExtra("isSingle", true);
                    intent2.putExtra("userId",friend.getUserId());
                    intent2.putExtra("reverse", true);
                    activity.startActivity(intent2);
                }
                break;
            case R.id.chat_detail_del_friend:
                // The confirm button hides the dialog, shows a processing dialog and queues
                // request 11 with the friend's user id, which doInBackground routes to
                // deleteFriend.
                View.OnClickListener  listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_commit_btn:
                                dialog.dismiss();
                                loagindDialog = DialogCreator.createLoadingDialog(activity,
                                        activity.getString(R.string.processing));
                                loagindDialog.show();
                                taskManager.request(friend.getUserId(),11,FriendInfoPresenter.this);
                                break;
                            case R.id.jmui_cancel_btn:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                // Dialog width is 80 percent of the screen width, so a 1080-pixel-wide display
                // gives 864 pixels, and its height wraps its content.
                dialog = DialogCreator.createBaseDialogWithTitle(activity,
                        activity.getString(R.string.delete_friend_dialog_title), listener);
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                dialog.getWindow().setLayout((int) (0.8 * dm.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
               break;
            case R.id.chat_detail_del_member:
                // Confirm runs only when the activity has a current group. It shows the shared
                // LoadDialog, adds the friend's id to selectedMemberIds and queues request 23
                // through an AsyncTaskManager obtained from the activity.
                View.OnClickListener  listener2 = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.jmui_commit_btn:
                                if (activity.currentGroup != null) {
                                    LoadDialog.show(activity);
                                    selectedMemberIds.add(friend.getUserId());
                                    AsyncTaskManager.getInstance(activity).request(friend.getUserId(), 23, FriendInfoPresenter.this);
                                }
                                break;
                            case R.id.jmui_cancel_btn:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                dialog = DialogCreator.createBaseDialogWithTitle(activity,
                        activity.getString(R.string.delete_member_dialog_title), listener2);
                DisplayMetrics dm2 = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm2);
                dialog.getWindow().setLayout((int) (0.8 * dm2.widthPixels), WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.show();
                break;
            case R.id.btn_goToChat:
                // Opening the chat is left entirely to the activity.
                activity.openChat();
                break;
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        switch (requestCode) {
            case 11:
                // States -200 and -400 show a network-error toast; every other state shows a
                // generic delete failure.
                if (state == -200||state==-400) {
                    ToastUtil.showShort(activity, "网络异常");
                } else {
                    ToastUtil.showShort(activity, "删除失败");
                }
                // Both loading dialogs are dismissed, since friend deletion may have shown either.
                com.taltafen.qredpacket.util.dialog.LoadDialog.dismiss(activity);
                if (loagindDialog != null) loagindDialog.dismiss();
                break;
            case 23:
                LoadDialog.dismiss(activity);
                ToastUtil.showShort(activity, "删除失败");
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Only a non-null result is handled, and the result is cast to the response type that
        // matches its request code.
        if (result != null) {
            switch (requestCode) {
                case 11:
                    com.taltafen.qredpacket.util.dialog.LoadDialog.dismiss(activity);
                    if (loagindDialog != null) loagindDialog.dismiss();
                    DeleteFriendResponse res = (DeleteFriendResponse) result;
                    // Code 200 broadcasts a friend-list refresh and a request to delete the
                    // private conversation with this friend, then closes the screen. Codes 404 and
                    // 500 only toast, and any other code does nothing further.
                    if (res.getCode() == 200) {
                        BroadcastManager.getInstance(activity).sendBroadcast("update_friend");
                        DeleteConvBean bean = new DeleteConvBean();
                        bean.setConversationType(Conversation.ConversationType.PRIVATE);
                        bean.setTargetId(friend.getUserId());
                        BroadcastManager.getInstance(activity).sendBroadcast("delete_conversation", bean);
                        ToastUtil.showShort(activity, "删除成功");
                        activity.finishActivity();
                    } else if (res.getCode() == 404) {
                        ToastUtil.showShort(activity, "无效的好友请求或未知好友");
                    } else if (res.getCode() == 500) {
                        ToastUtil.showShort(activity, "应用服务器内部错误");
                    }
                    break;
                case 23:
                    LoadDialog.dismiss(activity);
                    DeleteGroupMemberResponse groupMemberResponse = (DeleteGroupMemberResponse) result;
                    if (groupMemberResponse.getCode() == 200) {
                        // A successful removal reloads the members of groupId and passes them to
                        // handleMembers; a reload error is ignored.
                        SealUserInfoManager.getInstance().getGroupMembers(groupId, new SealUserInfoManager.ResultCallback<List<GroupMember>>() {
                            @Override
                            public void onSuccess(List<GroupMember> groupMembers) {
                                handleMembers(groupMembers);
                            }

                            @Override
                            public void onError(String errString) {

                            }
                        });
                    } else if (groupMemberResponse.getCode() == 400) {
                        LoadDialog.dismiss(activity);
                        NToast.shortToast(activity, activity.getString(R.string.creator_can_not_remove_self));
                    }
                    break;
            }
        }
    }

    /**
     * Picks from the reloaded list the member whose id equals the first selected id, stopping at
     * the first match, so the stored list holds zero or one member. It then stores that list in
     * GroupMemberModel and returns result 102 with an empty intent. Finally it finishes every
     * activity tracked by ActivityController and this one. A null list leaves the screen open.
     */
    private void handleMembers(List<GroupMember> groupMembers) {
        if (groupMembers != null) {
            List<GroupMember> members = new ArrayList<>();
            for (GroupMember member : groupMembers) {
                if (member.getUserId().equals(selectedMemberIds.get(0))) {
                    members.add(member);
                    break;
                }
            }
            GroupMemberModel.getInstance().groupMember = members;
            Intent intent = new Intent();
            activity.setResult(102, intent);
            LoadDialog.dismiss(activity);
            NToast.shortToast(activity, activity.getString(R.string.remove_successful));
            ActivityController.finishAll();
            activity.finish();
        }
    }

}
