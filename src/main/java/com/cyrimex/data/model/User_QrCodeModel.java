/*
 * Plain holder for a QR code image address and the invite code that goes with it.
 */
package com.cyrimex.data.model;

// 二维码模型
public class User_QrCodeModel {
	/** 二维码地址 */
	String barCodeUrl ;
	String inviteCode  ;
	
	public String getBarCodeUrl() {
		return barCodeUrl;
	}
	public void setBarCodeUrl(String barCodeUrl) {
		this.barCodeUrl = barCodeUrl;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	
	
	
}
