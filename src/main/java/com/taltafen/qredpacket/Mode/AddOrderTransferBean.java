/*
 * Carries the fields of one transfer record as strings, with a getter and setter for each; values
 * go in and come out unchanged. It implements Serializable, so its default serialized form follows
 * the field list and changes if fields are added, removed or retyped.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class AddOrderTransferBean implements Serializable {


    String o_dh;
    String createTime;
    /**
     * The amount is kept as text exactly as supplied; no parsing or range check happens here, so
     * any arithmetic must convert it first.
     */
    String amount;
    String note;
    String id;
    String to_zh;
    String from_zh;
    String to_name;

    public String getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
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
