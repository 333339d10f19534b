/*
 * Registers the red packet and transfer handlers on a Backend. Sending validates the request, and
 * newPacket builds the packet. Its shares are then filled: equal amounts for an ordinary packet,
 * the split result for a lucky one, the whole amount for a private or exclusive one. pay then
 * checks the pay password, books the negative total and stores the packet, and only after that are
 * messages pushed to the receiver and sender, or to each group member. RobbingRedPackets takes the
 * first remaining share once per allowed user, books it and sends notices, adding a luck-king
 * notice when a lucky packet empties. Histories and the transfer list reverse the store's
 * iteration order and are cut by pageIndex and pageCount.
 */
package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): red packets and transfers. Money moves through
 * Store.book: a packet's total leaves the sender when it is sent, each grab credits the grabber,
 * a transfer leaves the payer and reaches the payee. The chat messages the server pushes
 * (RedPacketMessage, RedPacketNotifyMessage, SingleTranferMessage) go through the IM stand-in.
 */

import cn.rongcloud.im.message.RedPacketMessage;
import cn.rongcloud.im.message.RedPacketNotifyMessage;
import cn.rongcloud.im.message.SingleTranferMessage;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class PacketApi {

    static final String PRIVATE = "1";
    static final String LUCKY = "2";
    static final String ORDINARY = "4";
    static final String EXCLUSIVE = "5";

    private PacketApi() {
    }

    static void register(final Backend b) {
        b.signedIn("SendRedPacket_Person", r -> {
            List<String> to = list(r, "l_name");
            Store.User receiver = to.isEmpty() ? null : b.store.users.get(to.get(0));
            if (receiver == null) {
                throw new Backend.Failure("用户不存在");
            }
            if (!b.store.areFriends(r.user.id, receiver.id)) {
                throw new Backend.Failure("该用户不是您好友");
            }
            BigDecimal amount = amount(r.str("amount"));
            Store.Packet packet = newPacket(b, r, PRIVATE, "0", amount, 1);
            packet.recipientId = receiver.id;
            packet.shares.add(amount);
            pay(b, r, packet);
            push(packet, receiver.id, packet.senderId, packetMessage(packet, ""));
            push(packet, packet.senderId, receiver.id, packetMessage(packet, ""));
            return packet.id;
        });
        b.signedIn("SendRedPacket_Ordinary", r -> {
            Store.Group group = myGroup(b, r);
            int count = count(r.str("r_number"));
            BigDecimal single = amount(r.str("amount"));
            Store.Packet packet = newPacket(b, r, ORDINARY, group.id, single.multiply(BigDecimal.valueOf(count)), count);
            for (int i = 0; i < count; i++) {
                packet.shares.add(single);
            }
            pay(b, r, packet);
            pushGroup(group, packet, packetMessage(packet, ""));
            return packet.id;
        });
        b.signedIn("SendRedPacket_Group", r -> {
            Store.Group group = myGroup(b, r);
            int count = count(r.str("r_number"));
            BigDecimal total = amount(r.str("amount"));
            if (total.compareTo(new BigDecimal("0.01").multiply(BigDecimal.valueOf(count))) < 0) {
                throw new Backend.Failure("单个红包金额不可低于0.01元");
            }
            Store.Packet packet = newPacket(b, r, LUCKY, group.id, total, count);
            packet.shares.addAll(split(b.store, total, count));
            pay(b, r, packet);
            pushGroup(group, packet, packetMessage(packet, ""));
            return packet.id;
        });
        b.signedIn("SendRedPacket_Exclusive", r -> {
            Store.Group group = myGroup(b, r);
            List<String> to = list(r, "l_name");
            if (to.isEmpty()) {
                throw new Backend.Failure("请至少选择一位领取人");
            }
            if (to.size() > 1) {
                throw new Backend.Failure("专属红包只能有一位领取人");
            }
            Store.User receiver = b.store.users.get(to.get(0));
            if (receiver == null || !group.members.containsKey(receiver.id)) {
                throw new Backend.Failure("领取人不在该群中");
            }
            BigDecimal amount = amount(r.str("amount"));
            Store.Packet packet = newPacket(b, r, EXCLUSIVE, group.id, amount, 1);
            packet.recipientId = receiver.id;
            packet.shares.add(amount);
            pay(b, r, packet);
            pushGroup(group, packet, packetMessage(packet, receiver.name));
            return packet.id;
        });
        b.signedIn("GetRobPrepareInfo", r -> bean(b, packet(b, r), r.user));
        b.signedIn("GetRobbingDetail", r -> bean(b, packet(b, r), r.user));
        b.signedIn("RobbingRedPackets", r -> {
            Store.Packet packet = packet(b, r);
            if (mayGrab(b, packet, r.user) && grabOf(packet, r.user.id) == null && !packet.shares.isEmpty()) {
                grab(b, packet, r.user);
            }
            return bean(b, packet, r.user);
        });
        b.signedIn("SendHistory_RedPacket", r -> {
            List<Store.Packet> mine = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (Store.Packet packet : b.store.packets.values()) {
                if (packet.senderId.equals(r.user.id)) {
                    mine.add(0, packet);
                    sum = sum.add(packet.total);
                }
            }
            JsonArray items = new JsonArray();
            for (Store.Packet packet : page(mine, r)) {
                JsonObject item = new JsonObject();
                item.addProperty("typeID", packet.typeID);
                item.addProperty("r_id", packet.id);
                item.addProperty("r_name", packet.name);
                item.addProperty("u_name", r.user.name);
                item.addProperty("note", packet.shares.isEmpty() ? "已领完" + packet.count + "/" + packet.count
                        : "已领取" + packet.grabs.size() + "/" + packet.count);
                item.addProperty("createTime", time(packet.createdAt));
                item.addProperty("amount", money(packet.total));
                items.add(item);
            }
            return history(r.user, mine.size(), 0, sum, items);
        });
        b.signedIn("ReceiveHistory_RedPacket", r -> {
            List<Store.Packet> got = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            int luck = 0;
            for (Store.Packet packet : b.store.packets.values()) {
                Store.Grab grab = grabOf(packet, r.user.id);
                if (grab != null) {
                    got.add(0, packet);
                    sum = sum.add(grab.amount);
                    if (grab == luckKing(packet)) {
                        luck++;
                    }
                }
            }
            JsonArray items = new JsonArray();
            for (Store.Packet packet : page(got, r)) {
                Store.Grab grab = grabOf(packet, r.user.id);
                JsonObject item = new JsonObject();
                item.addProperty("typeID", packet.typeID);
                item.addProperty("r_id", packet.id);
                item.addProperty("r_name", packet.name);
                item.addProperty("u_name", b.store.users.get(packet.senderId).name);
                item.addProperty("note", packet.name);
                item.addProperty("createTime", time(grab.time));
                item.addProperty("amount", money(grab.amount));
                items.add(item);
            }
            return history(r.user, got.size(), luck, sum, items);
        });
        b.signedIn("AddOrderTransfer", r -> {
            Store.User to = b.store.users.get(r.str("to_uid"));
            if (to == null) {
                throw new Backend.Failure("用户不存在");
            }
            if (!b.store.areFriends(r.user.id, to.id)) {
                throw new Backend.Failure("该用户不是您好友");
            }
            return transferBean(b, transfer(b, r, to));
        });
        b.signedIn("AddFriendCollect", r -> {
            Store.User to = b.store.users.get(r.str("to_uid"));
            if (to == null) {
                throw new Backend.Failure("用户信息不存在");
            }
            return transferBean(b, transfer(b, r, to));
        });
        b.signedIn("GetTransferDetail", r -> {
            Store.Transfer transfer = b.store.transfers.get(r.str("o_id"));
            if (transfer == null || !(transfer.fromId.equals(r.user.id) || transfer.toId.equals(r.user.id))) {
                throw new Backend.Failure("转账记录不存在");
            }
            JsonObject bean = transferBean(b, transfer);
            bean.addProperty("from_name", b.store.users.get(transfer.fromId).name);
            return bean;
        });
        b.signedIn("SearchTransferList", r -> {
            String month = r.str("QueryMonth").length() >= 7 ? r.str("QueryMonth").substring(0, 7) : "";
            List<Store.Transfer> mine = new ArrayList<>();
            for (Store.Transfer transfer : b.store.transfers.values()) {
                if ((transfer.fromId.equals(r.user.id) || transfer.toId.equals(r.user.id))
                        && (month.isEmpty() || format("yyyy-MM", transfer.time).equals(month))) {
                    mine.add(0, transfer);
                }
            }
            JsonArray months = new JsonArray();
            JsonObject current = null;
            for (Store.Transfer transfer : page(mine, r)) {
                String name = format("yyyy年MM月", transfer.time);
                if (current == null || !current.get("month").getAsString().equals(name)) {
                    current = new JsonObject();
                    current.addProperty("month", name);
                    current.add("Detail", new JsonArray());
                    months.add(current);
                }
                Store.User from = b.store.users.get(transfer.fromId);
                Store.User to = b.store.users.get(transfer.toId);
                JsonObject detail = new JsonObject();
                detail.addProperty("id", transfer.id);
                detail.addProperty("o_dh", transfer.orderNo);
                detail.addProperty("from_zh", from.id);
                detail.addProperty("to_zh", to.id);
                detail.addProperty("name_from", from.name);
                detail.addProperty("name_to", to.name);
                detail.addProperty("img_from", from.head);
                detail.addProperty("img_to", to.head);
                detail.addProperty("amount", money(transfer.amount));
                detail.addProperty("note", transfer.note);
                detail.addProperty("tran_date", format("yyyy-MM-dd", transfer.time));
                detail.addProperty("tran_time", time(transfer.time));
                current.getAsJsonArray("Detail").add(detail);
            }
            return months;
        });
    }

    // ---------------------------------------------------------------- sending

    private static BigDecimal amount(String text) throws Backend.Failure {
        BigDecimal amount;
        try {
            amount = new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            throw new Backend.Failure("请输入金额");
        }
        if (amount.scale() > 2) {
            throw new Backend.Failure("金额最多两位小数");
        }
        if (amount.signum() <= 0) {
            throw new Backend.Failure("金额必须大于0元");
        }
        return amount.setScale(2, RoundingMode.UNNECESSARY);
    }

    private static int count(String text) throws Backend.Failure {
        try {
            int count = Integer.parseInt(text.trim());
            if (count > 0) {
                return count;
            }
        } catch (NumberFormatException ignored) {
        }
        throw new Backend.Failure("请输入红包数量");
    }

    /** Every list parameter as strings (the app sends l_name as a JSON array). */
    private static List<String> list(Backend.Request r, String key) {
        List<String> out = new ArrayList<>();
        JsonElement element = r.param.get(key);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonPrimitive() && !item.getAsString().isEmpty()) {
                    out.add(item.getAsString());
                }
            }
        } else if (element != null && element.isJsonPrimitive() && !element.getAsString().isEmpty()) {
            out.add(element.getAsString());
        }
        return out;
    }

    /** The pay password the app sends is Md5.getMD516 of what was typed, as stored. */
    static void checkPayPwd(Backend.Request r) throws Backend.Failure {
        if (r.user.payPwd == null || r.user.payPwd.isEmpty()) {
            throw new Backend.Failure("请先设置支付密码");
        }
        if (!r.user.payPwd.equals(r.str("pay_pwd"))) {
            throw new Backend.Failure("支付密码错误");
        }
    }

    private static Store.Group myGroup(Backend b, Backend.Request r) throws Backend.Failure {
        Store.Group group = b.store.groups.get(r.str("gid"));
        if (group == null) {
            throw new Backend.Failure("群组不存在");
        }
        if (!group.members.containsKey(r.user.id)) {
            throw new Backend.Failure("您已不在该群中");
        }
        return group;
    }

    private static Store.Packet newPacket(Backend b, Backend.Request r, String type, String gid, BigDecimal total, int count) {
        Store.Packet packet = new Store.Packet();
        packet.id = b.store.newOrderNo();
        packet.typeID = type;
        packet.senderId = r.user.id;
        packet.gid = gid;
        String name = r.str("r_name").trim();
        packet.name = name.isEmpty() ? "恭喜发财，大吉大利!" : name;
        packet.total = total;
        packet.count = count;
        return packet;
    }

    /** Checks the pay password, takes the total from the sender's balance and keeps the packet. */
    private static void pay(Backend b, Backend.Request r, Store.Packet packet) throws Backend.Failure {
        checkPayPwd(r);
        String other = PRIVATE.equals(packet.typeID) ? packet.recipientId : packet.gid;
        b.store.book(r.user, packet.total.negate(), Store.SEND_PACKET, "发红包", other);
        b.store.packets.put(packet.id, packet);
    }

    /**
     * The total in cents split at random into count shares of at least one cent each: every share
     * is drawn between one cent and twice the mean of what is left, the last takes the rest.
     */
    static List<BigDecimal> split(Store store, BigDecimal total, int count) {
        long left = total.movePointRight(2).longValueExact();
        List<BigDecimal> shares = new ArrayList<>();
        for (int k = count; k > 1; k--) {
            long max = Math.min(left - (k - 1), 2 * left / k);
            long cents = 1 + (long) (store.luck.nextDouble() * max);
            shares.add(BigDecimal.valueOf(cents, 2));
            left -= cents;
        }
        shares.add(BigDecimal.valueOf(left, 2));
        return shares;
    }

    private static MessageContent packetMessage(Store.Packet packet, String recipientName) {
        JsonObject extra = new JsonObject();
        extra.addProperty("param", packet.id);
        extra.addProperty("note", packet.name);
        if (!recipientName.isEmpty()) {
            extra.addProperty("Recipients", recipientName);
        }
        extra.addProperty("RedPacket", packet.typeID);
        extra.addProperty("createTime", time(packet.createdAt));
        extra.addProperty("click", "0");
        RedPacketMessage message = new RedPacketMessage();
        message.setContent("[红包]" + packet.name);
        message.setExtra(extra.toString());
        return message;
    }

    /** Into toUserId's chat: a private chat with otherId, or the packet's group. */
    private static void push(Store.Packet packet, String toUserId, String otherId, MessageContent content) {
        if ("0".equals(packet.gid)) {
            RongIMClient.deliverMessage(toUserId, Conversation.ConversationType.PRIVATE, otherId, packet.senderId, content);
        } else {
            RongIMClient.deliverMessage(toUserId, Conversation.ConversationType.GROUP, packet.gid, packet.senderId, content);
        }
    }

    private static void pushGroup(Store.Group group, Store.Packet packet, MessageContent content) {
        for (String member : group.members.keySet()) {
            push(packet, member, packet.senderId, content);
        }
    }

    // ---------------------------------------------------------------- grabbing

    private static Store.Packet packet(Backend b, Backend.Request r) throws Backend.Failure {
        Store.Packet packet = b.store.packets.get(r.str("r_id"));
        if (packet == null) {
            throw new Backend.Failure("红包不存在");
        }
        boolean mine = packet.senderId.equals(r.user.id) || grabOf(packet, r.user.id) != null;
        if (PRIVATE.equals(packet.typeID) && !mine && !packet.recipientId.equals(r.user.id)) {
            throw new Backend.Failure("红包不存在");
        }
        if (!PRIVATE.equals(packet.typeID) && !mine) {
            Store.Group group = b.store.groups.get(packet.gid);
            if (group == null || !group.members.containsKey(r.user.id)) {
                throw new Backend.Failure("您已不在该群中");
            }
        }
        return packet;
    }

    /** A private packet is for its receiver, an exclusive one for its named member, others for the group. */
    private static boolean mayGrab(Backend b, Store.Packet packet, Store.User user) {
        if (PRIVATE.equals(packet.typeID) || EXCLUSIVE.equals(packet.typeID)) {
            return packet.recipientId.equals(user.id);
        }
        Store.Group group = b.store.groups.get(packet.gid);
        return group != null && group.members.containsKey(user.id);
    }

    private static Store.Grab grabOf(Store.Packet packet, String userId) {
        for (Store.Grab grab : packet.grabs) {
            if (grab.userId.equals(userId)) {
                return grab;
            }
        }
        return null;
    }

    /** The largest share of a finished lucky packet (the first one on a tie). */
    private static Store.Grab luckKing(Store.Packet packet) {
        if (!LUCKY.equals(packet.typeID) || !packet.shares.isEmpty() || packet.count < 2) {
            return null;
        }
        Store.Grab king = null;
        for (Store.Grab grab : packet.grabs) {
            if (king == null || grab.amount.compareTo(king.amount) > 0) {
                king = grab;
            }
        }
        return king;
    }

    /** Takes the next share into the user's balance and tells the chat. */
    private static void grab(Backend b, Store.Packet packet, Store.User user) throws Backend.Failure {
        Store.Grab grab = new Store.Grab();
        grab.userId = user.id;
        grab.amount = packet.shares.remove(0);
        packet.grabs.add(grab);
        if (packet.shares.isEmpty()) {
            packet.finishedAt = grab.time;
        }
        b.store.book(user, grab.amount, Store.GRAB_PACKET, "领取红包", packet.senderId);
        Store.User sender = b.store.users.get(packet.senderId);
        MessageContent notice = notice(packet, sender, user, null);
        if (!sender.id.equals(user.id)) {
            notify(packet, sender.id, user.id, notice);
        }
        notify(packet, user.id, sender.id, notice);
        Store.Grab king = luckKing(packet);
        if (king != null) {
            notify(packet, sender.id, king.userId, notice(packet, sender, b.store.users.get(king.userId), king.userId));
        }
    }

    private static MessageContent notice(Store.Packet packet, Store.User sender, Store.User recipient, String luckKing) {
        JsonObject data = new JsonObject();
        data.addProperty("sender", sender.id);
        data.addProperty("senderName", sender.name);
        data.addProperty("recipient", recipient.id);
        data.addProperty("recipientName", recipient.name);
        data.addProperty("typeID", packet.typeID);
        data.addProperty("RedPacketSystem", packet.id);
        if (luckKing != null) {
            data.addProperty("luck_King", luckKing);
            data.addProperty("seconds", seconds(packet));
        }
        RedPacketNotifyMessage message = new RedPacketNotifyMessage();
        message.setContent(luckKing != null ? recipient.name + "是运气王"
                : recipient.name + "领取了" + sender.name + "的红包");
        message.setExtra(data.toString());
        return message;
    }

    /** A notice in toUserId's chat (private chat with otherId, or the group) from the grabber. */
    private static void notify(Store.Packet packet, String toUserId, String otherId, MessageContent content) {
        if ("0".equals(packet.gid)) {
            RongIMClient.deliverMessage(toUserId, Conversation.ConversationType.PRIVATE, otherId, otherId, content);
        } else {
            RongIMClient.deliverMessage(toUserId, Conversation.ConversationType.GROUP, packet.gid, otherId, content);
        }
    }

    /** RobbingRedPacketsBean as the user sees the packet now. */
    private static JsonObject bean(Backend b, Store.Packet packet, Store.User user) {
        Store.User sender = b.store.users.get(packet.senderId);
        Store.Grab mine = grabOf(packet, user.id);
        Store.Grab king = luckKing(packet);
        JsonObject bean = new JsonObject();
        bean.addProperty("id", packet.id);
        bean.addProperty("typeID", packet.typeID);
        bean.addProperty("gid", packet.gid);
        bean.addProperty("r_name", packet.name);
        bean.addProperty("amount", mine == null ? "0" : money(mine.amount));
        bean.addProperty("amountTotal", money(packet.total));
        bean.addProperty("r_number", String.valueOf(packet.count));
        bean.addProperty("rec_number", String.valueOf(packet.grabs.size()));
        bean.addProperty("u_name", sender.name);
        bean.addProperty("u_headimgurl", sender.head);
        Store.User receiver = b.store.users.get(packet.recipientId);
        bean.addProperty("receiver_name", receiver == null ? "" : receiver.name);
        bean.addProperty("receiver_head", receiver == null ? "" : receiver.head);
        boolean may = mayGrab(b, packet, user);
        bean.addProperty("mine", may ? "1" : "0");
        // 0: may open it now, 2: none left for me, 3: I grabbed it
        bean.addProperty("robFlag", mine != null ? "3" : may && !packet.shares.isEmpty() ? "0" : "2");
        bean.addProperty("stopFlag", "0");
        bean.addProperty("seconds", packet.shares.isEmpty() ? seconds(packet) : "");
        JsonArray items = new JsonArray();
        for (Store.Grab grab : packet.grabs) {
            Store.User who = b.store.users.get(grab.userId);
            JsonObject item = new JsonObject();
            item.addProperty("id", packet.id);
            item.addProperty("u_id", who.id);
            item.addProperty("u_zh", who.id);
            item.addProperty("u_name", who.name);
            item.addProperty("u_headimgurl", who.head);
            item.addProperty("amount", money(grab.amount));
            item.addProperty("createTime", time(grab.time));
            item.addProperty("note", packet.name);
            item.addProperty("luck_King", grab == king ? "1" : "0");
            items.add(item);
        }
        bean.add("dt_item", items);
        return bean;
    }

    private static String seconds(Store.Packet packet) {
        long s = Math.max(1, (packet.finishedAt - packet.createdAt) / 1000);
        if (s < 60) {
            return s + "秒";
        }
        return s < 3600 ? s / 60 + "分钟" : s / 3600 + "小时";
    }

    /** pageIndex (from 1) of pageCount rows. */
    private static <T> List<T> page(List<T> all, Backend.Request r) {
        int size;
        int index;
        try {
            size = Integer.parseInt(r.str("pageCount"));
            index = Integer.parseInt(r.str("pageIndex"));
        } catch (NumberFormatException e) {
            size = 10;
            index = 1;
        }
        int from = Math.max(0, (index - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static JsonObject history(Store.User user, int counts, int luck, BigDecimal sum, JsonArray items) {
        JsonObject bean = new JsonObject();
        bean.addProperty("u_name", user.name);
        bean.addProperty("u_headimgurl", user.head);
        bean.addProperty("counts", String.valueOf(counts));
        bean.addProperty("luckCount", String.valueOf(luck));
        bean.addProperty("totalAmount", money(sum));
        bean.add("items", items);
        return bean;
    }

    // ---------------------------------------------------------------- transfers

    private static Store.Transfer transfer(Backend b, Backend.Request r, Store.User to) throws Backend.Failure {
        if (to.id.equals(r.user.id)) {
            throw new Backend.Failure("不能转账给自己");
        }
        BigDecimal amount = amount(r.str("amount"));
        checkPayPwd(r);
        Store.Transfer transfer = new Store.Transfer();
        transfer.orderNo = b.store.book(r.user, amount.negate(), Store.TRANSFER_OUT, "转账给" + to.name, to.id).orderNo;
        b.store.book(to, amount, Store.TRANSFER_IN, "收到" + r.user.name + "的转账", r.user.id);
        transfer.id = transfer.orderNo;
        transfer.fromId = r.user.id;
        transfer.toId = to.id;
        transfer.amount = amount;
        transfer.note = r.str("note");
        b.store.transfers.put(transfer.id, transfer);

        JsonObject extra = new JsonObject();
        extra.addProperty("param", transfer.id);
        extra.addProperty("note", transfer.note);
        extra.addProperty("amount", money(amount));
        extra.addProperty("Transfer", "Transfer");
        extra.addProperty("recipient", to.id);
        extra.addProperty("recipientName", to.name);
        extra.addProperty("click", "0");
        // the payee's chat with the payer, and the payer's own copy (direction SEND)
        deliverTransfer(to.id, r.user.id, r.user.id, money(amount), extra);
        deliverTransfer(r.user.id, to.id, r.user.id, money(amount), extra);
        return transfer;
    }

    private static void deliverTransfer(String toUserId, String otherId, String senderId, String amount, JsonObject extra) {
        SingleTranferMessage message = new SingleTranferMessage();
        message.setContent("[转账]¥" + amount);
        message.setExtra(extra.toString());
        RongIMClient.deliverMessage(toUserId, Conversation.ConversationType.PRIVATE, otherId, senderId, message);
    }

    /** AddOrderTransferBean / GetOrderDetailBean. */
    private static JsonObject transferBean(Backend b, Store.Transfer transfer) {
        JsonObject bean = new JsonObject();
        bean.addProperty("id", transfer.id);
        bean.addProperty("o_dh", transfer.orderNo);
        bean.addProperty("createTime", time(transfer.time));
        bean.addProperty("amount", money(transfer.amount));
        bean.addProperty("note", transfer.note);
        bean.addProperty("from_zh", transfer.fromId);
        bean.addProperty("to_zh", transfer.toId);
        bean.addProperty("to_name", b.store.users.get(transfer.toId).name);
        return bean;
    }

    // ---------------------------------------------------------------- formats

    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String time(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }
}
