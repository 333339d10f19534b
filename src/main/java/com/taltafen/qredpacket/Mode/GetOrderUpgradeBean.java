/*
 * Groups a list of ImproveDetail records under one month string, together with a selection flag.
 * Unlike most beans here, it does not implement Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.util.ArrayList;

public class GetOrderUpgradeBean {
    String month;
    /**
     * Starts true, so a new instance counts as chosen until setChoose(false) is called.
     */
    boolean isChoose = true;
    ArrayList<ImproveDetail> Detail;

    public ArrayList<ImproveDetail> getDetail() {
        return Detail;
    }

    public String getMonth() {
        return month;
    }

    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    public void setDetail(ArrayList<ImproveDetail> detail) {
        Detail = detail;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
