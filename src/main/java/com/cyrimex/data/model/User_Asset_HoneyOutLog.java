/*
 * A plain data holder for one withdrawal entry: seven String fields, each read and written only
 * through its getter and setter, with no validation or conversion.
 */
package com.cyrimex.data.model;

/**
 * 花蜜提现记录
 */
public class User_Asset_HoneyOutLog {

    private String id;
    private String userId;
    /**
     * outType and accountType are free text here; this class enforces no set of allowed values.
     */
    private String outType;
    /**
     * The amount is a String, so callers parse it before doing arithmetic; it is null until set.
     */
    private String count;
    private String datetime;
    private String accountType;
    private String accountNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOutType() {
        return outType;
    }

    public void setOutType(String outType) {
        this.outType = outType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getAccountNum() {
        return accountNum;
    }

    public void setAccountNum(String accountNum) {
        this.accountNum = accountNum;
    }
}
