/*
 * Holds summary values as strings plus a list of Items, with getters and setters that store and
 * return values unchanged. Instances can pass through Java serialization.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class HistoryRedPacketBean implements Serializable{
    /**
     * counts, luckCount and totalAmount are text, so they must be parsed before any sum or
     * comparison.
     */
    String counts;
    String luckCount;
    String totalAmount;
    String u_headimgurl;
    String u_name;
    /**
     * Starts as an empty list rather than null, so getItems can be iterated on a new instance;
     * calling setItems(null) removes that guarantee.
     */
    ArrayList<Items> items = new ArrayList<>();

    public String getCounts() {
        return counts;
    }

    public ArrayList<Items> getItems() {
        return items;
    }

    public String getLuckCount() {
        return luckCount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public void setItems(ArrayList<Items> items) {
        this.items = items;
    }

    public void setLuckCount(String luckCount) {
        this.luckCount = luckCount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }
}
