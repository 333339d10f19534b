/*
 * Holds one group's id, name, description and head image address behind getters. Nothing in this
 * class assigns the fields, so they stay null unless something outside the class fills them.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * A group of the group lists (GetGroupListOfUser l_groupAll, search results); passed between screens in an Intent.
 */
public class LgroupAll implements Serializable {
    private String gid;
    private String g_name;
    private String g_desc;
    private String u_headimgurl;

    public String getGid() {
        return gid;
    }

    public String getG_name() {
        return g_name;
    }

    public String getG_desc() {
        return g_desc;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }
}
