/*
 * Describes one insurance purchase on an order and maps its type code to a display name and a unit
 * price. Each lookup first replaces a null code with an empty string, so null and unknown codes
 * take the default branch instead of throwing. OrderModel reads the stored amount for the
 * tourist's total but the price derived from insuranceType for the guide's, so the two figures can
 * differ.
 */
package com.cyrimex.data.model;

public class Order_InsuranceModel {
	public final static String Type_YangGuang5 = "1001";
	public final static String Type_YangGuang10 = "1002";
	public final static String Type_Taikang5 = "2001";
	public final static String Type_Taikang10 = "2002";

	private String insuranceType;
	private float amount;
	private String certificateNumber;
	private String beginDate;
	private String endDate;
    private String realName;
	private String orderNum;
	/**
	 * OrderModel compares this with user ids to decide whose insurance total the line counts
	 * toward.
	 */
	private String payUserId;
    private String sex;

	public String getInsuranceType() {
		return insuranceType;
	}

	public void setInsuranceType(String insuranceType) {
		this.insuranceType = insuranceType;
	}

	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getPayUserId() {
		return payUserId;
	}

	public void setPayUserId(String payUserId) {
		this.payUserId = payUserId;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(String orderNum) {
		this.orderNum = orderNum;
	}

	/**
	 * Reads its parameter, not the field, and returns null for an unknown or null code; the
	 * no-argument overload replaces that null with a fixed fallback label.
	 */
	public String getInsuranceName(String insuranceType) {

        switch (insuranceType == null ? "" : insuranceType) {
            case Type_YangGuang5:
                return "阳光保险5元";
            case Type_YangGuang10:
                return "阳光保险10元";
            case Type_Taikang5:
                return "泰康保险五元";
            case Type_Taikang10:
                return "泰康保险十元";
            default:
                return null;
        }

	}

	public String getInsuranceName() {
		String nameString = getInsuranceName(insuranceType);
        if(nameString==null) {
            nameString = "未选择";
        }
		return nameString;
	}

	/**
	 * "1001" and "2001" cost 5, "1002" and "2002" cost 10, and anything else costs 0.
	 */
	public float getInsurancePrice(String insuranceType) {

        switch (insuranceType == null ? "" : insuranceType) {
            case Type_YangGuang5:
                return 5f;
            case Type_YangGuang10:
                return 10f;
            case Type_Taikang5:
                return 5f;
            case Type_Taikang10:
                return 10f;
            default:
                return 0f;
        }
	}

	public float getInsurancePrice() {
		return getInsurancePrice(insuranceType);
	}

	/**
	 * Gives the same result as getInsurancePrice(String) for every input.
	 */
	public float getInsuranceAmount(String type) {

        switch (type == null ? "" : type) {
            case Type_YangGuang5:
                return 5f;
            case Type_YangGuang10:
                return 10f;
            case Type_Taikang5:
                return 5f;
            case Type_Taikang10:
                return 10f;
            default:
                return 0f;
        }

	}

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
