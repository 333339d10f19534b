/*
 * Describes one cash-flow entry as strings: amount, bank_pay, record id, o_ztName, pi_reason,
 * statement month and start date, each with a plain getter and setter.
 */
package com.taltafen.qredpacket.Mode;

public class UserCashDetail {

    String amount;
    /**
     * Stored as received; the comparison with a bank card described beside it has to happen
     * outside this class, which holds no card data.
     */
    String bank_pay;  //     '这个和银行卡对比,不等于就为存团红包',
    String id;  //     '流水号HH',

    String o_ztName;
    String pi_reason;
    String s_Month;    //     '账目月份',
    String start_date;


    public String getAmount() {
        return amount;
    }

    public String getBank_pay() {
        return bank_pay;
    }

    public String getId() {
        return id;
    }

    public String getO_ztName() {
        return o_ztName;
    }

    public String getPi_reason() {
        return pi_reason;
    }

    public String getS_Month() {
        return s_Month;
    }

    public String getStart_date() {
        return start_date;
    }

    /**
     * Setters accept any text, so amount may be null, empty or non-numeric and must be parsed with
     * care.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank_pay(String bank_pay) {
        this.bank_pay = bank_pay;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setO_ztName(String o_ztName) {
        this.o_ztName = o_ztName;
    }

    public void setPi_reason(String pi_reason) {
        this.pi_reason = pi_reason;
    }

    public void setS_Month(String s_Month) {
        this.s_Month = s_Month;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }
}
