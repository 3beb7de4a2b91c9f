/*
 * Plain holder for an account's balance, new earnings and total earnings, all kept as strings with
 * no parsing or checks.
 */
package com.cyrimex.data.model;

// 余额信息模型
public class User_AmountBalanceModel {
	/** 余额 */
	private String balance;
	/** 新增收益 */
	private String newCharges;
	/** 总收益 */
	private String totalRevenue;

	public String getTotalRevenue() {
		return totalRevenue;
	}

	public void setTotalRevenue(String totalRevenue) {
		this.totalRevenue = totalRevenue;
	}

	public String getNewCharges() {
		return newCharges;
	}

	public void setNewCharges(String newCharges) {
		this.newCharges = newCharges;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}
}
