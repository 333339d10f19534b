/*
 * Holds upgrade setup data as three strings, a list of note strings and a list of DTdict entries,
 * with getters and setters that store and return the references unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class InitGroupUpgradeBean implements Serializable{
    String maxMemberCount;
    String prodID;
    String rechargeTime;
    /**
     * Both lists are null until set. The getters return the stored lists themselves, so edits by
     * one caller show through every holder of this bean.
     */
    ArrayList<String> note;
    ArrayList<DTdict> dt_dict;

    public ArrayList<DTdict> getDt_dict() {
        return dt_dict;
    }

    public String getMaxMemberCount() {
        return maxMemberCount;
    }

    public ArrayList<String> getNote() {
        return note;
    }

    public String getProdID() {
        return prodID;
    }

    public String getRechargeTime() {
        return rechargeTime;
    }

    public void setDt_dict(ArrayList<DTdict> dt_dict) {
        this.dt_dict = dt_dict;
    }

    public void setMaxMemberCount(String maxMemberCount) {
        this.maxMemberCount = maxMemberCount;
    }

    public void setNote(ArrayList<String> note) {
        this.note = note;
    }

    public void setProdID(String prodID) {
        this.prodID = prodID;
    }

    public void setRechargeTime(String rechargeTime) {
        this.rechargeTime = rechargeTime;
    }
}
