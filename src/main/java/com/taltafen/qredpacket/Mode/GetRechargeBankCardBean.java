/*
 * Holds one bank card's display data as five strings and a boolean, with getters and setters. The
 * boolean follows the bean pattern isClose() and setClose().
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class GetRechargeBankCardBean implements Serializable{
    String name;
    /**
     * cardNo and cardId are distinct fields, and neither is derived from the other here.
     */
    String cardNo;
    String bankName;
    String bankImg;
    String cardId;
    /**
     * A primitive boolean, so it starts false and can never be null, unlike the string fields.
     */
    boolean isClose;

    public String getBankImg() {
        return bankImg;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getName() {
        return name;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setBankImg(String bankImg) {
        this.bankImg = bankImg;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public void setName(String name) {
        this.name = name;
    }
}
