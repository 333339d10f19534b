package com.taltafen.backend;

/*
 * Part of the app-server stand-in (see Backend): contacts and friends. The SealAction calls
 * (friendships, remarks, blacklists, user look-ups) and the WebApiByCloud ones (friend requests,
 * friend groups, phone-book matching, sharing, help documents and feedback).
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.taltafen.qredpacket.base.KTConstant;

import cn.rongcloud.im.message.ShareMessage;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

final class FriendApi {

    // the name friendship_all_bygroup gives friends that are in none of my own groups
    static final String DEFAULT_GROUP = "我的好友";
    // Luser.status of a friendship, as SealUserInfoManager and FriendFragment filter it
    static final String FRIEND = "20";

    private FriendApi() {
    }

    static void register(final Backend b) {
        // ---- SealAction: users and friendships

        b.seal("getUserInfoById", r -> userEntity(user(b, r.str("userId"))));
        b.seal("getUserInfoById1", r -> asISeeHim(b, r.user, user(b, r.str("userId"))));
        b.seal("friend_view", r -> {
            Store.User found = b.store.byHhNo(r.str("hhNo"));
            if (found == null) {
                found = b.store.users.get(r.str("hhNo"));
            }
            if (found == null) {
                throw new Backend.Failure("404");
            }
            return asISeeHim(b, r.user, found);
        });
        b.seal("getUserInfoFromPhone", r -> {
            String keyword = r.str("phone").trim();
            Store.User found = null;
            for (Store.User user : b.store.users.values()) {
                if (!keyword.isEmpty() && (keyword.equals(user.phone) && ("0".equals(user.phoneSearch) || user == r.user)
                        || keyword.equals(user.hhNo) && ("0".equals(user.hhNoSearch) || user == r.user))) {
                    found = user;
                    break;
                }
            }
            if (found == null) {
                throw new Backend.Failure("404");
            }
            return userEntity(found);
        });
        b.seal("friendship_all_bygroup", r -> friendsByGroup(b, r.user, null));
        b.seal("friendlist_add_group", r -> friendsByGroup(b, r.user, b.store.groups.get(r.str("groupId"))));
        b.seal("sendFriendInvitation", r -> {
            Store.User to = user(b, r.str("friendId"));
            if (to == r.user || b.store.areFriends(r.user.id, to.id)) {
                throw new Backend.Failure("400");
            }
            if (b.store.blacklistOf(to.id).contains(r.user.id)) {
                throw new Backend.Failure("401");
            }
            String message = r.str("message");
            if (message.length() > 100) {
                throw new Backend.Failure("403");
            }
            Store.FriendRequest request = null;
            for (Store.FriendRequest old : b.store.friendRequests) {
                if (old.fromId.equals(r.user.id) && old.toId.equals(to.id) && "0".equals(old.state)) {
                    request = old;
                }
            }
            if (request == null) {
                request = new Store.FriendRequest();
                request.id = b.store.newContactId();
                request.fromId = r.user.id;
                request.toId = to.id;
                b.store.friendRequests.add(request);
            }
            request.message = message;
            request.time = System.currentTimeMillis();
            RongIMClient.deliverMessage(to.id, Conversation.ConversationType.PRIVATE, KTConstant.FriendNotify,
                    KTConstant.FriendNotify, TextMessage.obtain(r.user.name + "请求添加您为好友"));
            return "";
        });
        b.seal("deleteFriend", r -> {
            String friendId = r.str("friendId");
            if (!b.store.areFriends(r.user.id, friendId)) {
                throw new Backend.Failure("400");
            }
            b.store.friendsOf(r.user.id).remove(friendId);
            b.store.friendsOf(friendId).remove(r.user.id);
            return "";
        });
        b.seal("setFriendDisplayName", r -> {
            Store.Friend friend = b.store.friendsOf(r.user.id).get(r.str("friendId"));
            if (friend == null) {
                throw new Backend.Failure("400");
            }
            friend.displayName = r.str("displayName").trim();
            return "";
        });
        b.seal("add_to_blacklist", r -> {
            b.store.blacklistOf(r.user.id).add(user(b, r.str("userId")).id);
            return "";
        });
        b.seal("remove_from_blacklist", r -> {
            b.store.blacklistOf(r.user.id).remove(r.str("userId"));
            return "";
        });
        b.seal("blacklist", r -> {
            JsonArray list = new JsonArray();
            for (String id : b.store.blacklistOf(r.user.id)) {
                Store.User user = b.store.users.get(id);
                if (user != null) {
                    list.add(userEntity(user));
                }
            }
            return list;
        });

        // ---- WebApiByCloud: friend requests (NewFriendListActivity)

        b.signedIn("FriendApplyList", r -> {
            JsonArray list = new JsonArray();
            List<Store.FriendRequest> requests = new ArrayList<>(b.store.friendRequests);
            Collections.reverse(requests);
            for (Store.FriendRequest request : requests) {
                Store.User from = b.store.users.get(request.fromId);
                if (request.toId.equals(r.user.id) && from != null) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", request.id);
                    row.addProperty("u_id", from.id);
                    row.addProperty("u_name", from.name);
                    row.addProperty("u_headimgurl", from.head);
                    row.addProperty("hhNo", from.hhNo);
                    row.addProperty("message", request.message);
                    row.addProperty("state", request.state);
                    row.addProperty("createTime", time(request.time));
                    list.add(row);
                }
            }
            return list;
        });
        b.signedIn("AgreeFriendApply", r -> {
            Store.FriendRequest request = request(b, r);
            request.state = "1";
            if (!b.store.areFriends(request.fromId, request.toId)) {
                b.store.befriend(request.fromId, request.toId);
            }
            return "";
        });
        b.signedIn("RefuseFriendApply", r -> {
            request(b, r).state = "2";
            return "";
        });

        // ---- WebApiByCloud: my friend groups

        b.signedIn("FriendGroupList", r -> {
            JsonArray list = new JsonArray();
            for (Store.FriendGroup group : b.store.friendGroups) {
                if (group.ownerId.equals(r.user.id)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", group.id);
                    row.addProperty("name", group.name);
                    row.addProperty("u_zh", r.user.id);
                    list.add(row);
                }
            }
            return list;
        });
        b.signedIn("AddFriendGroup", r -> {
            String name = groupName(b, r, null);
            Store.FriendGroup group = new Store.FriendGroup();
            group.id = b.store.newContactId();
            group.ownerId = r.user.id;
            group.name = name;
            b.store.friendGroups.add(group);
            return "";
        });
        b.signedIn("EditFriendGroup", r -> {
            Store.FriendGroup group = friendGroup(b, r);
            group.name = groupName(b, r, group);
            return "";
        });
        b.signedIn("DeleteFriendGroup", r -> {
            Store.FriendGroup group = friendGroup(b, r);
            b.store.friendGroups.remove(group);
            for (Store.Friend friend : b.store.friendsOf(r.user.id).values()) {
                if (group.id.equals(friend.friendGroup)) {
                    friend.friendGroup = "";
                }
            }
            return "";
        });
        b.signedIn("SetFriendGroup", r -> {
            Store.Friend friend = b.store.friendsOf(r.user.id).get(r.str("friendId"));
            if (friend == null) {
                throw new Backend.Failure("非好友不能分组");
            }
            friend.friendGroup = friendGroup(b, r).id;
            return "";
        });

        // ---- WebApiByCloud: phone book, sharing, help and feedback

        b.signedIn("MatchUserByPhone", r -> {
            JsonArray list = new JsonArray();
            JsonElement phones = r.param.get("phones");
            if (phones != null && phones.isJsonArray()) {
                for (JsonElement phone : phones.getAsJsonArray()) {
                    Store.User user = b.store.byPhone(phone.getAsString().replace(" ", "").replace("-", ""));
                    if (user != null && user != r.user && "0".equals(user.phoneSearch)) {
                        JsonObject row = new JsonObject();
                        row.addProperty("u_zh", user.id);
                        row.addProperty("u_sj", phone.getAsString());
                        row.addProperty("u_headimgurl", user.head);
                        row.addProperty("avatar", user.head);
                        row.addProperty("u_name", user.name);
                        row.addProperty("friend", b.store.areFriends(r.user.id, user.id) ? "1" : "0");
                        list.add(row);
                    }
                }
            }
            return list;
        });
        b.signedIn("SharingFriends", r -> {
            Store.User friend = user(b, r.str("friendID"));
            if (!b.store.areFriends(r.user.id, friend.id)) {
                throw new Backend.Failure("对方不是你的好友");
            }
            ShareMessage share = share(r);
            RongIMClient.deliverMessage(r.user.id, Conversation.ConversationType.PRIVATE, friend.id, r.user.id, share);
            RongIMClient.deliverMessage(friend.id, Conversation.ConversationType.PRIVATE, r.user.id, r.user.id, share);
            return "";
        });
        b.signedIn("SharingGroups", r -> {
            Store.Group group = b.store.groups.get(r.str("gid"));
            if (group == null || !group.members.containsKey(r.user.id)) {
                throw new Backend.Failure("你不在该群中");
            }
            ShareMessage share = share(r);
            for (String member : group.members.keySet()) {
                RongIMClient.deliverMessage(member, Conversation.ConversationType.GROUP, group.id, r.user.id, share);
            }
            return "";
        });
        b.signedIn("GetHelpDocList", r -> {
            JsonArray list = new JsonArray();
            for (Store.HelpDoc doc : b.store.helpDocs) {
                JsonObject row = new JsonObject();
                row.addProperty("id", doc.id);
                row.addProperty("title", doc.title);
                row.addProperty("describe", doc.describe);
                row.addProperty("contents", doc.contents);
                row.addProperty("typeid", r.str("keyword"));
                list.add(row);
            }
            return list;
        });
        b.signedIn("AddSuggest", r -> {
            if (r.str("detail").trim().isEmpty()) {
                throw new Backend.Failure("请输入您的反馈");
            }
            Store.Suggest suggest = new Store.Suggest();
            suggest.userId = r.user.id;
            suggest.detail = r.str("detail");
            suggest.typeId = r.str("typeID");
            b.store.suggests.add(suggest);
            return "";
        });
        b.signedIn("GetHandleResult", r -> {
            List<Store.Suggest> mine = new ArrayList<>();
            for (Store.Suggest suggest : b.store.suggests) {
                if (suggest.userId.equals(r.user.id)) {
                    mine.add(0, suggest);
                }
            }
            int size = Math.max(1, number(r.str("pageCount"), 10));
            int from = (Math.max(1, number(r.str("pageIndex"), 1)) - 1) * size;
            JsonArray list = new JsonArray();
            for (int i = from; i < mine.size() && i < from + size; i++) {
                Store.Suggest suggest = mine.get(i);
                JsonObject row = new JsonObject();
                row.addProperty("detail", suggest.detail);
                row.addProperty("state", suggest.state);
                row.addProperty("handleResult", suggest.handleResult);
                row.addProperty("createTime", time(suggest.time));
                row.addProperty("handleTime", suggest.handleTime == 0 ? "" : time(suggest.handleTime));
                list.add(row);
            }
            return list;
        });
    }

    private static Store.User user(Backend b, String id) throws Backend.Failure {
        Store.User user = b.store.users.get(id);
        if (user == null) {
            throw new Backend.Failure("404");
        }
        return user;
    }

    /** UserEntity (also GetUserInfoByPhoneResponse.ResultEntity). */
    static JsonObject userEntity(Store.User user) {
        JsonObject entity = new JsonObject();
        entity.addProperty("id", user.id);
        entity.addProperty("nickname", user.name);
        entity.addProperty("portraitUri", user.head);
        entity.addProperty("hhNo", user.hhNo);
        entity.addProperty("signature", user.signature);
        return entity;
    }

    /** GetUserInfoByIdResponse1.ResultEntity: the user with my remark, my group for him and whether I blocked him. */
    private static JsonObject asISeeHim(Backend b, Store.User me, Store.User him) {
        Store.Friend friend = b.store.friendsOf(me.id).get(him.id);
        JsonObject result = new JsonObject();
        result.add("user", userEntity(him));
        result.addProperty("displayName", friend != null && !friend.displayName.isEmpty() ? friend.displayName : him.name);
        Store.FriendGroup group = friend == null ? null : groupById(b, me.id, friend.friendGroup);
        result.addProperty("groupName", friend == null ? "" : group == null ? DEFAULT_GROUP : group.name);
        result.addProperty("fgroupId", group == null ? "" : group.id);
        result.addProperty("black", b.store.blacklistOf(me.id).contains(him.id) ? "1" : "0");
        return result;
    }

    /** FriendshipAllBygroupResponse.result: my friends under my default group then each of my own groups. */
    private static JsonArray friendsByGroup(Backend b, Store.User me, Store.Group chatGroup) {
        List<Store.FriendGroup> groups = new ArrayList<>();
        groups.add(null);
        for (Store.FriendGroup group : b.store.friendGroups) {
            if (group.ownerId.equals(me.id)) {
                groups.add(group);
            }
        }
        JsonArray result = new JsonArray();
        for (Store.FriendGroup group : groups) {
            JsonArray users = new JsonArray();
            for (Map.Entry<String, Store.Friend> entry : b.store.friendsOf(me.id).entrySet()) {
                Store.Friend friend = entry.getValue();
                Store.User user = b.store.users.get(entry.getKey());
                Store.FriendGroup his = groupById(b, me.id, friend.friendGroup);
                if (user == null || his != group) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("status", FRIEND);
                row.add("user", userEntity(user));
                row.addProperty("displayName", friend.displayName.isEmpty() ? user.name : friend.displayName);
                row.addProperty("updatedAt", time(friend.since));
                row.addProperty("signature", user.signature);
                row.addProperty("ismember", chatGroup != null && chatGroup.members.containsKey(user.id) ? "1" : "0");
                users.add(row);
            }
            JsonObject row = new JsonObject();
            row.addProperty("groupName", group == null ? DEFAULT_GROUP : group.name);
            row.add("l_user", users);
            result.add(row);
        }
        return result;
    }

    private static Store.FriendGroup groupById(Backend b, String ownerId, String id) {
        for (Store.FriendGroup group : b.store.friendGroups) {
            if (group.ownerId.equals(ownerId) && group.id.equals(id)) {
                return group;
            }
        }
        return null;
    }

    private static Store.FriendGroup friendGroup(Backend b, Backend.Request r) throws Backend.Failure {
        Store.FriendGroup group = groupById(b, r.user.id, r.str("id"));
        if (group == null) {
            throw new Backend.Failure("分组不存在");
        }
        return group;
    }

    private static String groupName(Backend b, Backend.Request r, Store.FriendGroup self) throws Backend.Failure {
        String name = r.str("name").trim();
        if (name.isEmpty()) {
            throw new Backend.Failure("请输入组名");
        }
        for (Store.FriendGroup group : b.store.friendGroups) {
            if (group != self && group.ownerId.equals(r.user.id) && group.name.equals(name)) {
                throw new Backend.Failure("该分组已存在");
            }
        }
        return name;
    }

    private static Store.FriendRequest request(Backend b, Backend.Request r) throws Backend.Failure {
        for (Store.FriendRequest request : b.store.friendRequests) {
            if (request.id.equals(r.str("id")) && request.toId.equals(r.user.id)) {
                if (!"0".equals(request.state)) {
                    throw new Backend.Failure("该请求已处理");
                }
                return request;
            }
        }
        throw new Backend.Failure("好友请求不存在");
    }

    private static ShareMessage share(Backend.Request r) {
        JsonObject extra = new JsonObject();
        // the game's page on the find tab's site, which the receiver opens with his own uid and token
        extra.addProperty("gameUrl", KTConstant.shop.replace("uid=", "type=" + r.str("typeName")));
        extra.addProperty("gameImg", "");
        ShareMessage share = new ShareMessage();
        share.setContent("[分享]" + r.str("typeName"));
        share.setExtra(extra.toString());
        return share;
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
