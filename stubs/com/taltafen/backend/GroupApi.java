/*
 * Registers group handlers on Backend in two styles: seal calls, which fail with numeric codes,
 * and signedIn calls, which fail with Chinese messages. All of them act on the Store's groups,
 * their members and a per-group GroupState reached through stateOf. Each handler first finds its
 * group by groupId or gid, and that lookup also stamps the caller's last activity, which the
 * lasttime sort and the zombie clear read later. Roles are 0 for the owner, 2 for a manager and 1
 * for a plain member, and the admin and owner helpers check them before any change. Member counts
 * are held to the TIERS limit of the group's level. Level changes take a month's price from the
 * owner through Store.book and are logged in the group's upgrades. Mutes and notices are delivered
 * to every member's group chat through RongIMClient, and join requests and invitations go to the
 * owner and managers as private text messages.
 */
package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): groups. The IM server's group calls (SealAction:
 * getGroupInfo, getGroupMember, createGroup ...) and the app server's (WebApiByCloud: group lists,
 * join requests and invitations, rules, mutes, blacklist, managers, paid levels, notices). Mutes
 * and notices reach the group chat as the server's messages through the IM stand-in.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltafen.qredpacket.base.KTConstant;

import cn.rongcloud.im.message.JYNotifyMessage;
import cn.rongcloud.im.message.NoticeMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class GroupApi {

    // createGroup: members per creation request
    static final int CREATE_LIMIT = 20;
    static final long DAY = 24 * 60 * 60 * 1000L;
    static final long MONTH = 30 * DAY;

    // paid tiers (InitGroupUpgrade dt_dict): prodID, name, monthly price, member limit; the last
    // one is only shown as the next step, the app cannot show a group past it
    static final String[][] TIERS = {
            {"1", "青铜群", "0", "200"},
            {"2", "白银群", "30", "500"},
            {"3", "黄金群", "60", "1000"},
            {"4", "钻石群", "100", "2000"},
            {"5", "皇冠群", "200", "3000"},
    };

    // GetZombieDict: members inactive for this many days
    static final String[][] ZOMBIE = {{"7天未活跃成员", "7"}, {"30天未活跃成员", "30"}, {"90天未活跃成员", "90"}};

    static final int NOTICE_PAGE = 10;

    private GroupApi() {
    }

    static void register(final Backend b) {
        registerSeal(b);
        registerRequests(b);
        registerRules(b);
        registerMembers(b);
        registerUpgrade(b);
        registerNotices(b);
    }

    // ------------------------------------------------------------------ SealAction

    private static void registerSeal(final Backend b) {
        b.seal("getGroupInfo", r -> {
            Store.Group group = sealGroup(b, r);
            return groupEntity(b, group, r.user.id);
        });
        b.seal("getGroups", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Store.Group group : b.store.groups.values()) {
                if (group.members.containsKey(r.user.id)) {
                    list.add(groupEntity(b, group, r.user.id));
                }
            }
            return list;
        });
        b.seal("getGroupMember", r -> memberList(b, sealGroup(b, r), ""));
        b.seal("getGroupMember_1", r -> memberList(b, sealGroup(b, r), r.str("sortType")));
        b.seal("getGroupMemberInfo", r -> {
            Store.Group group = sealGroup(b, r);
            Store.Member member = group.members.get(r.str("userId"));
            if (member == null) {
                throw new Backend.Failure("404");
            }
            Store.User user = b.store.users.get(member.userId);
            JsonObject info = new JsonObject();
            info.addProperty("role", member.role);
            info.addProperty("displayName", displayName(b, member));
            info.addProperty("signature", user.signature);
            info.addProperty("keep_silence", member.muted ? "True" : "False");
            info.add("user", userEntity(user));
            return info;
        });
        b.seal("createGroup", r -> {
            List<String> ids = list(r, "memberIds");
            ids.remove(r.user.id);
            if (ids.isEmpty()) {
                throw new Backend.Failure("400");
            }
            if (ids.size() > CREATE_LIMIT) {
                throw new Backend.Failure("403");
            }
            for (String id : ids) {
                if (b.store.users.get(id) == null || !b.store.areFriends(r.user.id, id)) {
                    throw new Backend.Failure("400");
                }
            }
            String name = r.str("name").trim();
            if (name.isEmpty()) {
                StringBuilder names = new StringBuilder(r.user.name);
                for (int i = 0; i < ids.size() && i < 2; i++) {
                    names.append("、").append(b.store.users.get(ids.get(i)).name);
                }
                name = names.toString();
            }
            Store.Group group = b.store.addGroup(name, r.user.id);
            Store.GroupState state = b.store.stateOf(group);
            state.enterWay.put(r.user.id, "创建了群聊");
            state.lastActive.put(r.user.id, System.currentTimeMillis());
            for (String id : ids) {
                join(b, group, id, r.user.name + "邀请入群");
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", group.id);
            result.addProperty("name", group.name);
            return result;
        });
        b.seal("addGroupMember", r -> {
            Store.Group group = sealGroup(b, r);
            Store.Member me = group.members.get(r.user.id);
            List<String> ids = list(r, "memberIds");
            if (me == null || ids.isEmpty()) {
                throw new Backend.Failure("400");
            }
            Store.GroupState state = b.store.stateOf(group);
            List<String> fresh = new ArrayList<>();
            for (String id : ids) {
                if (b.store.users.get(id) == null) {
                    throw new Backend.Failure("400");
                }
                if (state.black.containsKey(id)) {
                    throw new Backend.Failure("403");
                }
                if (!group.members.containsKey(id)) {
                    fresh.add(id);
                }
            }
            if (group.members.size() + fresh.size() > maxMembers(state)) {
                throw new Backend.Failure("401");
            }
            if ("1".equals(state.invitFlag) && me.role == 1) {
                // the owner or a manager approves each invitation first (GetAdminGroupInvit)
                for (String id : fresh) {
                    Store.GroupRequest request = new Store.GroupRequest();
                    request.id = b.store.newRecordId();
                    request.gid = group.id;
                    request.userId = id;
                    request.inviterId = r.user.id;
                    state.requests.add(request);
                    tellAdmins(b, group, KTConstant.GroupInvit,
                            r.user.name + "邀请" + b.store.users.get(id).name + "加入群" + group.name + "，等待审核");
                }
                return "";
            }
            for (String id : fresh) {
                join(b, group, id, r.user.name + "邀请入群");
            }
            return "";
        });
        b.seal("deleGroupMember", r -> {
            Store.Group group = sealGroup(b, r);
            removeMembers(b, group, r.user, list(r, "memberIds"), true);
            return "";
        });
        b.seal("setGroupName", r -> {
            Store.Group group = sealGroup(b, r);
            admin(group, r.user, "403");
            if (r.str("name").trim().isEmpty()) {
                throw new Backend.Failure("400");
            }
            group.name = r.str("name");
            return "";
        });
        b.seal("setGroupDesc", r -> {
            Store.Group group = sealGroup(b, r);
            admin(group, r.user, "403");
            group.bulletin = r.str("desc");
            return "";
        });
        b.seal("setGroupPortrait", r -> {
            Store.Group group = b.store.groups.get(r.str("groupId"));
            if (group == null) {
                throw new Backend.Failure("500");
            }
            admin(group, r.user, "401");
            group.portrait = r.str("portraitUri");
            return "";
        });
    }

    // ------------------------------------------------------------------ lists, join requests, invitations

    private static void registerRequests(final Backend b) {
        b.signedIn("GetGroupListOfUser", r -> {
            JsonArray my = new JsonArray();
            JsonArray all = new JsonArray();
            for (Store.Group group : b.store.groups.values()) {
                Store.Member member = group.members.get(r.user.id);
                if (member == null) {
                    continue;
                }
                if (member.role == 0) {
                    JsonObject item = lgroup(b, group);
                    item.addProperty("id", group.id);
                    item.addProperty("avatar", group.portrait);
                    item.addProperty("mtime", time(group.createdAt));
                    my.add(item);
                } else {
                    all.add(lgroup(b, group));
                }
            }
            JsonObject bean = new JsonObject();
            bean.add("l_groupMy", my);
            bean.add("l_groupAll", all);
            return bean;
        });
        b.signedIn("GetGroupListAll", r -> {
            String gid = r.str("gid");
            String name = r.str("g_name");
            JsonArray found = new JsonArray();
            for (Store.Group group : b.store.groups.values()) {
                if ((!gid.isEmpty() && group.id.equals(gid)) || (!name.isEmpty() && group.name.contains(name))) {
                    found.add(lgroup(b, group));
                }
            }
            return found;
        });
        b.signedIn("AddGroupApproval", r -> {
            Store.Group group = group(b, r);
            if (group.members.containsKey(r.user.id)) {
                throw new Backend.Failure("您已是该群成员");
            }
            Store.GroupState state = b.store.stateOf(group);
            if (state.black.containsKey(r.user.id)) {
                throw new Backend.Failure("您已被该群拉黑，无法申请");
            }
            for (Store.GroupRequest request : state.requests) {
                if (request.userId.equals(r.user.id) && request.inviterId.isEmpty() && "0".equals(request.status)) {
                    throw new Backend.Failure("已申请，请等待审核");
                }
            }
            Store.GroupRequest request = new Store.GroupRequest();
            request.id = b.store.newRecordId();
            request.gid = group.id;
            request.userId = r.user.id;
            request.reason = r.str("reason");
            state.requests.add(request);
            tellAdmins(b, group, KTConstant.AddGroup, r.user.name + "申请加入群" + group.name);
            return "";
        });
        b.signedIn("AdminSearchGroupApproval", r -> {
            JsonArray list = new JsonArray();
            for (Store.GroupRequest request : managedRequests(b, r.user, false)) {
                Store.User user = b.store.users.get(request.userId);
                Store.Group group = b.store.groups.get(request.gid);
                JsonObject item = requestItem(b, request, group);
                item.addProperty("rel_id", request.userId);
                item.addProperty("u_zh", user.id);
                item.addProperty("u_name", user.name);
                item.addProperty("u_headimgurl", user.head);
                list.add(item);
            }
            return list;
        });
        b.signedIn("GetAdminGroupInvit", r -> {
            JsonArray list = new JsonArray();
            for (Store.GroupRequest request : managedRequests(b, r.user, true)) {
                Store.User user = b.store.users.get(request.userId);
                Store.User inviter = b.store.users.get(request.inviterId);
                Store.Group group = b.store.groups.get(request.gid);
                JsonObject item = requestItem(b, request, group);
                item.addProperty("invit_name", user.name);
                item.addProperty("u_zh", user.id);
                item.addProperty("u_name", user.name);
                item.addProperty("u_headimgurl", user.head);
                item.addProperty("invitator", inviter == null ? "" : inviter.name);
                item.addProperty("ownerStatus", request.status);
                list.add(item);
            }
            return list;
        });
        b.signedIn("HandleGroupApproval", r -> {
            handle(b, r, false);
            return "";
        });
        b.signedIn("HandleGroupInvit", r -> {
            handle(b, r, true);
            return "";
        });
        b.signedIn("GetGroupEnterWay", r -> {
            Store.Group group = group(b, r);
            String way = b.store.stateOf(group).enterWay.get(r.str("username"));
            if (way == null || !group.members.containsKey(r.str("username"))) {
                throw new Backend.Failure("该用户不在群中");
            }
            return way;
        });
    }

    // ------------------------------------------------------------------ rules, mutes, blacklist

    private static void registerRules(final Backend b) {
        b.signedIn("UpdateGroupInvit", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            b.store.stateOf(group).invitFlag = flag(r.str("invitFlag"));
            return "";
        });
        b.signedIn("EditGroupViewOther", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            b.store.stateOf(group).viewFlag = flag(r.str("viewFlag"));
            return "";
        });
        b.signedIn("UpdateGroupNicknameFlag", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            b.store.stateOf(group).nicknameFlag = flag(r.str("nicknameFlag"));
            return "";
        });
        b.signedIn("UpdateGroupSilenceStatus", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            String forbidden = flag(r.str("forbidden"));
            b.store.stateOf(group).forbidden = forbidden;
            List<String> members = new ArrayList<>();
            for (Store.Member member : group.members.values()) {
                if (member.role == 1) {
                    members.add(member.userId);
                }
            }
            tellGag(b, group, r.user, "1".equals(forbidden) ? "GagAdd" : "GagRemove", members,
                    "1".equals(forbidden) ? "全员禁言已开启" : "全员禁言已解除");
            return "";
        });
        // the muted members
        b.signedIn("GroupGagMembers", r -> {
            Store.Group group = group(b, r);
            JsonArray list = new JsonArray();
            for (Store.Member member : group.members.values()) {
                if (!member.muted) {
                    continue;
                }
                Store.User user = b.store.users.get(member.userId);
                JsonObject item = new JsonObject();
                item.addProperty("gid", group.id);
                item.addProperty("u_zh", user.id);
                item.addProperty("nickname", displayName(b, member));
                item.addProperty("portraitUri", user.head);
                item.addProperty("keep_silence", member.muted ? "True" : "False");
                list.add(item);
            }
            return list;
        });
        b.signedIn("GroupGagAdd", r -> {
            gag(b, r, true);
            return "";
        });
        b.signedIn("GroupGagRemove", r -> {
            gag(b, r, false);
            return "";
        });
        b.signedIn("GroupBlackMember", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Long> entry : b.store.stateOf(group).black.entrySet()) {
                Store.User user = b.store.users.get(entry.getKey());
                JsonObject item = new JsonObject();
                item.addProperty("gid", group.id);
                item.addProperty("u_zh", user.id);
                item.addProperty("u_name", user.name);
                item.addProperty("hhNo", user.hhNo);
                item.addProperty("portraitUri", user.head);
                item.addProperty("creat_time", time(entry.getValue()));
                list.add(item);
            }
            return list;
        });
        b.signedIn("GroupBlackRemove", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            Store.GroupState state = b.store.stateOf(group);
            boolean removed = false;
            for (String id : list(r, "memberIds")) {
                removed |= state.black.remove(id) != null;
            }
            if (!removed) {
                throw new Backend.Failure("该用户不在黑名单中");
            }
            return "";
        });
    }

    // ------------------------------------------------------------------ roles and removals

    private static void registerMembers(final Backend b) {
        b.signedIn("UpdateMemberRole", r -> {
            Store.Group group = group(b, r);
            owner(group, r.user, "您不是群主，无法使用该功能");
            int role = "1".equals(r.str("flag")) ? 2 : 1;
            List<String> ids = list(r, "l_Member");
            if (ids.isEmpty()) {
                throw new Backend.Failure("请选择成员");
            }
            for (String id : ids) {
                Store.Member member = group.members.get(id);
                if (member == null || member.role == 0) {
                    throw new Backend.Failure("只能设置群成员");
                }
            }
            for (String id : ids) {
                group.members.get(id).role = role;
            }
            return "";
        });
        b.signedIn("TransferGroupOwners", r -> {
            Store.Group group = group(b, r);
            owner(group, r.user, "您不是群主，无法转让群");
            Store.Member next = group.members.get(r.str("owner_username"));
            if (next == null || next.role == 0) {
                throw new Backend.Failure("请选择群成员");
            }
            group.members.get(r.user.id).role = 1;
            next.role = 0;
            return "";
        });
        b.signedIn("RemoveMemebersOnly", r -> {
            Store.Group group = group(b, r);
            try {
                removeMembers(b, group, r.user, list(r, "l_name"), false);
            } catch (Backend.Failure f) {
                throw new Backend.Failure("400".equals(f.getMessage()) ? "群主不能移除自己" : "您没有权限移除该成员");
            }
            return "";
        });
        b.signedIn("GetZombieDict", r -> {
            JsonArray list = new JsonArray();
            for (String[] option : ZOMBIE) {
                JsonObject item = new JsonObject();
                item.addProperty("codeName", option[0]);
                item.addProperty("param1", option[1]);
                list.add(item);
            }
            return list;
        });
        b.signedIn("ExecZombieClear", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            long days;
            try {
                days = Long.parseLong(r.str("param1"));
            } catch (NumberFormatException e) {
                throw new Backend.Failure("请选择清理条件");
            }
            Store.GroupState state = b.store.stateOf(group);
            long before = System.currentTimeMillis() - days * DAY;
            List<String> zombies = new ArrayList<>();
            for (Store.Member member : group.members.values()) {
                Long active = state.lastActive.get(member.userId);
                if (member.role == 1 && (active == null ? member.joinedAt : active) < before) {
                    zombies.add(member.userId);
                }
            }
            for (String id : zombies) {
                group.members.remove(id);
            }
            return String.valueOf(zombies.size());
        });
    }

    // ------------------------------------------------------------------ paid levels

    private static void registerUpgrade(final Backend b) {
        b.signedIn("InitGroupUpgrade", r -> {
            Store.Group group = group(b, r);
            return upgradeBean(b.store.stateOf(group));
        });
        b.signedIn("GroupUpgrade", r -> {
            Store.Group group = group(b, r);
            Store.GroupState state = paying(b, r, group);
            int target = tier(r.str("prod_id"));
            if (target <= state.level) {
                throw new Backend.Failure("请选择更高等级");
            }
            if (target >= TIERS.length) {
                throw new Backend.Failure("已是最高等级");
            }
            pay(b, r.user, group, state, target, "升级");
            state.level = target;
            state.paidUntil = System.currentTimeMillis() + MONTH;
            return upgradeBean(state);
        });
        b.signedIn("GroupRenewal", r -> {
            Store.Group group = group(b, r);
            Store.GroupState state = paying(b, r, group);
            if (state.level <= 1) {
                throw new Backend.Failure("青铜群为免费群");
            }
            pay(b, r.user, group, state, state.level, "续费");
            state.paidUntil = Math.max(state.paidUntil, System.currentTimeMillis()) + MONTH;
            return upgradeBean(state);
        });
        b.signedIn("GroupDowngrade", r -> {
            Store.Group group = group(b, r);
            Store.GroupState state = paying(b, r, group);
            int target = tier(r.str("prod_id"));
            if (target >= state.level) {
                throw new Backend.Failure("请选择更低等级");
            }
            if (group.members.size() > Integer.parseInt(TIERS[target - 1][3])) {
                throw new Backend.Failure("群成员超过该等级上限，无法降级");
            }
            pay(b, r.user, group, state, target, "降级");
            state.level = target;
            state.paidUntil = target == 1 ? 0 : System.currentTimeMillis() + MONTH;
            return upgradeBean(state);
        });
        b.signedIn("GetOrderUpgrade", r -> {
            Store.Group group = group(b, r);
            String month = r.str("QueryMonth");
            int index = Math.max(1, intOf(r.str("pageIndex"), 1));
            int count = Math.max(1, intOf(r.str("pageCount"), 10));
            List<Store.Entry> entries = new ArrayList<>();
            for (Store.Entry entry : b.store.stateOf(group).upgrades) {
                if (month.isEmpty() || month(entry.time).equals(month)) {
                    entries.add(0, entry);
                }
            }
            Map<String, JsonArray> byMonth = new LinkedHashMap<>();
            for (int i = (index - 1) * count; i < entries.size() && i < index * count; i++) {
                Store.Entry entry = entries.get(i);
                JsonArray detail = byMonth.get(month(entry.time));
                if (detail == null) {
                    detail = new JsonArray();
                    byMonth.put(month(entry.time), detail);
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", entry.orderNo);
                item.addProperty("create_time", time(entry.time));
                item.addProperty("createMonth", month(entry.time));
                item.addProperty("prod_id", entry.type);
                item.addProperty("prod_name", entry.title);
                item.addProperty("sourcePic", "/images/group_grade" + entry.type + ".png");
                item.addProperty("total_pay", entry.amount.negate().toPlainString());
                detail.add(item);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> entry : byMonth.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("month", entry.getKey());
                item.add("Detail", entry.getValue());
                list.add(item);
            }
            return list;
        });
        b.signedIn("UpdateGroupAvatar", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            group.portrait = r.str("u_headimgurl");
            return group.portrait;
        });
    }

    // ------------------------------------------------------------------ notices

    private static void registerNotices(final Backend b) {
        b.signedIn("GroupNoticeList", r -> {
            Store.Group group = group(b, r);
            if (!group.members.containsKey(r.user.id)) {
                throw new Backend.Failure("您不是该群成员");
            }
            List<Store.Notice> notices = new ArrayList<>(b.store.stateOf(group).notices);
            Collections.reverse(notices);
            Collections.sort(notices, new Comparator<Store.Notice>() {
                @Override
                public int compare(Store.Notice a, Store.Notice c) {
                    return Boolean.compare(c.top, a.top);
                }
            });
            int index = Math.max(1, intOf(r.str("pageIndex"), 1));
            JsonArray list = new JsonArray();
            for (int i = (index - 1) * NOTICE_PAGE; i < notices.size() && i < index * NOTICE_PAGE; i++) {
                list.add(noticeItem(b, notices.get(i)));
            }
            return list;
        });
        b.signedIn("GroupNoticeAdd", r -> {
            Store.Group group = group(b, r);
            admin(group, r.user);
            if (r.str("content").trim().isEmpty()) {
                throw new Backend.Failure("请输入公告内容");
            }
            Store.Notice notice = new Store.Notice();
            notice.id = b.store.newRecordId();
            notice.content = r.str("content");
            notice.authorId = r.user.id;
            b.store.stateOf(group).notices.add(notice);
            NoticeMessage message = new NoticeMessage();
            message.setContent(notice.content);
            JsonObject extra = noticeItem(b, notice);
            extra.addProperty("click", "0");
            message.setExtra(extra.toString());
            tellGroup(b, group, r.user.id, message);
            return "";
        });
        b.signedIn("GroupNoticeDelete", r -> {
            Store.Group group = noticeGroup(b, r);
            admin(group, r.user);
            b.store.stateOf(group).notices.remove(notice(b, group, r.str("id")));
            return "";
        });
        b.signedIn("GroupNoticeSetTop", r -> {
            Store.Group group = noticeGroup(b, r);
            admin(group, r.user);
            Store.Notice notice = notice(b, group, r.str("id"));
            notice.top = !notice.top;
            return "";
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The SealAction call's group, else code 404. */
    private static Store.Group sealGroup(Backend b, Backend.Request r) throws Backend.Failure {
        Store.Group group = b.store.groups.get(r.str("groupId"));
        if (group == null) {
            throw new Backend.Failure("404");
        }
        touch(b, group, r.user.id);
        return group;
    }

    /** The WebApi call's group (gid), else "未知群组". */
    private static Store.Group group(Backend b, Backend.Request r) throws Backend.Failure {
        Store.Group group = b.store.groups.get(r.str("gid"));
        if (group == null) {
            throw new Backend.Failure("未知群组");
        }
        touch(b, group, r.user.id);
        return group;
    }

    /** A member calling about his group counts as active in it. */
    private static void touch(Backend b, Store.Group group, String userId) {
        if (group.members.containsKey(userId)) {
            b.store.stateOf(group).lastActive.put(userId, System.currentTimeMillis());
        }
    }

    private static void admin(Store.Group group, Store.User user) throws Backend.Failure {
        Store.Member member = group.members.get(user.id);
        if (member == null || member.role == 1) {
            throw new Backend.Failure("您不是群主或管理员，无权操作");
        }
    }

    private static void admin(Store.Group group, Store.User user, String code) throws Backend.Failure {
        Store.Member member = group.members.get(user.id);
        if (member == null || member.role == 1) {
            throw new Backend.Failure(code);
        }
    }

    private static void owner(Store.Group group, Store.User user, String message) throws Backend.Failure {
        Store.Member member = group.members.get(user.id);
        if (member == null || member.role != 0) {
            throw new Backend.Failure(message);
        }
    }

    private static String flag(String value) {
        return "1".equals(value) ? "1" : "0";
    }

    /** A list parameter: a JSON array, or one string of ids joined with ",". */
    static List<String> list(Backend.Request r, String key) {
        List<String> out = new ArrayList<>();
        JsonElement element = r.param.get(key);
        if (element != null && element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                if (item.isJsonPrimitive() && !item.getAsString().trim().isEmpty()) {
                    out.add(item.getAsString().trim());
                }
            }
            return out;
        }
        for (String id : r.str(key).split(",")) {
            if (!id.trim().isEmpty() && !out.contains(id.trim())) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static void join(Backend b, Store.Group group, String userId, String way) {
        if (group.members.containsKey(userId)) {
            return;
        }
        b.store.join(group, userId);
        Store.GroupState state = b.store.stateOf(group);
        state.enterWay.put(userId, way);
        state.lastActive.put(userId, System.currentTimeMillis());
    }

    /**
     * Removes members: an owner removes anyone but himself (code 400), a manager only members
     * (code 403). deleGroupMember also keeps them out: they go on the group's blacklist.
     */
    private static void removeMembers(Backend b, Store.Group group, Store.User by, List<String> ids, boolean blacklist)
            throws Backend.Failure {
        Store.Member me = group.members.get(by.id);
        if (me == null || me.role == 1 || ids.isEmpty()) {
            throw new Backend.Failure("403");
        }
        for (String id : ids) {
            Store.Member member = group.members.get(id);
            if (member == null) {
                continue;
            }
            if (member.role == 0) {
                throw new Backend.Failure("400");
            }
            if (me.role == 2 && member.role != 1) {
                throw new Backend.Failure("403");
            }
        }
        Store.GroupState state = b.store.stateOf(group);
        for (String id : ids) {
            if (group.members.remove(id) != null && blacklist) {
                state.black.put(id, System.currentTimeMillis());
            }
        }
    }

    private static int maxMembers(Store.GroupState state) {
        return Integer.parseInt(TIERS[state.level - 1][3]);
    }

    /** GetGroupInfoResponse.ResultEntity of a group as this user sees it. */
    private static JsonObject groupEntity(Backend b, Store.Group group, String userId) {
        Store.GroupState state = b.store.stateOf(group);
        Store.Member me = group.members.get(userId);
        String creator = "";
        for (Store.Member member : group.members.values()) {
            if (member.role == 0) {
                creator = member.userId;
            }
        }
        JsonObject entity = new JsonObject();
        entity.addProperty("id", group.id);
        entity.addProperty("name", group.name);
        entity.addProperty("portraitUri", group.portrait);
        entity.addProperty("bulletin", group.bulletin);
        entity.addProperty("creatorId", creator);
        entity.addProperty("memberCount", group.members.size());
        entity.addProperty("maxMemberCount", String.valueOf(maxMembers(state)));
        entity.addProperty("role", me == null ? "" : String.valueOf(me.role));
        entity.addProperty("forbidden", state.forbidden);
        entity.addProperty("invitFlag", state.invitFlag);
        entity.addProperty("viewFlag", state.viewFlag);
        entity.addProperty("nicknameFlag", state.nicknameFlag);
        entity.addProperty("isDismiss", "0");
        entity.addProperty("type", String.valueOf(state.level));
        entity.addProperty("selfCheck", state.invitFlag);
        entity.addProperty("shake", "1");
        entity.addProperty("ctime", time(group.createdAt));
        entity.addProperty("mtime", time(group.createdAt));
        entity.addProperty("rechargeTime", state.paidUntil == 0 ? "" : time(state.paidUntil));
        entity.addProperty("overdue", state.level > 1 && state.paidUntil < System.currentTimeMillis() ? "1" : "0");
        return entity;
    }

    /** GetGroupMemberResponse: owner, managers, members; sortType online, lasttime or addtime. */
    private static List<JsonObject> memberList(final Backend b, Store.Group group, String sortType) {
        List<Store.Member> members = new ArrayList<>(group.members.values());
        final Store.GroupState state = b.store.stateOf(group);
        if ("online".equals(sortType)) {
            Collections.sort(members, new Comparator<Store.Member>() {
                @Override
                public int compare(Store.Member a, Store.Member c) {
                    return Boolean.compare(b.store.users.get(c.userId).token != null, b.store.users.get(a.userId).token != null);
                }
            });
        } else if ("lasttime".equals(sortType)) {
            Collections.sort(members, new Comparator<Store.Member>() {
                @Override
                public int compare(Store.Member a, Store.Member c) {
                    return Long.compare(active(state, c), active(state, a));
                }
            });
        } else if ("addtime".equals(sortType)) {
            Collections.sort(members, new Comparator<Store.Member>() {
                @Override
                public int compare(Store.Member a, Store.Member c) {
                    return Long.compare(c.joinedAt, a.joinedAt);
                }
            });
        }
        List<JsonObject> list = new ArrayList<>();
        for (Store.Member member : members) {
            JsonObject item = new JsonObject();
            item.addProperty("role", member.role);
            item.addProperty("displayName", displayName(b, member));
            item.add("user", userEntity(b.store.users.get(member.userId)));
            list.add(item);
        }
        return list;
    }

    private static long active(Store.GroupState state, Store.Member member) {
        Long time = state.lastActive.get(member.userId);
        return time == null ? member.joinedAt : time;
    }

    private static String displayName(Backend b, Store.Member member) {
        return member.nickname.isEmpty() ? b.store.users.get(member.userId).name : member.nickname;
    }

    /** UserEntity: {id, nickname, portraitUri, hhNo, signature}. */
    private static JsonObject userEntity(Store.User user) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", user.id);
        entity.addProperty("nickname", user.name);
        entity.addProperty("portraitUri", user.head);
        entity.addProperty("hhNo", user.hhNo);
        entity.addProperty("signature", user.signature);
        return entity;
    }

    /** LgroupAll: {gid, g_name, g_desc, u_headimgurl}. */
    private static JsonObject lgroup(Backend b, Store.Group group) {
        JsonObject item = new JsonObject();
        item.addProperty("gid", group.id);
        item.addProperty("g_name", group.name);
        item.addProperty("g_desc", group.bulletin);
        item.addProperty("u_headimgurl", group.portrait);
        return item;
    }

    /** Open and handled requests (joins, or invitations) of the groups this user owns or manages. */
    private static List<Store.GroupRequest> managedRequests(Backend b, Store.User user, boolean invitations) {
        List<Store.GroupRequest> list = new ArrayList<>();
        for (Store.Group group : b.store.groups.values()) {
            Store.Member me = group.members.get(user.id);
            if (me == null || me.role == 1) {
                continue;
            }
            for (Store.GroupRequest request : b.store.stateOf(group).requests) {
                if (request.inviterId.isEmpty() != invitations) {
                    list.add(0, request);
                }
            }
        }
        return list;
    }

    private static JsonObject requestItem(Backend b, Store.GroupRequest request, Store.Group group) {
        Store.User handler = b.store.users.get(request.handlerId);
        JsonObject item = new JsonObject();
        item.addProperty("id", request.id);
        item.addProperty("gid", group.id);
        item.addProperty("g_name", group.name);
        item.addProperty("reason", request.reason);
        item.addProperty("note", "");
        item.addProperty("applyStatus", request.status);
        item.addProperty("handler", request.handlerId);
        item.addProperty("handlerName", handler == null ? "" : handler.name);
        item.addProperty("createTime", time(request.createdAt));
        item.addProperty("updateTime", time(request.updatedAt));
        return item;
    }

    /** HandleGroupApproval / HandleGroupInvit: applyStatus 1 lets him in, 2 refuses. */
    private static void handle(Backend b, Backend.Request r, boolean invitation) throws Backend.Failure {
        Store.Group group = group(b, r);
        admin(group, r.user);
        Store.GroupRequest found = null;
        for (Store.GroupRequest request : b.store.stateOf(group).requests) {
            if (request.id.equals(r.str("id")) && request.inviterId.isEmpty() != invitation) {
                found = request;
            }
        }
        if (found == null) {
            throw new Backend.Failure("申请不存在");
        }
        if (!"0".equals(found.status)) {
            throw new Backend.Failure("该申请已处理");
        }
        String status = r.str("applyStatus");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new Backend.Failure("参数错误");
        }
        if ("1".equals(status)) {
            if (group.members.size() + 1 > maxMembers(b.store.stateOf(group))) {
                throw new Backend.Failure("群组超限");
            }
            Store.User inviter = b.store.users.get(found.inviterId);
            join(b, group, found.userId, inviter == null ? "申请入群" : inviter.name + "邀请入群");
        }
        found.status = status;
        found.handlerId = r.user.id;
        found.updatedAt = System.currentTimeMillis();
    }

    /** GroupGagAdd / GroupGagRemove: owners and managers mute or unmute members (not each other). */
    private static void gag(Backend b, Backend.Request r, boolean mute) throws Backend.Failure {
        Store.Group group = group(b, r);
        admin(group, r.user);
        List<String> ids = list(r, "memberIds");
        if (ids.isEmpty()) {
            throw new Backend.Failure("请选择成员");
        }
        for (String id : ids) {
            Store.Member member = group.members.get(id);
            if (member == null) {
                throw new Backend.Failure("该用户不在群中");
            }
            if (member.role != 1) {
                throw new Backend.Failure("不能禁言群主或管理员");
            }
        }
        for (String id : ids) {
            group.members.get(id).muted = mute;
        }
        tellGag(b, group, r.user, mute ? "GagAdd" : "GagRemove", ids, mute ? "群成员被禁言" : "群成员被解除禁言");
    }

    /** A JYNotifyMessage into every member's group chat: {gid, operation, targetUserIds, targetUserDisplayNames}. */
    private static void tellGag(Backend b, Store.Group group, Store.User by, String operation, List<String> ids, String content) {
        JsonArray userIds = new JsonArray();
        JsonArray names = new JsonArray();
        for (String id : ids) {
            userIds.add(id);
            names.add(displayName(b, group.members.get(id)));
        }
        JsonObject extra = new JsonObject();
        extra.addProperty("gid", group.id);
        extra.addProperty("operation", operation);
        extra.add("targetUserIds", userIds);
        extra.add("targetUserDisplayNames", names);
        JYNotifyMessage message = new JYNotifyMessage();
        message.setContent(content);
        message.setExtra(extra.toString());
        tellGroup(b, group, by.id, message);
    }

    private static void tellGroup(Backend b, Store.Group group, String senderId, MessageContent content) {
        for (String member : new ArrayList<>(group.members.keySet())) {
            RongIMClient.deliverMessage(member, Conversation.ConversationType.GROUP, group.id, senderId, content);
        }
    }

    /** A system message from 2003 (join requests) or 2002 (invitations) to the group's owner and managers. */
    private static void tellAdmins(Backend b, Store.Group group, String system, String text) {
        for (Store.Member member : new ArrayList<>(group.members.values())) {
            if (member.role != 1) {
                RongIMClient.deliverMessage(member.userId, Conversation.ConversationType.PRIVATE, system, system,
                        TextMessage.obtain(text));
            }
        }
    }

    /** The owner paying with his pay password (MD5-16 from the app). */
    private static Store.GroupState paying(Backend b, Backend.Request r, Store.Group group) throws Backend.Failure {
        owner(group, r.user, "您不是群主，无法升级群");
        if (r.user.payPwd.isEmpty()) {
            throw new Backend.Failure("请先设置支付密码");
        }
        if (!r.user.payPwd.equals(r.str("pay_pwd"))) {
            throw new Backend.Failure("支付密码错误");
        }
        return b.store.stateOf(group);
    }

    private static int tier(String prodId) throws Backend.Failure {
        int tier = intOf(prodId, 0);
        if (tier < 1 || tier > TIERS.length) {
            throw new Backend.Failure("未知的群等级");
        }
        return tier;
    }

    /** One month of the tier's price leaves the owner's balance and is booked for the group's records. */
    private static void pay(Backend b, Store.User owner, Store.Group group, Store.GroupState state, int tier, String what)
            throws Backend.Failure {
        BigDecimal price = new BigDecimal(TIERS[tier - 1][2]);
        String title = "群" + what + "：" + TIERS[tier - 1][1];
        Store.Entry entry;
        if (price.signum() > 0) {
            entry = b.store.book(owner, price.negate(), Store.GROUP_UPGRADE, title, "");
        } else {
            entry = new Store.Entry();
            entry.userId = owner.id;
            entry.amount = BigDecimal.ZERO;
            entry.orderNo = b.store.newOrderNo();
        }
        Store.Entry record = new Store.Entry();
        record.userId = owner.id;
        record.amount = entry.amount;
        record.orderNo = entry.orderNo;
        record.type = String.valueOf(tier);
        record.title = title;
        record.otherUserId = group.id;
        state.upgrades.add(record);
    }

    /** InitGroupUpgradeBean: {maxMemberCount, prodID, rechargeTime, note, dt_dict}. */
    private static JsonObject upgradeBean(Store.GroupState state) {
        JsonObject bean = new JsonObject();
        bean.addProperty("maxMemberCount", String.valueOf(maxMembers(state)));
        bean.addProperty("prodID", String.valueOf(state.level));
        bean.addProperty("rechargeTime", state.paidUntil == 0 ? "永久" : time(state.paidUntil));
        JsonArray note = new JsonArray();
        note.add("青铜群为免费群，其他等级按月付费");
        note.add("升级、续费和降级都从余额中支付一个月的费用");
        bean.add("note", note);
        JsonArray dict = new JsonArray();
        for (String[] tier : TIERS) {
            JsonObject item = new JsonObject();
            item.addProperty("param1", tier[0]);
            item.addProperty("codeName", tier[1]);
            item.addProperty("param2", tier[2]);
            item.addProperty("u_pic", tier[3]);
            item.addProperty("pic1", "/images/group_grade" + tier[0] + ".png");
            dict.add(item);
        }
        bean.add("dt_dict", dict);
        return bean;
    }

    private static Store.Group noticeGroup(Backend b, Backend.Request r) throws Backend.Failure {
        String id = r.str("id");
        if (!id.matches("\\d+")) {
            throw new Backend.Failure("请输入合法公告ID");
        }
        for (Store.Group group : b.store.groups.values()) {
            for (Store.Notice notice : b.store.stateOf(group).notices) {
                if (notice.id.equals(id)) {
                    return group;
                }
            }
        }
        throw new Backend.Failure("公告不存在");
    }

    private static Store.Notice notice(Backend b, Store.Group group, String id) {
        for (Store.Notice notice : b.store.stateOf(group).notices) {
            if (notice.id.equals(id)) {
                return notice;
            }
        }
        return null;
    }

    /** GroupNoticeListMode: {id, content, author, isTop, createTime}. */
    private static JsonObject noticeItem(Backend b, Store.Notice notice) {
        Store.User author = b.store.users.get(notice.authorId);
        JsonObject item = new JsonObject();
        item.addProperty("id", notice.id);
        item.addProperty("content", notice.content);
        item.addProperty("author", author == null ? "" : author.name);
        item.addProperty("isTop", notice.top ? "1" : "0");
        item.addProperty("createTime", time(notice.time));
        return item;
    }

    private static int intOf(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
    }

    private static String month(long millis) {
        return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date(millis));
    }
}
