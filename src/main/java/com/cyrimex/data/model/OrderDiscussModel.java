/*
 * Holds an order number, discussion text and lv as strings; lv is read and written through getLV
 * and setLV, and nothing is validated.
 */
package com.cyrimex.data.model;

/**
 * 订单评价
 */
public class OrderDiscussModel {

    private String orderNum;
    private String discussContent;
    private String lv;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getDiscussContent() {
        return discussContent;
    }

    public void setDiscussContent(String discussContent) {
        this.discussContent = discussContent;
    }

    public String getLV() {
        return lv;
    }

    public void setLV(String lv) {
        this.lv = lv;
    }
}
