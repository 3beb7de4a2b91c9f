/*
 * Requests an SMS verification code for a phone number. request checks connectivity, encrypts the
 * number with SecureAES, and posts a body with action "10001", the cipher text and the SMS type to
 * user_url. The callback passes the returned code to showVerifyCode, or an error message to
 * view.error.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewRegister;
import com.cyrimex.general.SecureAES;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**获取验证码
 */
public class GetVerifyCodeNet extends BaseHttpServiceProxy {
	/**
	 * Gson writes these public fields as JSON keys; aac002 holds the encrypted phone number, not
	 * the plain one.
	 */
	private class RequestData{
		public String act = "10001";
		public String aac002= "";
		public String smstype;
		public RequestData(String phone, String smstype){
			this.aac002 = phone;
			this.smstype = smstype;
		}
	}
	
	IViewRegister view;
	
	public GetVerifyCodeNet(IViewRegister iview) {
		view = iview;
	}
	
	/**
	 * An encryption failure propagates to the caller through the throws clause, and in that case
	 * no request is sent.
	 */
	public void request(String phoneNum, String smstype) throws Exception{
		if(!AppContext.getInstance().isNetworkConnected()){//无网络，不执行
			view.error(AppContext.getInstance().getString(R.string.network_not_connect));
			 return;
		}
		
		String phoneNumCipher = SecureAES.encrypt("AES_KEY_16_BYTES",phoneNum);//加密一次
		
		RequestData mRequestData = new RequestData(phoneNumCipher,smstype);
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(mRequestData));
		
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, callBack);
	}

	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// The library's own failure message is shown as is, not a localized string.
			view.error(msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// A reply that arrives after the view has been set to null is dropped without any
			// callback.
			if(view != null){
				ServiceResponse obj = responseToObj(responseInfo.result);
				if(obj == null){
					view.error("服务器返回无法正确解析的数据格式");
				}
				else if(obj.getErrorcode().equals("0")){
					view.showVerifyCode(obj.getVerifyCode());
				}else{
					view.error(obj.getMsg());
				}
			}
		}
		
	};
}
