/*
 * Holds one record of GetOrderUpgradeBean's Detail list as seven strings, with plain getters and
 * setters that store and return values unchanged.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class ImproveDetail implements Serializable{
    /**
     * create_time and createMonth are separate fields, and setting one does not update the other.
     * Code that groups records by month reads createMonth exactly as stored.
     */
    String create_time;
    String createMonth;
    String id;
    String prod_id;
    String prod_name;
    String sourcePic;
    /**
     * total_pay is text, so parse it before adding records together, e.g. with new
     * BigDecimal("30.00"). Concatenating the strings "30.00" and "5" gives "30.005", not a sum.
     */
    String total_pay;

    public String getCreate_time() {
        return create_time;
    }

    public String getCreateMonth() {
        return createMonth;
    }

    public String getId() {
        return id;
    }

    public String getProd_id() {
        return prod_id;
    }

    public String getProd_name() {
        return prod_name;
    }

    public String getSourcePic() {
        return sourcePic;
    }

    public String getTotal_pay() {
        return total_pay;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setCreateMonth(String createMonth) {
        this.createMonth = createMonth;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public void setSourcePic(String sourcePic) {
        this.sourcePic = sourcePic;
    }

    public void setTotal_pay(String total_pay) {
        this.total_pay = total_pay;
    }
}
