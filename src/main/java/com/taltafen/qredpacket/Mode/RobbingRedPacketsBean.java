/*
 * Carries one red-packet record as plain strings: amounts, counts, status flags, countdown
 * seconds, sender and receiver details, and a list of DTItem entries, with one getter and one
 * setter per field and no logic between them. Several fields change meaning with the packet type
 * in typeID, so check that value before reading r_number, rec_number, robFlag or seconds. Every
 * field starts as null and stays so until its setter is called.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;
import java.util.ArrayList;

public class RobbingRedPacketsBean implements Serializable{

    /**
     * Amounts are kept as text, so any arithmetic, such as comparing amount with amountTotal,
     * needs parsing first and must handle null or non-numeric values.
     */
    String amount;  //    '记录金额',
    String amountTotal; //     '总金额',
    /**
     * Java serialization of this bean writes this list and each of its elements, so it fails if a
     * DTItem in the list is not serializable.
     */
    ArrayList<DTItem> dt_item;

    String gid;     //     type=2  , 'G_ID'
    String id;  //     '数据id',
    String mine ;   //    '1为已领取,主要是团红包已经领取了就不能再领取了',
    String r_name;  //     '红包名字'
    /**
     * Counts are strings too; with type 2, an r_number of "5" and a rec_number of "2" mean 5 - 2 =
     * 3 already taken, once both are parsed.
     */
    String r_number ;   //     'type='1'时:私包已抢个数,  type='2'时,团包红包个数',
    String rec_number;  //     'type='1'时,私包更新不涉及,  type='2'时,就是剩余的红包个数',

    String receiver_head    ;
    String receiver_name    ;
    /**
     * Flag values must be compared as text, for example "0".equals(robFlag), since the field is a
     * String and may be null.
     */
    String robFlag  ;   //     'type='1'时:0已抢, 1已抢完, 2,未开始',

           /**
            * type='1'时:每个私包红包都有时间设置,为0就不需,
            * type='2'时:此时是多少秒后开包<br>
            */
    String seconds;
    String stopFlag;//  type=1  , 'R_STOP 1为禁用',
    String typeID;

    String u_headimgurl ;   //    '发送者头像',
    String u_name   ;   //     '发送者名字'

    public String getAmount() {
        return amount;
    }

    public String getAmountTotal() {
        return amountTotal;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this bean.
     */
    public ArrayList<DTItem> getDt_item() {
        return dt_item;
    }

    public String getGid() {
        return gid;
    }

    public String getId() {
        return id;
    }

    public String getMine() {
        return mine;
    }

    public String getR_name() {
        return r_name;
    }

    public String getR_number() {
        return r_number;
    }

    public String getRec_number() {
        return rec_number;
    }

    public String getReceiver_head() {
        return receiver_head;
    }

    public String getReceiver_name() {
        return receiver_name;
    }

    public String getRobFlag() {
        return robFlag;
    }

    public String getSeconds() {
        return seconds;
    }

    public String getStopFlag() {
        return stopFlag;
    }

    public String getTypeID() {
        return typeID;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_name() {
        return u_name;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAmountTotal(String amountTotal) {
        this.amountTotal = amountTotal;
    }

    public void setDt_item(ArrayList<DTItem> dt_item) {
        this.dt_item = dt_item;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public void setR_name(String r_name) {
        this.r_name = r_name;
    }

    public void setR_number(String r_number) {
        this.r_number = r_number;
    }

    public void setRec_number(String rec_number) {
        this.rec_number = rec_number;
    }

    public void setReceiver_head(String receiver_head) {
        this.receiver_head = receiver_head;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setRobFlag(String robFlag) {
        this.robFlag = robFlag;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public void setStopFlag(String stopFlag) {
        this.stopFlag = stopFlag;
    }

    public void setTypeID(String typeID) {
        this.typeID = typeID;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }
}
