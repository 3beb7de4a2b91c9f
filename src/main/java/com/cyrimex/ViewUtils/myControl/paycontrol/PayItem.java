/*
 * Holds one payment option: a display title read and written through getPayName and setPayName, an
 * icon resource id, a subtitle, a type string and a checked flag, each with a plain getter and
 * setter.
 */
package com.cyrimex.ViewUtils.myControl.paycontrol;

public class PayItem {

	public static final String Ali_Pay = "alipay";
	public static final String Weichat_Pay = "wxpay";
	public static final String UnionPay = "3";

	private boolean isChecked;
	private String payTitle;
	/**
	 * Drawable resource id; 0 until set.
	 */
	private int pay_ico_resource;
	private String subTitle;
	private String payType;
	
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	public String getPayName() {
		return payTitle;
	}
	
	public void setPayName(String payName) {
		this.payTitle = payName;
	}
	public int getPay_ico() {
		return pay_ico_resource;
	}
	public void setPay_ico(int pay_ico) {
		this.pay_ico_resource = pay_ico;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getPayType() {
		return payType;
	}
	public void setPayType(String payType) {
		this.payType = payType;
	}
	
}
