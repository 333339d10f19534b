/*
 * Holds one list entry as strings: u_id, u_name, u_zh, u_headimgurl and luck_King, plus an id,
 * note, amount and creation time. Each field is read and written through plain accessors with no
 * checks or derived values, so nulls pass through. Being Serializable with default serialization,
 * its stored form follows these fields.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class DTItem  implements Serializable{

    String u_id;
    /**
     * luck_King is a string, not a boolean, so callers must compare it to whatever text the source
     * uses; this class defines no true or false values.
     */
    String luck_King;
    String id;
    String note;
    String amount;
    String createTime;
    String u_name;
    String u_zh;
    String u_headimgurl;

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getLuck_King() {
        return luck_King;
    }

    public String getNote() {
        return note;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLuck_King(String luck_King) {
        this.luck_King = luck_King;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
