/*
 * Every public method is a one-line wrapper that names an action and lists its argument name/value
 * pairs, and all the work happens in post. post builds the form with the login fields read from
 * preferences on each call, encodes it with encode, sends it, reads the body with read and parses
 * it with the shared Gson into the given reply class. Calls block until a reply arrives or a
 * timeout fires. Only transport and parsing failures raise HttpException; the server's code is
 * left in the returned object for the caller to check.
 */
package cn.rongcloud.im.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.taltafen.qredpacket.http.Url;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.im.server.network.http.HttpException;
import cn.rongcloud.im.server.response.AddGroupMemberResponse;
import cn.rongcloud.im.server.response.BlackListResponse;
import cn.rongcloud.im.server.response.BlackResponse;
import cn.rongcloud.im.server.response.CreateGroupResponse;
import cn.rongcloud.im.server.response.DeleteFriendResponse;
import cn.rongcloud.im.server.response.DeleteGroupMemberResponse;
import cn.rongcloud.im.server.response.FriendInvitationResponse;
import cn.rongcloud.im.server.response.FriendshipAllBygroupResponse;
import cn.rongcloud.im.server.response.GetGroupInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberInfoResponse;
import cn.rongcloud.im.server.response.GetGroupMemberResponse;
import cn.rongcloud.im.server.response.GetGroupsResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse;
import cn.rongcloud.im.server.response.GetUserInfoByIdResponse1;
import cn.rongcloud.im.server.response.GetUserInfoByPhoneResponse;
import cn.rongcloud.im.server.response.SetFriendDisplayNameResponse;
import cn.rongcloud.im.server.response.SetGroupDescResponse;
import cn.rongcloud.im.server.response.SetGroupNameResponse;
import cn.rongcloud.im.server.response.SetGroupPortraitResponse;

/**
 * Synchronous client of the IM server (friends, groups, members, blacklist). Call it off the UI
 * thread (AsyncTaskManager). Every call is a form POST to Url.host + "SealAction.ashx" with
 * "action" = the method name, "u_id" and "token" of the logged-in user (SharedPreferences
 * "config": loginid, loginToken) and one field per argument, named as the parameter (lists joined
 * with ","). The reply is JSON {code, result}; 200 means done.
 */
public class SealAction {

    /**
     * Concatenated to Url.host with no separator, so the host string has to supply the trailing
     * slash.
     */
    private static final String SERVICE = "SealAction.ashx";
    /**
     * Milliseconds, used for both the connect and the read timeout, so a silent server fails a
     * call after 15 s of waiting at either stage.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Shared by all instances and threads; Gson keeps no per-call state, so concurrent background
     * calls can use it.
     */
    private static final Gson GSON = new Gson();

    /**
     * Only used to open the "config" preferences in post, so a new login takes effect on the next
     * call without a new instance.
     */
    private Context mContext;

    public SealAction(Context context) {
        this.mContext = context;
    }

    /** A group (name, portrait, bulletin, flags, my role). */
    public GetGroupInfoResponse getGroupInfo(String groupId) throws HttpException {
        return post("getGroupInfo", GetGroupInfoResponse.class, "groupId", groupId);
    }

    /** The groups I am in. */
    public GetGroupsResponse getGroups() throws HttpException {
        return post("getGroups", GetGroupsResponse.class);
    }

    /** The members of a group. */
    public GetGroupMemberResponse getGroupMember(String groupId) throws HttpException {
        return post("getGroupMember", GetGroupMemberResponse.class, "groupId", groupId);
    }

    /** The members of a group sorted by sortType ("", "online", "lasttime", "addtime"). */
    public GetGroupMemberResponse getGroupMember_1(String groupId, String sortType) throws HttpException {
        // sortType is sent as given; null becomes an empty value in encode, the same as "".
        return post("getGroupMember_1", GetGroupMemberResponse.class, "groupId", groupId, "sortType", sortType);
    }

    /** One member of a group. */
    public GetGroupMemberInfoResponse getGroupMemberInfo(String groupId, String userId) throws HttpException {
        return post("getGroupMemberInfo", GetGroupMemberInfoResponse.class, "groupId", groupId, "userId", userId);
    }

    /** A new group of me and memberIds. */
    public CreateGroupResponse createGroup(String name, List<String> memberIds) throws HttpException {
        return post("createGroup", CreateGroupResponse.class, "name", name, "memberIds", join(memberIds));
    }

    public AddGroupMemberResponse addGroupMember(String groupId, List<String> memberIds) throws HttpException {
        return post("addGroupMember", AddGroupMemberResponse.class, "groupId", groupId, "memberIds", join(memberIds));
    }

    public DeleteGroupMemberResponse deleGroupMember(String groupId, List<String> memberIds) throws HttpException {
        return post("deleGroupMember", DeleteGroupMemberResponse.class, "groupId", groupId, "memberIds", join(memberIds));
    }

    public SetGroupNameResponse setGroupName(String groupId, String name) throws HttpException {
        return post("setGroupName", SetGroupNameResponse.class, "groupId", groupId, "name", name);
    }

    /** The group bulletin. */
    public SetGroupDescResponse setGroupDesc(String groupId, String desc) throws HttpException {
        return post("setGroupDesc", SetGroupDescResponse.class, "groupId", groupId, "desc", desc);
    }

    public SetGroupPortraitResponse setGroupPortrait(String groupId, String portraitUri) throws HttpException {
        return post("setGroupPortrait", SetGroupPortraitResponse.class, "groupId", groupId, "portraitUri", portraitUri);
    }

    public GetUserInfoByIdResponse getUserInfoById(String userId) throws HttpException {
        return post("getUserInfoById", GetUserInfoByIdResponse.class, "userId", userId);
    }

    /** A user as I see him: remark name, friend group, blacklisted. */
    public GetUserInfoByIdResponse1 getUserInfoById1(String userId) throws HttpException {
        return post("getUserInfoById1", GetUserInfoByIdResponse1.class, "userId", userId);
    }

    /** The same as getUserInfoById1, found by HaiHai number. */
    public GetUserInfoByIdResponse1 friend_view(String hhNo) throws HttpException {
        return post("friend_view", GetUserInfoByIdResponse1.class, "hhNo", hhNo);
    }

    public GetUserInfoByPhoneResponse getUserInfoFromPhone(String region, String phone) throws HttpException {
        return post("getUserInfoFromPhone", GetUserInfoByPhoneResponse.class, "region", region, "phone", phone);
    }

    public FriendInvitationResponse sendFriendInvitation(String friendId, String message) throws HttpException {
        return post("sendFriendInvitation", FriendInvitationResponse.class, "friendId", friendId, "message", message);
    }

    public DeleteFriendResponse deleteFriend(String friendId) throws HttpException {
        return post("deleteFriend", DeleteFriendResponse.class, "friendId", friendId);
    }

    /** My remark name for a friend. */
    public SetFriendDisplayNameResponse setFriendDisplayName(String friendId, String displayName) throws HttpException {
        return post("setFriendDisplayName", SetFriendDisplayNameResponse.class, "friendId", friendId, "displayName", displayName);
    }

    public BlackResponse add_to_blacklist(String userId) throws HttpException {
        return post("add_to_blacklist", BlackResponse.class, "userId", userId);
    }

    public BlackResponse remove_from_blacklist(String userId) throws HttpException {
        return post("remove_from_blacklist", BlackResponse.class, "userId", userId);
    }

    public BlackListResponse blacklist() throws HttpException {
        return post("blacklist", BlackListResponse.class);
    }

    /** My friends by friend group. */
    public FriendshipAllBygroupResponse friendship_all_bygroup() throws HttpException {
        return post("friendship_all_bygroup", FriendshipAllBygroupResponse.class);
    }

    /** My friends by friend group, each marked ismember "1" when already in the group. */
    public FriendshipAllBygroupResponse friendlist_add_group(String groupId) throws HttpException {
        return post("friendlist_add_group", FriendshipAllBygroupResponse.class, "groupId", groupId);
    }

    /**
     * A null list becomes an empty string, not "null"; ["7","9"] becomes "7,9", which encode then
     * sends as 7%2C9.
     */
    private static String join(List<String> list) {
        return list == null ? "" : TextUtils.join(",", list);
    }

    /**
     * POSTs action with the login fields and the name/value pairs, and reads the JSON reply into
     * cls. Any failure (connection, HTTP status, unreadable reply) is an HttpException.
     */
    private <T> T post(String action, Class<T> cls, String... nameValues) throws HttpException {
        // Insertion order is kept, so the body starts with action, u_id and token and then the
        // arguments; an argument named "action", "u_id" or "token" would overwrite that value in
        // place.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("action", action);
        SharedPreferences sp = mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Missing preferences give empty strings, so a call made before login still goes out, with
        // an empty u_id and token.
        form.put("u_id", sp.getString("loginid", ""));
        form.put("token", sp.getString("loginToken", ""));
        // Walks the varargs in pairs, and i + 1 < length drops an unpaired trailing name; for
        // example ("groupId", "g1", "x") sends only groupId=g1.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.put(nameValues[i], nameValues[i + 1]);
        }
        // The body is built before any connection is opened, so an encoding failure never touches
        // the network.
        String body = encode(form);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(Url.host + SERVICE).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is already URL-encoded ASCII, so its UTF-8 byte count equals its length in
            // characters.
            byte[] bytes = body.getBytes("UTF-8");
            // Fixed-length streaming sends a Content-Length header and streams the body instead of
            // buffering it; writing more or fewer bytes than declared fails the request.
            conn.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                // Closed in finally so the stream is released even if write fails; the request
                // body is complete before the response code is read.
                out.close();
            }
            int status = conn.getResponseCode();
            // Any status other than 200, even another 2xx, is treated as a failure, and the error
            // body is not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException(action + ": HTTP " + status);
            }
            String reply = read(conn.getInputStream());
            // Gson returns null for an empty body, so a reply of "" gives null here, which becomes
            // the "empty reply" error.
            T result = GSON.fromJson(reply, cls);
            if (result == null) {
                throw new HttpException(action + ": empty reply");
            }
            return result;
        } catch (IOException e) {
            // Timeouts and connection errors arrive here; the action name is prefixed so the
            // message shows which call failed.
            throw new HttpException(action + ": " + e.getMessage(), e);
        } catch (JsonParseException e) {
            throw new HttpException(action + ": bad reply", e);
        } finally {
            // Releases the connection on every path, including the throw paths above.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> form) throws HttpException {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are URL-encoded as UTF-8 and a null value is sent as an empty
                // one; for example name "a b&c" becomes name=a+b%26c.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new HttpException(e);
        }
        return sb.toString();
    }

    /**
     * Collects the whole body before decoding, so a multi-byte UTF-8 character split across two
     * 4096-byte reads is not broken; any charset in the response headers is ignored.
     */
    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            // Closing here runs whether reading succeeds or throws, so post need not close the
            // stream itself.
            in.close();
        }
    }
}
