/*
 * Holds a group's id, name and u_zh, plus a click flag that starts false and changes only through
 * setClick.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class FriendGroupListBean implements Serializable {



    String id;
    String name;
    String u_zh;
    /**
     * This flag defaults to false, so isClick() has a defined value before any setter runs, unlike
     * the string fields, which start null.
     */
    boolean isClick=false;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getU_zh() {
        return u_zh;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
