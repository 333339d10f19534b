/*
 * Connects the app to the IM kit. init creates the single instance and initialises the contact
 * store manager and the kit. It then registers message types, their view templates, the extension
 * module and a long-press action, and installs this instance as user-info provider, group-info
 * provider and receive listener. The provider methods answer from the local store when they can.
 * Otherwise they start an asynchronous lookup, return null, and push the answer into the kit's
 * cache once it arrives.
 */
package cn.rongcloud.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.taltafen.qredpacket.ForwardMsgActivity;
import com.taltafen.qredpacket.base.KTApplication;
import com.taltafen.qredpacket.base.KTConstant;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.Groups;
import cn.rongcloud.im.message.BJMessage;
import cn.rongcloud.im.message.CardMessage;
import cn.rongcloud.im.message.ClearScreenMessage;
import cn.rongcloud.im.message.HelpMessage;
import cn.rongcloud.im.message.JYNotifyMessage;
import cn.rongcloud.im.message.NoticeMessage;
import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.message.RedPacketNotifyMessage;
import cn.rongcloud.im.message.ShakeMessage;
import cn.rongcloud.im.message.ShakeNotifyMessage;
import cn.rongcloud.im.message.ShareMessage;
import cn.rongcloud.im.message.SingleTranferMessage;
import cn.rongcloud.im.message.provider.BJMessageItemProvider;
import cn.rongcloud.im.message.provider.ClearScreenMessageProvider;
import cn.rongcloud.im.message.provider.HelpMessageProvider;
import cn.rongcloud.im.message.provider.JYNotifyMessageProvider;
import cn.rongcloud.im.message.provider.MyContactMessageItemProvider;
import cn.rongcloud.im.message.provider.NoticeMessageProvider;
import cn.rongcloud.im.message.provider.RedPacketNotifyMessageProvider;
import cn.rongcloud.im.message.provider.ShakeMessageProvider;
import cn.rongcloud.im.message.provider.ShakeNotifyMessageProvider;
import cn.rongcloud.im.message.provider.ShareMessageProvider;
import cn.rongcloud.im.message.provider.SingleRedPacketMessageProvider;
import cn.rongcloud.im.message.provider.SingleTranferMessageProvider;
import cn.rongcloud.im.server.SealAction;
import cn.rongcloud.im.server.broadcast.BroadcastManager;
import cn.rongcloud.im.server.network.async.AsyncTaskManager;
import cn.rongcloud.im.server.network.async.OnDataListener;
import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.server.utils.NLog;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongMessageItemLongClickActionManager;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.MessageItemLongClickAction;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

/**
 * The app's glue to the IM kit: registers the custom messages, their providers, the plugin
 * module, the "转发" entry of a message's long-press menu, the user / group info providers and
 * the receive listener (init, once at start), holds the connect callback
 * of the saved-login start and the open group screens.
 */
public class SealAppContext implements RongIM.UserInfoProvider, RongIM.GroupInfoProvider,
        RongIMClient.OnReceiveMessageListener {

    private static final String TAG = "SealAppContext";
    /**
     * Request code handed to AsyncTaskManager with each user lookup and passed back to that
     * lookup's listener callbacks.
     */
    private static final int REQUEST_USER_INFO = 4237;
    /**
     * Set by the first init; getInstance returns null until then.
     */
    private static SealAppContext mRongCloudInstance;

    private Context mContext;
    /**
     * Open group screens collected by pushActivity; every access is synchronized on the list
     * itself.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private SealAppContext(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        // Double-checked, so only the first call creates the instance and keeps its Context; the
        // registrations below still run on every call.
        if (mRongCloudInstance == null) {
            synchronized (SealAppContext.class) {
                if (mRongCloudInstance == null) {
                    mRongCloudInstance = new SealAppContext(context);
                }
            }
        }
        // The contact store manager gets its Context before the providers that read from it are
        // installed at the end of this method.
        SealUserInfoManager.init(context);
        RongIM.init(context);

        // Every custom message class is registered after RongIM.init; the templates that follow
        // supply how the messages are drawn in a chat.
        RongIM.registerMessageType(BJMessage.class);
        RongIM.registerMessageType(CardMessage.class);
        RongIM.registerMessageType(ClearScreenMessage.class);
        RongIM.registerMessageType(HelpMessage.class);
        RongIM.registerMessageType(JYNotifyMessage.class);
        RongIM.registerMessageType(NoticeMessage.class);
        RongIM.registerMessageType(RedPacketMessage.class);
        RongIM.registerMessageType(RedPacketNotifyMessage.class);
        RongIM.registerMessageType(ShakeMessage.class);
        RongIM.registerMessageType(ShakeNotifyMessage.class);
        RongIM.registerMessageType(ShareMessage.class);
        RongIM.registerMessageType(SingleTranferMessage.class);

        RongIM.registerMessageTemplate(new BJMessageItemProvider());
        RongIM.registerMessageTemplate(new MyContactMessageItemProvider());
        RongIM.registerMessageTemplate(new ClearScreenMessageProvider());
        RongIM.registerMessageTemplate(new HelpMessageProvider());
        RongIM.registerMessageTemplate(new JYNotifyMessageProvider());
        RongIM.registerMessageTemplate(new NoticeMessageProvider());
        RongIM.registerMessageTemplate(new SingleRedPacketMessageProvider());
        RongIM.registerMessageTemplate(new RedPacketNotifyMessageProvider());
        RongIM.registerMessageTemplate(new ShakeMessageProvider());
        RongIM.registerMessageTemplate(new ShakeNotifyMessageProvider());
        RongIM.registerMessageTemplate(new ShareMessageProvider());
        RongIM.registerMessageTemplate(new SingleTranferMessageProvider());

        RongExtensionManager.getInstance().registerExtensionModule(new CumExtensionModule());

        // long press on a message: forward it (ForwardMsgActivity previews forwardMsg[0])
        RongMessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(
                new MessageItemLongClickAction.Builder().title("转发")
                        .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                            @Override
                            public boolean onMessageItemLongClick(Context context, UIMessage message) {
                                // Clearing first leaves exactly the pressed message in the shared
                                // list, so the forward screen never sees one left from an earlier
                                // press.
                                KTApplication.forwardMsg.clear();
                                KTApplication.forwardMsg.add(message);
                                context.startActivity(new Intent(context, ForwardMsgActivity.class));
                                return true;
                            }
                        }).build());

        // The providers and the receive listener are all this one instance, so getUserInfo,
        // getGroupInfo and onReceived below are the methods the kit calls.
        RongIM.setUserInfoProvider(mRongCloudInstance, true);
        RongIM.setGroupInfoProvider(mRongCloudInstance, true);
        RongIM.setOnReceiveMessageListener(mRongCloudInstance);
    }

    /**
     * A notice from the friend-request system user (KTConstant.FriendNotify) shows the contact
     * tab's new-friend dots (ContactsFragment) until 新的朋友 is opened.
     */
    @Override
    public boolean onReceived(Message message, int left) {
        // Only private messages from that one target id count; group messages and other senders
        // leave the flag untouched.
        if (message.getConversationType() == Conversation.ConversationType.PRIVATE
                && KTConstant.FriendNotify.equals(message.getTargetId())) {
            // The flag is set before the broadcast, so receivers of "update_red_dot" already read
            // it as true.
            KTApplication.showred = true;
            BroadcastManager.getInstance(mContext).sendBroadcast("update_red_dot");
        }
        return false;
    }

    public static SealAppContext getInstance() {
        return mRongCloudInstance;
    }

    /**
     * Connect callback of the start with a saved login: opens the user's contact store and makes
     * him the kit's current user.
     */
    public RongIMClient.ConnectCallback getConnectCallback() {
        return new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                NLog.e(TAG, "connect: onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                NLog.e(TAG, "connect: onSuccess userid:" + userId);
                SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
                // A null id, or an id other than the saved login id, changes nothing, so this
                // callback never opens the store of a different account.
                if (userId != null && userId.equals(sp.getString("loginid", ""))) {
                    // openDB also clears the manager's fetched marks, so the next list requests go
                    // to the server again.
                    SealUserInfoManager.getInstance().openDB();
                    String portrait = sp.getString("loginPortrait", "");
                    // A missing nickname falls back to "" and a missing portrait to Uri.EMPTY.
                    UserInfo me = new UserInfo(userId, sp.getString("loginnickname", ""),
                            TextUtils.isEmpty(portrait) ? Uri.EMPTY : Uri.parse(portrait));
                    // The same UserInfo is set as the current user and put in the kit's cache, so
                    // both hold the saved name and portrait.
                    RongIM.getInstance().setCurrentUserInfo(me);
                    RongIM.getInstance().refreshUserInfoCache(me);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // A null error code is logged as an empty value instead of failing on getValue.
                NLog.e(TAG, "connect: onError errorcode:" + (errorCode == null ? "" : errorCode.getValue()));
            }
        };
    }

    /**
     * Keeps an open group screen (finished ones are dropped).
     */
    public void pushActivity(Activity activity) {
        synchronized (mActivities) {
            // Finishing screens are pruned on every push, so the list holds only live ones. The
            // contains check keeps a single entry per screen even when it is pushed twice.
            for (Iterator<Activity> it = mActivities.iterator(); it.hasNext(); ) {
                if (it.next().isFinishing()) {
                    it.remove();
                }
            }
            if (!mActivities.contains(activity)) {
                mActivities.add(activity);
            }
        }
    }

    /**
     * A friend from the contact store (with my remark as his name); anyone else is fetched from
     * the server and put into the kit's cache when he arrives.
     */
    @Override
    public UserInfo getUserInfo(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        // The lookup reads SQLite synchronously on the calling thread.
        Friend friend = SealUserInfoManager.getInstance().getFriendByID(userId);
        if (friend != null) {
            // Example: a friend with name N and display name D is returned as D; without a display
            // name, as N.
            return new UserInfo(friend.getUserId(),
                    friend.isExitsDisplayName() ? friend.getDisplayName() : friend.getName(),
                    friend.getPortraitUri());
        }
        // Not a friend: the method returns null at once and the server's answer comes later. Every
        // such call starts a new request, and failures are dropped silently.
        AsyncTaskManager.getInstance(mContext).request(userId, REQUEST_USER_INFO, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(mContext).getUserInfoById(id);
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                GetUserInfoByIdResponse response = (GetUserInfoByIdResponse) result;
                // Only a 200 answer carrying a result updates the kit's cache for this id,
                // replacing the null returned below.
                if (response != null && response.getCode() == 200 && response.getResult() != null) {
                    String portrait = response.getResult().getPortraitUri();
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(response.getResult().getId(),
                            response.getResult().getNickname(),
                            TextUtils.isEmpty(portrait) ? Uri.EMPTY : Uri.parse(portrait)));
                }
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
            }
        });
        return null;
    }

    /**
     * Groups come from the contact store (or the server) and are put into the kit's cache when
     * they arrive.
     */
    @Override
    public Group getGroupInfo(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        // getGroupsByID runs on the manager's worker thread and calls back on the main thread. So
        // this method always returns null, and the answer reaches the kit only through
        // refreshGroupInfoCache.
        SealUserInfoManager.getInstance().getGroupsByID(groupId, new SealUserInfoManager.ResultCallback<Groups>() {
            @Override
            public void onSuccess(Groups groups) {
                // A null group means the id is not among the user's groups, so nothing is cached.
                if (groups != null) {
                    RongIM.getInstance().refreshGroupInfoCache(new Group(groups.getGroupsId(), groups.getName(),
                            TextUtils.isEmpty(groups.getPortraitUri()) ? Uri.EMPTY : Uri.parse(groups.getPortraitUri())));
                }
            }

            @Override
            public void onError(String errString) {
            }
        });
        return null;
    }
}
