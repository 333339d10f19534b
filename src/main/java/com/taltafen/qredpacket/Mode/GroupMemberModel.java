/*
 * Exposes one eagerly created shared instance whose public groupMember list starts null and holds
 * whatever list a caller last assigned.
 */
package com.taltafen.qredpacket.Mode;

import cn.rongcloud.im.db.GroupMember;

import java.util.List;

public class GroupMemberModel {
    public List<GroupMember> groupMember;

    private static GroupMemberModel mInfoModel = new GroupMemberModel();

    public static GroupMemberModel getInstance() {
        return mInfoModel;
    }

}
