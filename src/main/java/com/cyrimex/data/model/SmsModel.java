/*
 * String codes naming which purpose an SMS verification code is sent for.
 */
package com.cyrimex.data.model;

public class SmsModel {
	
	/** 注册发送短信验证码 */
	public static final String SMS_TYPE_REGISTER_Code = "1";
	/** 重置密码发送验证码 */
	public static final String SMS_TYPE_ResetPwd = "2";
	/** 凭证验证凭证验证 */
	public static final String sms_Type_Attestation = "3"; 
	
}
