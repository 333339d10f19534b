/*
 * Summarizes one month: the month, the in and out totals as strings, its CapitalDetail list, and a
 * choose flag that starts true.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetCapitalListBean implements Serializable {


    String month;
    String inAmount;
    String outAmount;
    boolean isChoose = true;

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public ArrayList<CapitalDetail> getDetail() {
        return Detail;
    }

    public void setDetail(ArrayList<CapitalDetail> detail) {
        Detail = detail;
    }

    /**
     * getDetail returns this same list object and setDetail stores the given reference, so edits
     * made through either are visible to both; the list stays null until it is set.
     */
    ArrayList<CapitalDetail> Detail;

    public String getInAmount() {
        return inAmount;
    }

    public String getMonth() {
        return month;
    }

    public String getOutAmount() {
        return outAmount;
    }

    public void setInAmount(String inAmount) {
        this.inAmount = inAmount;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOutAmount(String outAmount) {
        this.outAmount = outAmount;
    }
}
