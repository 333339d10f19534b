/*
 * Stand-in for the RongCloud IM SDK (io.rong.imlib.RongIMClient): the low-level client. It works on
 * the in-process store io.rong.imlib.LocalImStore and calls back synchronously on the caller's
 * thread. registerToken and deliverMessage are the stand-in's hooks for the app's server stand-in.
 */
package io.rong.imlib;

import java.util.List;

import io.rong.imlib.cs.CustomServiceManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private CustomServiceManager.OnHumanEvaluateListener humanEvaluateListener;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Hook for the server stand-in: a token it hands out identifies this user, so that
     * RongIM.connect(token, ...) answers onSuccess(userId). Unknown tokens get onTokenIncorrect().
     */
    public static void registerToken(String token, String userId) {
        LocalImStore.registerToken(token, userId);
    }

    /**
     * Hook for the server stand-in: puts a message into toUserId's mailbox as if the cloud pushed
     * it (toUserId null = the connected user). targetId is the conversation as the receiver sees
     * it: the group id for GROUP, the other user's id for PRIVATE. Direction is RECEIVE, or SEND
     * when senderUserId is toUserId. Open conversation screens and the receive listener are told.
     */
    public static Message deliverMessage(String toUserId, Conversation.ConversationType type, String targetId,
                                         String senderUserId, MessageContent content) {
        return LocalImStore.deliver(toUserId, type, targetId, senderUserId, content);
    }

    /**
     * As deliverMessage, with the push the cloud would send along (pushContent shown in the
     * notification, pushData handed to the app's PushMessageReceiver when it is tapped).
     */
    public static Message deliverMessage(String toUserId, Conversation.ConversationType type, String targetId,
                                         String senderUserId, MessageContent content, String pushContent,
                                         String pushData) {
        return LocalImStore.deliver(toUserId, type, targetId, senderUserId, content, pushContent, pushData);
    }

    /** The app came to the foreground; the local store has no connection to resume. */
    public void appOnStart() {
    }

    public void getConversationListByPage(ResultCallback<List<Conversation>> callback, long timestamp, int count,
                                          Conversation.ConversationType... types) {
        List<Conversation> list = LocalImStore.getConversations(timestamp, count, types);
        if (callback != null) {
            callback.onSuccess(list);
        }
    }

    /**
     * The SDK clears the server-side history before recordTime and answers later. Here the call
     * touches only the in-process store, and onSuccess runs before the method returns, with no
     * error path.
     */
    public void cleanRemoteHistoryMessages(Conversation.ConversationType type, String targetId, long recordTime,
                                           OperationCallback callback) {
        LocalImStore.cleanHistory(type, targetId, recordTime);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /**
     * The listener is only stored: nothing in this class reads the field back, so it is never
     * called. The SDK calls it when a human agent asks for an evaluation.
     */
    public void setCustomServiceHumanEvaluateListener(CustomServiceManager.OnHumanEvaluateListener listener) {
        this.humanEvaluateListener = listener;
    }

    /** Customer service has no local agent: the evaluation is accepted and goes nowhere. */
    public void evaluateCustomService(String kefuId, int source, CustomServiceConfig.CSEvaSolveStatus solveStatus,
                                      String tagText, String suggest, String dialogId, String extra) {
    }

    /**
     * Only three of the SDK's many error codes.
     */
    public enum ErrorCode {
        UNKNOWN(-1),
        RC_NET_UNAVAILABLE(30002),
        PARAMETER_ERROR(33003);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getValue() {
            return code;
        }
    }

    public static abstract class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode e);
    }

    public static abstract class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public static abstract class ConnectCallback extends ResultCallback<String> {

        public abstract void onTokenIncorrect();
    }

    public interface OnReceiveMessageListener {

        /** left: how many more received messages follow in this batch (always 0 here). */
        boolean onReceived(Message message, int left);
    }
}
