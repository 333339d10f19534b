package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): the chat side. Shakes (SendSingleShakeMsg,
 * SendGroupShakeMsg, SendShakeRemind) are pushed into the chats through the IM stand-in.
 */

import cn.rongcloud.im.message.ShakeMessage;
import cn.rongcloud.im.message.ShakeNotifyMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class ChatApi {

    // a shake asks the receiver to come online within this time
    static final long SHAKE_LIFETIME = 10 * 60 * 1000L;

    private ChatApi() {
    }

    static void register(final Backend b) {
        b.signedIn("SendSingleShakeMsg", r -> {
            Store.User to = b.store.users.get(r.str("username"));
            if (to == null) {
                throw new Backend.Failure("该用户不存在");
            }
            if (!b.store.areFriends(r.user.id, to.id)) {
                throw new Backend.Failure("对方不是您的好友");
            }
            String extra = shakeData(b, "single", r.user, to.id, to.name, true);
            ShakeMessage toHim = shake(r.user.name + "正在震您上线", extra);
            RongIMClient.deliverMessage(to.id, Conversation.ConversationType.PRIVATE, r.user.id, r.user.id,
                    toHim, toHim.getContent(), extra);
            RongIMClient.deliverMessage(r.user.id, Conversation.ConversationType.PRIVATE, to.id, r.user.id,
                    shake("您正在震" + to.name + "上线", extra));
            return "";
        });
        b.signedIn("SendGroupShakeMsg", r -> {
            Store.Group group = b.store.groups.get(r.str("gid"));
            Store.Member me = group == null ? null : group.members.get(r.user.id);
            if (me == null) {
                throw new Backend.Failure("您不在该群中");
            }
            if (me.role != 0 && me.role != 2) {
                throw new Backend.Failure("您不是群主或管理员");
            }
            String extra = shakeData(b, "group", r.user, group.id, group.name, true);
            for (String memberId : group.members.keySet()) {
                boolean self = memberId.equals(r.user.id);
                ShakeMessage message = shake(self ? "您正在震所有群友上线" : r.user.name + "正在震所有群友上线", extra);
                RongIMClient.deliverMessage(memberId, Conversation.ConversationType.GROUP, group.id, r.user.id,
                        message, self ? null : message.getContent(), self ? null : extra);
            }
            return "";
        });
        // the shaken user came online: both chats say so
        b.signedIn("SendShakeRemind", r -> {
            Store.User shaker = b.store.users.get(r.str("recipient"));
            if (shaker == null) {
                throw new Backend.Failure("该用户不存在");
            }
            if ("single".equals(r.str("target_type"))) {
                String extra = shakeData(b, "single", r.user, shaker.id, shaker.name, false);
                RongIMClient.deliverMessage(r.user.id, Conversation.ConversationType.PRIVATE, shaker.id, r.user.id,
                        notify("您被" + shaker.name + "震上线", extra));
                RongIMClient.deliverMessage(shaker.id, Conversation.ConversationType.PRIVATE, r.user.id, r.user.id,
                        notify(r.user.name + "被您震上线", extra));
            } else {
                Store.Group group = b.store.groups.get(r.str("gid"));
                if (group == null || !group.members.containsKey(r.user.id)) {
                    throw new Backend.Failure("您不在该群中");
                }
                String extra = shakeData(b, "group", r.user, shaker.id, shaker.name, false);
                RongIMClient.deliverMessage(r.user.id, Conversation.ConversationType.GROUP, group.id, r.user.id,
                        notify("您被群主震上线", extra));
                RongIMClient.deliverMessage(shaker.id, Conversation.ConversationType.GROUP, group.id, r.user.id,
                        notify(r.user.name + "被您震上线", extra));
            }
            return "";
        });

    }

    private static ShakeMessage shake(String content, String extra) {
        ShakeMessage message = new ShakeMessage();
        message.setContent(content);
        message.setExtra(extra);
        return message;
    }

    private static ShakeNotifyMessage notify(String content, String extra) {
        ShakeNotifyMessage message = new ShakeNotifyMessage();
        message.setContent(content);
        message.setExtra(extra);
        return message;
    }

    /** ShakeMessageData / ShakeNotifyMessageData as JSON. */
    private static String shakeData(Backend b, String targetType, Store.User sender, String recipient,
                                    String recipientName, boolean withFailureTime) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("target_type", targetType);
        data.put("sender", sender.id);
        data.put("senderName", sender.name);
        data.put("recipient", recipient);
        data.put("recipientName", recipientName);
        if (withFailureTime) {
            data.put("failureTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis() + SHAKE_LIFETIME)));
        }
        return b.gson.toJson(data);
    }
}
