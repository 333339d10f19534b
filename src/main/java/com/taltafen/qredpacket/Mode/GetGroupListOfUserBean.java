/*
 * Pairs an LgroupAll list with an LgroupMy list; the accessors store and return the list
 * references themselves rather than copies.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetGroupListOfUserBean implements Serializable {

    /**
     * Both lists stay null until set, so a caller iterating either must check for null first.
     */
    ArrayList<LgroupAll> l_groupAll;
    ArrayList<LgroupMy> l_groupMy;

    public ArrayList<LgroupAll> getL_groupAll() {
        return l_groupAll;
    }

    public ArrayList<LgroupMy> getL_groupMy() {
        return l_groupMy;
    }

    public void setL_groupAll(ArrayList<LgroupAll> l_groupAll) {
        this.l_groupAll = l_groupAll;
    }

    public void setL_groupMy(ArrayList<LgroupMy> l_groupMy) {
        this.l_groupMy = l_groupMy;
    }

}
