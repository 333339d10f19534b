/*
 * Groups Friend objects under a name, with a closed flag that starts false.
 */
package com.taltafen.qredpacket.Mode;

import cn.rongcloud.im.db.Friend;

import java.util.ArrayList;

public class FriendshipAllBygroupBean {

    String groupName;

    /**
     * Starts empty, so getFriendlist returns a list, not null, unless setFriendlist stored null;
     * callers get this same list object.
     */
    ArrayList<Friend> friendlist = new ArrayList<>();
    boolean isClose = false;

    public ArrayList<Friend> getFriendlist() {
        return friendlist;
    }

    public String getGroupName() {
        return groupName;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setFriendlist(ArrayList<Friend> friendlist) {
        this.friendlist = friendlist;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
