/*
 * Holds one transfer detail with both sides recorded: from_zh, name_from and img_from for one
 * party, to_zh, name_to and img_to for the other, plus an id, order number, amount, note, and
 * separate date and time strings. Each field has a plain getter and setter that store and return
 * values unchanged. The class is Serializable, so its default serialized form follows this field
 * set.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class DetailBean implements Serializable {


    /**
     * Date and time are separate strings and nothing joins them, so callers that need a single
     * timestamp must combine tran_date and tran_time themselves.
     */
    String tran_time;
    String from_zh;
    String note;
    String img_to;
    String id;
    String to_zh;
    String o_dh;
    String name_to;
    String name_from;
    String tran_date;
    String img_from;
    /**
     * amount is text; no sign or format rule is applied to it here.
     */
    String amount;

    public String getAmount() {
        return amount;
    }

    public String getFrom_zh() {
        return from_zh;
    }

    public String getId() {
        return id;
    }

    public String getImg_from() {
        return img_from;
    }

    public String getImg_to() {
        return img_to;
    }

    public String getName_from() {
        return name_from;
    }

    public String getName_to() {
        return name_to;
    }

    public String getNote() {
        return note;
    }

    public String getO_dh() {
        return o_dh;
    }

    public String getTo_zh() {
        return to_zh;
    }

    public String getTran_date() {
        return tran_date;
    }

    public String getTran_time() {
        return tran_time;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFrom_zh(String from_zh) {
        this.from_zh = from_zh;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg_from(String img_from) {
        this.img_from = img_from;
    }

    public void setImg_to(String img_to) {
        this.img_to = img_to;
    }

    public void setName_from(String name_from) {
        this.name_from = name_from;
    }

    public void setName_to(String name_to) {
        this.name_to = name_to;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public void setTo_zh(String to_zh) {
        this.to_zh = to_zh;
    }

    public void setTran_date(String tran_date) {
        this.tran_date = tran_date;
    }

    public void setTran_time(String tran_time) {
        this.tran_time = tran_time;
    }
}
