/*
 * Stand-in for the RongCloud IM SDK (io.rong.imkit.userInfoCache.RongUserInfoManager): the user and
 * group info cache. A miss asks the app's provider (RongIM.setUserInfoProvider /
 * setGroupInfoProvider) and caches the answer when the app asked for caching.
 */
package io.rong.imkit.userInfoCache;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

public class RongUserInfoManager {

    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();

    private final Map<String, UserInfo> users = new HashMap<>();
    private final Map<String, Group> groups = new HashMap<>();
    private RongIM.UserInfoProvider userInfoProvider;
    private boolean cacheUsers;
    private RongIM.GroupInfoProvider groupInfoProvider;
    private boolean cacheGroups;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.userInfoProvider = provider;
        this.cacheUsers = isCacheUserInfo;
    }

    public void setGroupInfoProvider(RongIM.GroupInfoProvider provider, boolean isCacheGroupInfo) {
        this.groupInfoProvider = provider;
        this.cacheGroups = isCacheGroupInfo;
    }

    public synchronized void setUserInfo(UserInfo info) {
        if (info != null && info.getUserId() != null) {
            users.put(info.getUserId(), info);
        }
    }

    public synchronized void setGroupInfo(Group group) {
        if (group != null && group.getId() != null) {
            groups.put(group.getId(), group);
        }
    }

    /** Never null: an unknown user comes back as (id, id, Uri.EMPTY) and is not cached. */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo cached = users.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        // The app's provider is asked at once, on the caller's thread, and an unknown user still
        // gets an entry made from its id; the SDK's manager asks the provider on a worker thread
        // and returns null until an answer is cached.
        UserInfo info = userInfoProvider == null ? null : userInfoProvider.getUserInfo(userId);
        if (info == null) {
            return new UserInfo(userId, userId, Uri.EMPTY);
        }
        if (cacheUsers) {
            setUserInfo(info);
        }
        return info;
    }

    /** Null when neither the cache nor the app's provider knows the group. */
    public Group getGroupInfo(String groupId) {
        synchronized (this) {
            Group cached = groups.get(groupId);
            if (cached != null) {
                return cached;
            }
        }
        Group group = groupInfoProvider == null ? null : groupInfoProvider.getGroupInfo(groupId);
        if (group != null && cacheGroups) {
            setGroupInfo(group);
        }
        return group;
    }
}
