/*
 * Groups a list of UserCashDetail records under one month string with a selection flag, in the
 * same shape as GetOrderUpgradeBean but implementing Serializable.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserCashListBean implements Serializable{
    String month;
    /**
     * Defaults to true, so a new instance counts as chosen until setChoose(false) is called.
     */
    boolean isChoose = true;
    ArrayList<UserCashDetail>Detail;

    public ArrayList<UserCashDetail> getDetail() {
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

    public void setDetail(ArrayList<UserCashDetail> detail) {
        Detail = detail;
    }

    public void setMonth(String month) {
        this.month = month;
    }

}
