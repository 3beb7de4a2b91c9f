/*
 * A plain data holder with seven String fields, each with a getter and setter; it does no
 * checking, parsing or conversion, and every field stays null until its setter is called.
 */
package com.cyrimex.data.model;

/**
 * 花蜜收入记录
 */
public class User_Asset_HoneyModel {

    private String id;
    private String userId;
    private String flowerId;
    /**
     * The amount is kept as text, so any sum or comparison must parse it first; a null or
     * non-numeric value is not caught here.
     */
    private String count;
    private String datetime;
    private String nickName;
    private String gravatar;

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

    public String getFlowerId() {
        return flowerId;
    }

    public void setFlowerId(String flowerId) {
        this.flowerId = flowerId;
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

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGravatar() {
        return gravatar;
    }

    public void setGravatar(String gravatar) {
        this.gravatar = gravatar;
    }
}
