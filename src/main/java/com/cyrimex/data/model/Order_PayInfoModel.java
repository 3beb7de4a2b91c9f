/*
 * Holds an order's payment type, amount and time as strings, set by callers without parsing or
 * checks.
 */
package com.cyrimex.data.model;

/**
 * 订单支付信息
 */
public class Order_PayInfoModel {

    private String payType;
    private String payAmount;
    private String payTime;

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }
}
