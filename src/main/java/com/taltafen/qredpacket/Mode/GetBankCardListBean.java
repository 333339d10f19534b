/*
 * Holds one bank card entry for display: the bank name and number, logos, a background color,
 * param2, u_pic and a default marker. Every field is a string with a plain getter and setter;
 * nothing here formats the card number or checks the color.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetBankCardListBean implements Serializable {



    String backColor;
    String id;
    String bankName;
    String backLogoWhite;
    String bankLogo;
    String param2;
    String bankNo;
    /**
     * isDefault is a string rather than a boolean, so the test for the default card depends on the
     * exact text the source sends; this class defines no values for it.
     */
    String isDefault;
    String u_pic;

    public String getBackColor() {
        return backColor;
    }

    public String getBackLogoWhite() {
        return backLogoWhite;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public String getId() {
        return id;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getParam2() {
        return param2;
    }

    public String getU_pic() {
        return u_pic;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }

    public void setBackLogoWhite(String backLogoWhite) {
        this.backLogoWhite = backLogoWhite;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public void setU_pic(String u_pic) {
        this.u_pic = u_pic;
    }
}
