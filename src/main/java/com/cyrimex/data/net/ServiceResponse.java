/*
 * Holds the fields every response shares and has only getters; the network classes shown extend it
 * with their payload and treat an errorcode of "0" as success.
 */
package com.cyrimex.data.net;

/**
 * 接口返回的公共部分
 */
public class ServiceResponse {
	private String errorcode;
	private String msg;
	private String verifyCode;
	private String chat_token;
	private String access_token;

	public ServiceResponse() {
	}

	public String getErrorcode() {
		return errorcode;
	}

	public String getMsg() {
		return msg;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	public String getChat_token() {
		return chat_token;
	}

	public String getAccess_token() {
		return access_token;
	}
}
