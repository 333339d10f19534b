/*
 * Groups the result of one search: matching friends, group members and groups, plus the filter
 * text that produced them, each reachable through its own getter and setter.
 */
package com.taltafen.qredpacket.Mode;

import cn.rongcloud.im.db.Friend;
import cn.rongcloud.im.db.GroupMember;
import cn.rongcloud.im.db.Groups;

import java.util.List;

public class SearchResult {
    private List<Friend> mFriendList;
    private List<GroupMember> mMemberInfos;
    private List<Groups> mGroupList;
    private String filterStr;

    public String getFilterStr() {
        return filterStr;
    }

    public void setFilterStr(String filterStr) {
        this.filterStr = filterStr;
    }

    /**
     * Lists are stored and returned by reference, not copied, and stay null until a setter
     * supplies them.
     */
    public List<Friend> getFriendList() {
        return mFriendList;
    }

    public void setFriendList(List<Friend> mFriendList) {
        this.mFriendList = mFriendList;
    }

    public List<Groups> getGroupList() {
        return mGroupList;
    }

    public void setGroupList(List<Groups> mGroupList) {
        this.mGroupList = mGroupList;
    }

    public List<GroupMember> getmMemberInfos() {
        return mMemberInfos;
    }

    public void setmMemberInfos(List<GroupMember> mMemberInfos) {
        this.mMemberInfos = mMemberInfos;
    }
}
