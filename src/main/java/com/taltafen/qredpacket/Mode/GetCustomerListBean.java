/*
 * Pairs a working-time string with a list of LUser entries; the list is null until setL_User runs,
 * and the getter returns the stored list itself.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCustomerListBean implements Serializable {
    String workingTime;//时间


    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public ArrayList<LUser> getL_User() {
        return l_User;
    }

    public void setL_User(ArrayList<LUser> l_User) {
        this.l_User = l_User;
    }

    ArrayList<LUser> l_User;

}
