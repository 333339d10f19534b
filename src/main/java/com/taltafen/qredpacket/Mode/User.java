/*
 * Holds one user's profile and account data as strings: identity, contact and payment accounts,
 * verification and feature flags, balances, trade figures, level and session token. Each field has
 * one getter and one setter with no checks, so a getter returns exactly what was last set. Only
 * moneyAll, moneyLeft and signature start as empty strings; every other field starts as null.
 * Flags such as realAuth, newGuide and hhNo_search are text, so tests compare strings like "1".
 */
package com.taltafen.qredpacket.Mode;

import java.io.Serializable;

public class User implements Serializable{
    String agentName    ;//  下级代理',
    String alipay_id    ;//  支付宝账户',
    String alipay_name  ;//  支付宝名字',
    String appleVerify  ;//  APP验证审核开关显示(Open开关关闭，badu百度渠道审核时使用)',
    String hhNo ;   //     '用户流水号',
    String hhNo_search  ;// 搜索中是否显示hhNo,1显示',
    String IdCardNum    ;//  实名人身份证',
    String levelName    ;//  等级整数值',
    String loanLimit    ;//  0开通小贷了,1没有',
    /**
     * The empty-string default lets callers show the balance before it is set without a null
     * check; calling the setter with null still brings null back.
     */
    String moneyAll =""  ;//  总金额',
    String moneyFrozen  ;//  冻结金额',
    String moneyLeft ="";  //     '剩余金额',
    String myRate   ;// 我的利润率',
    String newGuide ;   //     '1为新用户引导',
    /**
     * Holds a word rather than a number, so checks must compare the exact text, including case.
     */
    String pay_flag ;   //     'nopassword免支付密码,withpassword/默认有支付密码',
    String phone_search;  //     '搜索有开通手机号没bool',
    String realAuth ;   //     '1为实名认证',
    String realName ;   //     '姓名',
    /**
     * Defaults to empty so a profile with no signature reads as blank text rather than null.
     */
    String signature="" ;   //     '个性签名',
    String spreadNum;   //     '交易数量',
    /**
     * Kept with the rest of the profile, so anything that serializes this object also writes this
     * value.
     */
    String token    ;// token',
    String tradeTotal;  //     '交易总量',
    String u_headimgurl;  //     '头像',
    String u_id;  //     '用户id',
    String u_level;   //     '等级1',
    String u_name ;   //     '用户名',
    String u_sj  ;// 电话',
    String u_zh;    //     '支付宝账号'



    /**
     * Getters return the stored reference directly; none of them converts, trims or supplies a
     * default.
     */
    public String getAgentName() {
        return agentName;
    }

    public String getAlipay_id() {
        return alipay_id;
    }

    public String getAlipay_name() {
        return alipay_name;
    }

    public String getAppleVerify() {
        return appleVerify;
    }

    public String getHhNo() {
        return hhNo;
    }

    public String getHhNo_search() {
        return hhNo_search;
    }

    public String getIdCardNum() {
        return IdCardNum;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLoanLimit() {
        return loanLimit;
    }

    /**
     * Gives "" for a new object, unlike getMoneyFrozen, which gives null until set.
     */
    public String getMoneyAll() {
        return moneyAll;
    }

    public String getMoneyFrozen() {
        return moneyFrozen;
    }

    public String getMoneyLeft() {
        return moneyLeft;
    }

    public String getMyRate() {
        return myRate;
    }

    public String getNewGuide() {
        return newGuide;
    }

    public String getPay_flag() {
        return pay_flag;
    }

    public String getPhone_search() {
        return phone_search;
    }

    public String getRealAuth() {
        return realAuth;
    }

    public String getRealName() {
        return realName;
    }

    public String getSignature() {
        return signature;
    }

    public String getSpreadNum() {
        return spreadNum;
    }

    public String getToken() {
        return token;
    }

    public String getTradeTotal() {
        return tradeTotal;
    }

    public String getU_headimgurl() {
        return u_headimgurl;
    }

    public String getU_id() {
        return u_id;
    }

    public String getU_level() {
        return u_level;
    }

    public String getU_name() {
        return u_name;
    }

    public String getU_sj() {
        return u_sj;
    }

    public String getU_zh() {
        return u_zh;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setAlipay_id(String alipay_id) {
        this.alipay_id = alipay_id;
    }

    public void setAlipay_name(String alipay_name) {
        this.alipay_name = alipay_name;
    }

    public void setAppleVerify(String appleVerify) {
        this.appleVerify = appleVerify;
    }

    public void setHhNo(String hhNo) {
        this.hhNo = hhNo;
    }

    public void setHhNo_search(String hhNo_search) {
        this.hhNo_search = hhNo_search;
    }

    /**
     * The field name begins with a capital letter, so no this. prefix is needed to tell it apart
     * from the parameter idCardNum.
     */
    public void setIdCardNum(String idCardNum) {
        IdCardNum = idCardNum;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLoanLimit(String loanLimit) {
        this.loanLimit = loanLimit;
    }

    /**
     * Accepts any string, including null or non-numeric text, and replaces the empty default.
     */
    public void setMoneyAll(String moneyAll) {
        this.moneyAll = moneyAll;
    }

    public void setMoneyFrozen(String moneyFrozen) {
        this.moneyFrozen = moneyFrozen;
    }

    public void setMoneyLeft(String moneyLeft) {
        this.moneyLeft = moneyLeft;
    }

    public void setMyRate(String myRate) {
        this.myRate = myRate;
    }

    public void setNewGuide(String newGuide) {
        this.newGuide = newGuide;
    }

    public void setPay_flag(String pay_flag) {
        this.pay_flag = pay_flag;
    }

    public void setPhone_search(String phone_search) {
        this.phone_search = phone_search;
    }

    public void setRealAuth(String realAuth) {
        this.realAuth = realAuth;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSpreadNum(String spreadNum) {
        this.spreadNum = spreadNum;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTradeTotal(String tradeTotal) {
        this.tradeTotal = tradeTotal;
    }

    public void setU_headimgurl(String u_headimgurl) {
        this.u_headimgurl = u_headimgurl;
    }

    /**
     * The id is stored as text like every other field, so ids must be compared with equals, not
     * ==.
     */
    public void setU_id(String u_id) {
        this.u_id = u_id;
    }

    public void setU_level(String u_level) {
        this.u_level = u_level;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }

    public void setU_sj(String u_sj) {
        this.u_sj = u_sj;
    }

    public void setU_zh(String u_zh) {
        this.u_zh = u_zh;
    }
}
