/*
 * Holds one order record as nine string fields, with plain getters and setters that store and
 * return each value unchanged. The fields include two matching pairs: from_name with from_zh, and
 * to_name with to_zh.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetOrderDetailBean implements Serializable{
    /**
     * The amount is text, so it must be parsed before any arithmetic or comparison. new
     * BigDecimal("12.50") keeps both decimal places exactly, whereas comparing the raw strings
     * puts "9" after "12".
     */
    String amount;
    String createTime;
    String from_name;
    String from_zh;
    String id;
    String note;
    String o_dh;
    String to_name;
    String to_zh;

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFrom_name() {
        return from_name;
    }

    public String getFrom_zh() {
        return from_zh;
    }

    public String getId() {
        return id;
    }

    public String getNote() {
        return note;
    }

    public String getO_dh() {
        return o_dh;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_zh() {
        return to_zh;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public void setFrom_zh(String from_zh) {
        this.from_zh = from_zh;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public void setTo_name(String to_name) {
        this.to_name = to_name;
    }

    public void setTo_zh(String to_zh) {
        this.to_zh = to_zh;
    }
}
