/*
 * Base for request bodies: each JSON body carries an action code in act and the caller's user
 * token.
 */
package com.cyrimex.data.net;

/**接口请求基类，默认会带上token
 */
public class BaseRequestData {
	public String act = "";
	protected String user_token = "";
	BaseRequestData(String user_token){
		this.user_token = user_token;
	}
}
