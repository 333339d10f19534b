/*
 * Models one card transfer record: the account, the order number and its state, the amount and
 * note, the receiving card's holder, number and bank, the user's own name and card number, a date
 * range and a check remark. Each field is a string with a plain getter and setter, and no method
 * checks the fields or links them to each other. It is Serializable, so its default serialized
 * form tracks the field list.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class CardTransferRecordBean implements Serializable {


    String u_zh; //账号
    String o_dh; //单号
    /**
     * Nothing enforces that start_date comes before end_date; the pair is stored as given.
     */
    String start_date; //开始日期
    String o_zt; //单号状态
    String amount;//金额
    String note; //说明
    String receiveName;
    String receiveCardNo;
    String receiveBank;
     String end_date; //结束日期

    public String getU_zh() {
        return u_zh;
    }

    public String getO_dh() {
        return o_dh;
    }

    public String getAmount() {
        return amount;
    }

    public String getO_zt() {
        return o_zt;
    }

    public String getNote() {
        return note;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getCheck_reason() {
        return check_reason;
    }

    public String getReceiveBank() {
        return receiveBank;
    }

    public String getReceiveCardNo() {
        return receiveCardNo;
    }

    public String getReceiveName() {
        return receiveName;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getUserCardNo() {
        return userCardNo;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * These fields are declared after the getters that use them, which Java allows because field
     * order within a class does not affect access from methods.
     */
    String check_reason; //审核备注
    String userName;
    String  userCardNo;

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setO_zt(String o_zt) {
        this.o_zt = o_zt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setCheck_reason(String check_reason) {
        this.check_reason = check_reason;
    }

    public void setReceiveBank(String receiveBank) {
        this.receiveBank = receiveBank;
    }

    public void setReceiveCardNo(String receiveCardNo) {
        this.receiveCardNo = receiveCardNo;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setUserCardNo(String userCardNo) {
        this.userCardNo = userCardNo;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
