/*
 * Holds one month's list of DetailBean entries with a selection flag that starts out set.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchTransferBean implements Serializable {

    ArrayList<DetailBean> Detail;

    String month;
    /**
     * Starts true, so a newly built bean counts as chosen until setChoose(false) is called.
     */
    boolean isChoose = true;

    public ArrayList<DetailBean> getDetail() {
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

    public void setDetail(ArrayList<DetailBean> detail) {
        Detail = detail;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
