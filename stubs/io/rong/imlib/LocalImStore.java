/*
 * Stand-in for the RongCloud IM SDK: the part of the SDK and its cloud that this device sees, kept
 * in memory in this process. Each user id has its own mailbox of conversations and messages, keyed
 * by (conversation type, target id); the connected user reads and writes his own. A private message
 * is also copied into the receiver's mailbox, a group message into every other member's (as the
 * app's server holds the group: setGroupMembers), as the cloud would route them. The server's own
 * group and system messages come in through RongIMClient.deliverMessage (the app's server stand-in);
 * one the connected user receives outside the conversation on screen raises the push notification
 * (RongNotificationInterface), and the receive listeners are told.
 * Everything runs synchronously on the caller's thread.
 */
package io.rong.imlib;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.push.notification.RongNotificationInterface;

public final class LocalImStore {

    /** Told after any change to a conversation of the connected user. */
    public interface Listener {
        void onConversationChanged(Conversation.ConversationType type, String targetId);
    }

    private static class Box {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Map<String, List<Message>> messages = new HashMap<>();
    }

    private static final Object LOCK = new Object();
    private static final Map<String, String> TOKENS = new HashMap<>();
    private static final Map<String, Box> BOXES = new HashMap<>();
    private static final List<Listener> LISTENERS = new CopyOnWriteArrayList<>();
    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static final List<RongIMClient.OnReceiveMessageListener> RECEIVE_LISTENERS = new CopyOnWriteArrayList<>();
    private static Context appContext;
    private static Function<String, Collection<String>> groupMembers;
    private static String openConversation;
    private static String currentUserId;
    private static int lastMessageId;
    private static long lastTime;

    private LocalImStore() {
    }

    /**
     * Forgets everything (tokens, mailboxes, the screens' listeners, the connected user), e.g.
     * between tests; the receive listener that the app sets as it starts stays.
     */
    public static void reset() {
        synchronized (LOCK) {
            TOKENS.clear();
            BOXES.clear();
            LISTENERS.clear();
            RECEIVE_LISTENERS.clear();
            currentUserId = null;
            openConversation = null;
        }
    }

    /** The application, for the push notifications of received messages (RongIM.init). */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The conversation now on screen (null: none); its messages raise no notification. */
    public static void setOpenConversation(Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            openConversation = type == null ? null : key(type, targetId);
        }
    }

    public static void addReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        if (!RECEIVE_LISTENERS.contains(listener)) {
            RECEIVE_LISTENERS.add(listener);
        }
    }

    public static void removeReceiveListener(RongIMClient.OnReceiveMessageListener listener) {
        RECEIVE_LISTENERS.remove(listener);
    }

    /** The members of a group by its id, as the app's server holds them (its stand-in sets this). */
    public static void setGroupMembers(Function<String, Collection<String>> members) {
        groupMembers = members;
    }

    public static void registerToken(String token, String userId) {
        synchronized (LOCK) {
            TOKENS.put(token, userId);
        }
    }

    /** Makes the token's user the connected one; null for an empty or unknown token. */
    public static String connect(String token) {
        synchronized (LOCK) {
            String userId = token == null ? null : TOKENS.get(token);
            if (userId == null || userId.length() == 0) {
                return null;
            }
            currentUserId = userId;
            return userId;
        }
    }

    public static void logout() {
        synchronized (LOCK) {
            currentUserId = null;
        }
    }

    public static boolean isConnected() {
        synchronized (LOCK) {
            return currentUserId != null;
        }
    }

    /** The connected user's id, or "" when nobody is connected. */
    public static String getCurrentUserId() {
        synchronized (LOCK) {
            return currentUserId == null ? "" : currentUserId;
        }
    }

    public static void setReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        synchronized (LOCK) {
            receiveListener = listener;
        }
    }

    public static void addListener(Listener listener) {
        LISTENERS.add(listener);
    }

    public static void removeListener(Listener listener) {
        LISTENERS.remove(listener);
    }

    /** Stamps the message as sent by the connected user, stores it and routes a copy to each receiver. */
    public static Message send(Message message) {
        boolean group = message.getConversationType() == Conversation.ConversationType.GROUP;
        // asked before LOCK is taken: the server delivers under its own lock
        Collection<String> members = group && groupMembers != null
                ? groupMembers.apply(message.getTargetId()) : Collections.<String>emptyList();
        synchronized (LOCK) {
            String sender = getCurrentUserId();
            message.setSenderUserId(sender);
            message.setMessageDirection(Message.MessageDirection.SEND);
            message.setSentTime(nextTime());
            append(sender, message);
            Set<String> receivers = new LinkedHashSet<>(members);
            if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                receivers.add(message.getTargetId());
            }
            receivers.remove(sender);
            for (String receiver : receivers) {
                Message copy = Message.obtain(group ? message.getTargetId() : sender, message.getConversationType(),
                        message.getContent());
                copy.setSenderUserId(sender);
                copy.setMessageDirection(Message.MessageDirection.RECEIVE);
                copy.setSentTime(message.getSentTime());
                append(receiver, copy);
            }
        }
        notifyChanged(message.getConversationType(), message.getTargetId());
        return message;
    }

    /**
     * Puts a message into a user's mailbox as if the cloud pushed it. toUserId null means the
     * connected user. It counts as sent (SEND) when senderUserId is the mailbox owner, else RECEIVE.
     */
    public static Message deliver(String toUserId, Conversation.ConversationType type, String targetId,
                                  String senderUserId, MessageContent content) {
        return deliver(toUserId, type, targetId, senderUserId, content, null, null);
    }

    /**
     * As deliver, with the push the cloud sends along: a message received by the connected user
     * outside the conversation on screen raises a notification (pushContent, else the message's
     * summary) whose tap goes to the app's PushMessageReceiver with pushData.
     */
    public static Message deliver(String toUserId, Conversation.ConversationType type, String targetId,
                                  String senderUserId, MessageContent content, String pushContent, String pushData) {
        Message message = Message.obtain(targetId, type, content);
        boolean current;
        boolean onScreen;
        RongIMClient.OnReceiveMessageListener listener;
        synchronized (LOCK) {
            String owner = toUserId == null ? getCurrentUserId() : toUserId;
            message.setSenderUserId(senderUserId);
            message.setMessageDirection(owner.equals(senderUserId)
                    ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
            message.setSentTime(nextTime());
            append(owner, message);
            current = owner.equals(getCurrentUserId());
            onScreen = key(type, targetId).equals(openConversation);
            listener = receiveListener;
        }
        if (current) {
            notifyChanged(type, targetId);
            if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                if (listener != null) {
                    // The count of messages still to come is always 0 here, since each message
                    // arrives alone; the SDK passes how many of a received batch are left.
                    listener.onReceived(message, 0);
                }
                for (RongIMClient.OnReceiveMessageListener each : RECEIVE_LISTENERS) {
                    each.onReceived(message, 0);
                }
                if (!onScreen && appContext != null) {
                    RongNotificationInterface.sendNotification(appContext, message, pushContent, pushData);
                }
            }
        }
        return message;
    }

    /** The connected user's messages of a conversation, oldest first. */
    public static List<Message> getMessages(Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            List<Message> list = box(getCurrentUserId()).messages.get(key(type, targetId));
            return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
        }
    }

    public static void clearMessages(Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            Box box = box(getCurrentUserId());
            box.messages.remove(key(type, targetId));
            Conversation conversation = box.conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setLatestMessage(null);
                conversation.setUnreadMessageCount(0);
            }
        }
        notifyChanged(type, targetId);
    }

    /** Drops the conversation from the list; its messages stay (as in the SDK). */
    public static boolean removeConversation(Conversation.ConversationType type, String targetId) {
        boolean removed;
        synchronized (LOCK) {
            removed = box(getCurrentUserId()).conversations.remove(key(type, targetId)) != null;
        }
        notifyChanged(type, targetId);
        return removed;
    }

    /** Drops the messages sent at or before the given time. */
    public static void cleanHistory(Conversation.ConversationType type, String targetId, long beforeTime) {
        synchronized (LOCK) {
            List<Message> list = box(getCurrentUserId()).messages.get(key(type, targetId));
            if (list != null) {
                for (Iterator<Message> it = list.iterator(); it.hasNext(); ) {
                    if (it.next().getSentTime() <= beforeTime) {
                        it.remove();
                    }
                }
            }
        }
        notifyChanged(type, targetId);
    }

    public static void clearUnread(Conversation.ConversationType type, String targetId) {
        synchronized (LOCK) {
            Conversation conversation = box(getCurrentUserId()).conversations.get(key(type, targetId));
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
    }

    /**
     * The connected user's conversations of the given types, newest first; timestamp 0 starts at
     * the newest, otherwise only conversations older than it; at most count (0 = all).
     */
    public static List<Conversation> getConversations(long timestamp, int count, Conversation.ConversationType... types) {
        Set<Conversation.ConversationType> wanted = new LinkedHashSet<>();
        if (types != null) {
            Collections.addAll(wanted, types);
        }
        List<Conversation> result = new ArrayList<>();
        synchronized (LOCK) {
            for (Conversation conversation : box(getCurrentUserId()).conversations.values()) {
                if ((wanted.isEmpty() || wanted.contains(conversation.getConversationType()))
                        && (timestamp <= 0 || conversation.getSentTime() < timestamp)) {
                    result.add(conversation);
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        if (count > 0 && result.size() > count) {
            return new ArrayList<>(result.subList(0, count));
        }
        return result;
    }

    /** Body of a stored message, for Message's Parcelable (same process). */
    public static MessageContent findContent(int messageId) {
        synchronized (LOCK) {
            for (Box box : BOXES.values()) {
                for (List<Message> list : box.messages.values()) {
                    for (Message message : list) {
                        if (message.getMessageId() == messageId) {
                            return message.getContent();
                        }
                    }
                }
            }
        }
        return null;
    }

    private static void append(String owner, Message message) {
        Box box = box(owner);
        String key = key(message.getConversationType(), message.getTargetId());
        message.setMessageId(++lastMessageId);
        List<Message> list = box.messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            box.messages.put(key, list);
        }
        list.add(message);
        Conversation conversation = box.conversations.get(key);
        if (conversation == null) {
            conversation = new Conversation(message.getConversationType(), message.getTargetId());
            box.conversations.put(key, conversation);
        }
        conversation.setSentTime(message.getSentTime());
        conversation.setLatestMessage(message.getContent());
        conversation.setSenderUserId(message.getSenderUserId());
        if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
            conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
        }
    }

    /** Tells the listeners of a change to a conversation, or to its user's or group's info (RongIM.refresh*). */
    public static void notifyChanged(Conversation.ConversationType type, String targetId) {
        for (Listener listener : LISTENERS) {
            listener.onConversationChanged(type, targetId);
        }
    }

    private static Box box(String owner) {
        Box box = BOXES.get(owner);
        if (box == null) {
            box = new Box();
            BOXES.put(owner, box);
        }
        return box;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    private static long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}
