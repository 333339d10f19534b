/*
 * Carries seven string values for a payment request, AppId, NonceStr, Package, PartnerId, PaySign,
 * PrepayId and TimeStamp, each with a getter and setter and no checks.
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class WeiXinBean implements Serializable {

    /**
     * Field names start with capitals, so setters assign them without a this. prefix; every field
     * is null until set.
     */
    String AppId;
    String NonceStr;
    String Package;
    String PartnerId;
    String PaySign;
    String PrepayId;
    String TimeStamp;

    public String getAppId() {
        return AppId;
    }

    public String getNonceStr() {
        return NonceStr;
    }

    public String getPackage() {
        return Package;
    }

    public String getPartnerId() {
        return PartnerId;
    }

    public String getPaySign() {
        return PaySign;
    }

    public String getPrepayId() {
        return PrepayId;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public void setNonceStr(String nonceStr) {
        NonceStr = nonceStr;
    }

    /**
     * The parameter is named aPackage because package is a reserved word in Java.
     */
    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public void setPartnerId(String partnerId) {
        PartnerId = partnerId;
    }

    public void setPaySign(String paySign) {
        PaySign = paySign;
    }

    public void setPrepayId(String prepayId) {
        PrepayId = prepayId;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }
}
