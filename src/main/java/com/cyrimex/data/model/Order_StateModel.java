/*
 * Records an order's status code and the time of each step, and maps a status code to a display
 * label. Codes are strings, not ordered numbers: "20" follows "7", and "99" is declared between
 * them. state and the six fields after it are public and can be read directly as well as through
 * accessors, while the request, agree and refuse times are private.
 */
package com.cyrimex.data.model;

public class Order_StateModel {
	/** 已撤销*/
    public final static String CANCEL_ORDER ="2";
    /** 已评论*/
    public final static String DISCUSSED_ORDER="4";
    /** 待评论*/
    public final static String DISCUSS_ORDER="3";
    /** 已付款*/
    public final static String PAYED_ORDER="1";
    /** 待付款*/
    public final static String NO_PAY_ORDER="0";
    /** 状态 等待退款*/
    public final static String WAIT_CANCEL="5";

    /** 订单超时*/
    public final static String TIMEOUT_ORDER="6";
    /**
     * Has no case in getOrderStateDescription, so its description is null.
     */
    public final static String OTHERORDER = "99";
    /** 退款被拒绝*/
    public final static String TURN_DOWN_CANCEL="7";
    /** 同意退款*/
    public final static String CANCEL_AGREE_ORDER="20";
    /**
     * Meant to hold one of the constants above; nothing here checks it.
     */
    public String state;
    public String addTime;
    public String payTime;
    public String payConfirmTime;
    public String executeTime;
    public String cancelTime;
    public String cancelReason;
    private String requestCancelTime;
    private String agreeExecuteTime;
    private String agreeCancelTime;

    /**
     * Covers the codes "0" to "7" and "20"; any other code, OTHERORDER included, returns null, and
     * a null code throws NullPointerException. For example, an order whose state is "5" yields the
     * WAIT_CANCEL label.
     */
    public static String getOrderStateDescription(String stateCode) {

        switch (stateCode) {

            case NO_PAY_ORDER:

                return "待付款";
            case PAYED_ORDER:
                return "已付款";
            case CANCEL_ORDER:
                return "已撤销";
            case DISCUSS_ORDER:
                return "待评论";
            case DISCUSSED_ORDER:
                return "已评论";
            case WAIT_CANCEL:
                return "等待退款";
            case TIMEOUT_ORDER:
                return "订单超时";
            case CANCEL_AGREE_ORDER:
                return "同意退款";
            case TURN_DOWN_CANCEL:
                return "退款被拒绝";
            default:
                return null;
        }
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public String getPayConfirmTime() {
        return payConfirmTime;
    }

    public void setPayConfirmTime(String payConfirmTime) {
        this.payConfirmTime = payConfirmTime;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public String getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getAgreeExecuteTime() {
        return agreeExecuteTime;
    }

    public void setAgreeExecuteTime(String agreeExecuteTime) {
        this.agreeExecuteTime = agreeExecuteTime;
    }

    public String getAgreeCancelTime() {
        return agreeCancelTime;
    }

    public void setAgreeCancelTime(String agreeCancelTime) {
        this.agreeCancelTime = agreeCancelTime;
    }

    public String getRefuseCancelTime() {
        return refuseCancelTime;
    }

    public void setRefuseCancelTime(String refuseCancelTime) {
        this.refuseCancelTime = refuseCancelTime;
    }

    public String getRequestCancelTime() {
        return requestCancelTime;
    }

    public void setRequestCancelTime(String requestCancelTime) {
        this.requestCancelTime = requestCancelTime;
    }

    /**
     * Declared after its accessors, which Java allows because field order does not affect method
     * bodies.
     */
    private String refuseCancelTime;

}
