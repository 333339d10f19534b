/*
 * Holds one history line as received; it is Serializable so it can travel in an Intent or Bundle
 * with its parent bean. typeID, r_id, the time and the amount are all strings, so any arithmetic
 * on amount needs parsing first.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

/**
 * One line of the red-packet history (HistoryRedPacketBean.items).
 */
public class Items implements Serializable {
    private String typeID;
    private String r_id;
    private String r_name;
    private String u_name;
    private String note;
    private String createTime;
    private String amount;

    public String getTypeID() {
        return typeID;
    }

    public String getR_id() {
        return r_id;
    }

    public String getR_name() {
        return r_name;
    }

    public String getU_name() {
        return u_name;
    }

    public String getNote() {
        return note;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAmount() {
        return amount;
    }
}
