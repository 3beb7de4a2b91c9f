/*
 * Carries the data of one refund on an order and turns its refund type and reason codes into
 * display labels. The two static lookups do not read the instance fields, so callers pass in
 * refundType or refundReason themselves. Both lookups return null for an unknown code and throw
 * NullPointerException for a null one, since neither guards before its switch.
 */
package com.cyrimex.data.model;

public class Order_RefundModel {
    // 退款类型
    public final static String REFUND_CONSULT = "10";
    public final static String REFUND_SYSTEM = "20";
    public final static String REFUND_OTHER = "99";

    // 退款理由
    public final static String REASON_ORDER_ERROR = "1001";
    public final static String REASON_TIME_ERROR = "1002";
    public final static String REASON_TIME_CLASH = "1003";
    public final static String REASON_ORDER_TIMEOVER_STRING = "2001";
    public final static String REASON_OTHER = "9900";


    /**
     * refundType is meant to hold one of the REFUND_ constants and refundReason one of the REASON_
     * constants, which is what the static describe methods accept.
     */
    String refundType;
    String refundReason;

    String orderNum;
    String touristId;
    String touristName;
    String touristGravatar;
    /**
     * The compensation is a float while platformCost and backCost are strings, so any arithmetic
     * across them needs a parse first.
     */
    float compensateCost;
    String platformCost;
    String backCost;

    String refundState;
    String refundDescribe;
    String refundTime;

    String serialNumber;

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	public String getTouristId() {
		return touristId;
	}

	public void setTouristId(String touristId) {
		this.touristId = touristId;
	}

	public String getTouristName() {
		return touristName;
	}

	public void setTouristName(String touristName) {
		this.touristName = touristName;
	}

	public String getTouristGravatar() {
		return touristGravatar;
	}

	public void setTouristGravatar(String touristGravatar) {
		this.touristGravatar = touristGravatar;
	}

	public String getRefundType() {
        return refundType;
    }

    public void setRefundType(String refundType) {
        this.refundType = refundType;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getRefundDescribe() {
        return refundDescribe;
    }

    public void setRefundDescribe(String refundDescribe) {
        this.refundDescribe = refundDescribe;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getRefundState() {
        return refundState;
    }

    public void setRefundState(String refundState) {
        this.refundState = refundState;
    }


    public float getCompensateCost() {
        return compensateCost;
    }

    public void setCompensateCost(float compensateCost) {
        this.compensateCost = compensateCost;
    }

    public String getPlatformCost() {
        return platformCost;
    }

    public void setPlatformCost(String platformCost) {
        this.platformCost = platformCost;
    }

    public String getBackCost() {
        return backCost;
    }

    public void setBackCost(String backCost) {
        this.backCost = backCost;
    }

    /**
     * "20" gives the REFUND_SYSTEM label, and an unlisted code such as "30" gives null.
     */
    public static String getTypeCodeDescribe(String typeCode) {

        switch (typeCode) {
            case REFUND_CONSULT:
                return "协商退款";
            case REFUND_SYSTEM:
                return "系统退款";
            case REFUND_OTHER:
                return "其它类型退款";
            default:
                return null;
        }

    }

    /**
     * The cases are listed in a different order from the constants, which does not change the
     * result. "1003" gives the REASON_TIME_CLASH label, and "9999" gives null.
     */
    public static String getReasonDescribe(String reasonCode) {

        switch (reasonCode) {
            case REASON_ORDER_ERROR:
                return "下错订单";
            case REASON_OTHER:
                return "其他原因";
            case REASON_ORDER_TIMEOVER_STRING:
                return "订单过期";
            case REASON_TIME_CLASH:
                return "临时有事";
            case REASON_TIME_ERROR:
                return "看错时间";
            default:
                return null;
        }

    }
}
