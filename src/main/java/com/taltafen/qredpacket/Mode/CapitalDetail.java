/*
 * Describes one money movement: its source's picture, name and type id, an order reference, an
 * amount, and a creation time and month. All values are strings passed through getters and setters
 * unchanged, so formatting and parsing belong to callers. GetCapitalListBean groups these entries
 * into a list for each month.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class CapitalDetail implements Serializable {


    String id;
    String sourcePic;
    String sourceName;
    String sourceTypeID;
    String o_dh;
    /**
     * The amount and both time fields are raw strings; sorting or summing them as text gives
     * lexical order, not numeric or chronological order, unless callers convert them.
     */
    String amount;
    String createTime;
    String createMonth;

    public String getAmount() {
        return amount;
    }

    public String getCreateMonth() {
        return createMonth;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getO_dh() {
        return o_dh;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getSourcePic() {
        return sourcePic;
    }

    public String getSourceTypeID() {
        return sourceTypeID;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCreateMonth(String createMonth) {
        this.createMonth = createMonth;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setO_dh(String o_dh) {
        this.o_dh = o_dh;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSourcePic(String sourcePic) {
        this.sourcePic = sourcePic;
    }

    public void setSourceTypeID(String sourceTypeID) {
        this.sourceTypeID = sourceTypeID;
    }
}
