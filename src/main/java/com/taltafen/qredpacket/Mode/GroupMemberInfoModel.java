/*
 * Exposes one eagerly created shared instance whose public friendInfo field starts null and holds
 * whatever GroupMember a caller last stored.
 */
package com.taltafen.qredpacket.Mode;

import cn.rongcloud.im.db.GroupMember;

public class GroupMemberInfoModel {
    public GroupMember friendInfo;

    private static GroupMemberInfoModel mInfoModel = new GroupMemberInfoModel();

    public static GroupMemberInfoModel getInstance() {
        return mInfoModel;
    }

}
