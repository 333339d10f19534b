/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.RongIM): the kit's entry point. Messages and
 * conversations live in io.rong.imlib.LocalImStore (this process); every callback runs
 * synchronously on the caller's thread and may be null. The start*Chat methods open the app's
 * conversation screen through the SDK's Uri rong://<package>/conversation/<type>?targetId=..&title=..
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.LocalImStore;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();
    private static final Set<Class<? extends MessageContent>> MESSAGE_TYPES =
            Collections.newSetFromMap(new ConcurrentHashMap<Class<? extends MessageContent>, Boolean>());

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** The SDK's start-up call: the local store keeps the application for its notifications. */
    public static void init(Context context) {
        LocalImStore.setContext(context);
    }

    /**
     * Connects the user that the token was issued for (RongIMClient.registerToken):
     * onSuccess(userId), or onTokenIncorrect() for an empty or unknown token.
     */
    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        String userId = LocalImStore.connect(token);
        if (userId == null) {
            if (callback != null) {
                callback.onTokenIncorrect();
            }
            return;
        }
        UserInfo current = RongContext.getInstance().getCurrentUserInfo();
        if (current != null && !userId.equals(current.getUserId())) {
            RongContext.getInstance().setCurrentUserInfo(null);
        }
        if (callback != null) {
            callback.onSuccess(userId);
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        // Only recorded in a set that this stub never reads, unlike the SDK, which registers the
        // class so that messages of that type can be encoded and decoded.
        MESSAGE_TYPES.add(messageContentClass);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        RongContext.getInstance().registerMessageTemplate(provider);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, isCacheUserInfo);
    }

    public static void setGroupInfoProvider(GroupInfoProvider provider, boolean isCacheGroupInfo) {
        RongUserInfoManager.getInstance().setGroupInfoProvider(provider, isCacheGroupInfo);
    }

    /** Told of every message received by the connected user (not of his own sends). */
    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        LocalImStore.setReceiveMessageListener(listener);
    }

    /** One more listener told of every message received by the connected user. */
    public static void addOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        LocalImStore.addReceiveListener(listener);
    }

    public static void removeOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        LocalImStore.removeReceiveListener(listener);
    }

    /** The connected user's id, "" when nobody is connected. */
    public String getCurrentUserId() {
        return LocalImStore.getCurrentUserId();
    }

    /** Disconnects; the stored conversations stay on the device. */
    public void logout() {
        LocalImStore.logout();
        RongContext.getInstance().setCurrentUserInfo(null);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        RongContext.getInstance().setCurrentUserInfo(userInfo);
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
    }

    /** Caches the info and tells the lists that show it (LocalImStore's listeners). */
    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        if (userInfo != null) {
            LocalImStore.notifyChanged(Conversation.ConversationType.PRIVATE, userInfo.getUserId());
        }
    }

    public void refreshGroupInfoCache(Group group) {
        RongUserInfoManager.getInstance().setGroupInfo(group);
        if (group != null) {
            LocalImStore.notifyChanged(Conversation.ConversationType.GROUP, group.getId());
        }
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        if (context == null || type == null || targetId == null || targetId.length() == 0) {
            throw new IllegalArgumentException("context, type and targetId are required");
        }
        Uri.Builder builder = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation")
                .appendPath(type.getName())
                .appendQueryParameter("targetId", targetId);
        if (title != null) {
            builder.appendQueryParameter("title", title);
        }
        Uri uri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        // the app's activity for the Uri, named as Android would resolve it
        ResolveInfo target = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (target != null && target.activityInfo != null) {
            intent.setClassName(target.activityInfo.packageName, target.activityInfo.name);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Stores the message as sent by the connected user (id, time, direction SEND), updates its
     * conversation, tells open conversation screens, then onAttached and onSuccess. Not connected:
     * onError(RC_NET_UNAVAILABLE) and nothing is stored.
     */
    public void sendMessage(Message message, String pushContent, String pushData,
                            IRongCallback.ISendMessageCallback callback) {
        // pushContent and pushData are ignored in this stub; the SDK uses them for the push
        // notification shown to a receiver who is offline.
        if (message == null || message.getConversationType() == null || message.getTargetId() == null
                || message.getContent() == null) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.PARAMETER_ERROR);
            }
            return;
        }
        if (!LocalImStore.isConnected()) {
            if (callback != null) {
                callback.onError(message, RongIMClient.ErrorCode.RC_NET_UNAVAILABLE);
            }
            return;
        }
        LocalImStore.send(message);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    public void clearMessages(Conversation.ConversationType type, String targetId,
                              RongIMClient.ResultCallback<Boolean> callback) {
        LocalImStore.clearMessages(type, targetId);
        if (callback != null) {
            callback.onSuccess(Boolean.TRUE);
        }
    }

    public void removeConversation(Conversation.ConversationType type, String targetId,
                                   RongIMClient.ResultCallback<Boolean> callback) {
        boolean removed = LocalImStore.removeConversation(type, targetId);
        if (callback != null) {
            callback.onSuccess(removed);
        }
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupInfoProvider {
        Group getGroupInfo(String groupId);
    }
}
