/*
 * Holds a transfer message payload: click, param, note, amount, a Transfer value and the
 * recipient's id and name. All are package-visible strings with plain getters and setters, and
 * none is validated.
 */
package cn.rongcloud.im.server.response;

public class SingleTranferMessageData {

    String click;
    String param;
    String note;
    /**
     * amount is a string, so arithmetic needs a parse first; for example, new BigDecimal("12.50")
     * keeps both decimal places exactly. No rounding or range check happens here.
     */
    String amount;
    /**
     * Transfer starts with an uppercase letter, so setTransfer assigns it without this, relying on
     * a parameter name that differs only in case.
     */
    String Transfer;
    /**
     * recipientName : 收款人名称
     * recipient : 收款人ID
     */

    String recipientName;
    String recipient;

    public String getAmount() {
        return amount;
    }

    public String getClick() {
        return click;
    }

    public String getNote() {
        return note;
    }

    public String getParam() {
        return param;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getTransfer() {
        return Transfer;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setTransfer(String transfer) {
        Transfer = transfer;
    }

}
