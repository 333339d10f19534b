/*
 * Handles pushes from the Rong push SDK: it leaves arriving notifications to the SDK's default
 * display and takes over clicks. When a user is cached, a click on a "YL:Shock" message is parsed
 * into ShakeMessageData, and its fields are passed as extras either to the home screen or to a
 * relaunch of the app. Other clicks in private conversations whose target id matches one of three
 * KTConstant values open the invitation, recommendation or new-friend screens. With no cached
 * user, a click opens the login screen. Returning true tells the SDK the click was handled, while
 * false lets its default action run.
 */
package cn.rongcloud.im;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.ShakeMessageData;
import cn.rongcloud.im.server.utils.json.JsonMananger;
import cn.rongcloud.im.ui.activity.NewFriendListActivity;

import com.taltafen.qredpacket.GroupInvitedActivity;
import com.taltafen.qredpacket.GroupRecommendActivity;
import com.taltafen.qredpacket.HomeActivity;
import com.taltafen.qredpacket.LoginActivity;
import com.taltafen.qredpacket.base.KTConstant;
import com.taltafen.qredpacket.base.UserCahe;
import com.taltafen.qredpacket.util.AppManager;

import io.rong.push.PushType;
import io.rong.push.RongPushClient;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 第三方推送，应用接受消息类
 */
public class SealNotificationReceiver extends PushMessageReceiver {

    /**
     * 消息送达事件
     * 如果需要自定义通知栏消息则可以在这里做控制，同时返回true，表示不再进行融云的默认通知
     *
     * @return 返回 true 则拦截融云Push, 返回 false 或者不返回则不拦截
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        // Returning false keeps the SDK's default notification display for every arriving message.
        return false;
    }

    /**
     * 通知点击回调
     * 如果需要自定义启动某个页面则可以在这里添加代码，同时返回true，表示不再进行融云的默认动作，由开发者处理跳转
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        /***
         * 通知模式
         */
        if(pushNotificationMessage!=null&&UserCahe.getInstance().getUser()!=null) {
            String pushData = pushNotificationMessage.getPushData();
            // The object name picks the branch, and anything else falls through to the
            // conversation-target routing below.
            if (pushNotificationMessage.getObjectName().equals("YL:Shock")){

                // This stays null if parsing fails at either catch level, and then the launch
                // block below is skipped.
                ShakeMessageData messageData = null;
                try {
                    try {
                        messageData = JsonMananger.jsonToBean(pushData, ShakeMessageData.class);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Nothing is launched when the current user is the sender, so the user's own shake
                // messages open no screen; the cached user is checked again because parsing runs
                // in between.
                if (messageData != null && UserCahe.getInstance().getUser()!=null&&!messageData.getSender().equals(UserCahe.getInstance().getUser().getU_id())) {
                    // A nonzero activity count from AppManager means the app still has live
                    // screens, so HomeActivity is brought up in the existing task, and CLEAR_TOP
                    // removes any screens above it.
                    if (AppManager.getAppManager().getActivitys() != 0){
                        //当且仅当程序的活动状态为运行状态
                        Log.i("NotificationReceiver", "the app process is alive");
                        Intent intent = new Intent(context, HomeActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // These are the same extra keys as in the dead-process branch, so the
                        // receiving screen reads identical keys either way.
                        intent.putExtra("zheng", "zheng");
                        intent.putExtra("target_type", messageData.getTarget_type());
                        intent.putExtra("sender", messageData.getSender());
                        intent.putExtra("senderName", messageData.getSenderName());
                        intent.putExtra("recipient", messageData.getRecipient());
                        intent.putExtra("recipientName", messageData.getRecipientName());
                        intent.putExtra("failureTime", messageData.getFailureTime());
                        context.startActivities(new Intent[]{intent});
                    }else {
                        //程序退出或者被回收
                        Log.i("NotificationReceiver", "the app process is dead");
                        // With no live activities, the app is started through the launcher intent
                        // of the given package rather than a direct component.
                        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.taltafen.haihai");
                        launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED + Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.putExtra("zheng", "zheng");
                        launchIntent.putExtra("target_type", messageData.getTarget_type());
                        launchIntent.putExtra("sender", messageData.getSender());
                        launchIntent.putExtra("senderName", messageData.getSenderName());
                        launchIntent.putExtra("recipient", messageData.getRecipient());
                        launchIntent.putExtra("recipientName", messageData.getRecipientName());
                        launchIntent.putExtra("failureTime", messageData.getFailureTime());
                        context.startActivity(launchIntent);
                    }
                }
                // This returns true even when nothing was launched (a parse failure or the user's
                // own message), which suppresses the SDK's default click action.
                return true;
            } else{
                String targetId = pushNotificationMessage.getTargetId(); //获取目标 Id
                RongPushClient.ConversationType conversationType = pushNotificationMessage.getConversationType(); //获取会话类型
                Intent intent = new Intent();
                // Only private conversations whose target id equals one of the KTConstant values
                // are intercepted, and targetId is dereferenced here for every non-shake click.
                if (conversationType == RongPushClient.ConversationType.PRIVATE&& targetId.equals(KTConstant.AddGroup)){
                    intent = new Intent(context, GroupInvitedActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("fromGroup", false);//邀请消息
                    // NEW_TASK is needed because the context comes from a receiver, not from an
                    // activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return true;
                }else if (conversationType == RongPushClient.ConversationType.PRIVATE&& targetId.equals(KTConstant.GroupInvit)){
                    intent = new Intent(context, GroupRecommendActivity.class);
                    intent.putExtra("targetId", targetId);
                    intent.putExtra("fromGroup", false);//推荐消息
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return true;
                }else if (conversationType == RongPushClient.ConversationType.PRIVATE&& targetId.equals(KTConstant.FriendNotify)){
                    intent = new Intent(context, NewFriendListActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                    return true;
                }
            }

        }else {
            // This is reached when the message is null or no user is cached; only the no-user case
            // opens login, while a null message with a user present returns false.
            if (UserCahe.getInstance().getUser() == null){
                Intent intent = new Intent();
                intent.setClass(context,LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return true;
            }
        }
        // Clicks that match no target let the SDK run its default click action.
        return false;


    }

    /**
     * 第三方推送状态回调
     * 可以在这里监听第三方推送的注册状态
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String action, long resultCode) {
        // This only delegates to the SDK, and registration state is not recorded here.
        super.onThirdPartyPushState(pushType, action, resultCode);
    }
}
