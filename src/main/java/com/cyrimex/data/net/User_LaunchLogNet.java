/*
 * Reports one app launch to the server. RequestData copies the device id, longitude, latitude,
 * address and version out of a LaunchLog, fixes aac902 at "1" and act at "10005", and beginRequest
 * posts it as the "data" field. The reply has no payload, so in either case the view receives only
 * the server's msg text: through OnSuccess for error code "0" and through OnFailed otherwise.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.LaunchLog;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public  class User_LaunchLogNet extends BaseHttpServiceProxy {
	private class RequestData extends BaseRequestData {
		String aac902;
		String aac903;
		String aac906;
		String aac907;
		String aac908;
		String aac909;
		/**
		 * log must be non-null because every getter is called on it here. Its values are copied
		 * once, so later changes to the LaunchLog are not sent.
		 */
		public RequestData(String user_token, LaunchLog log) {
			super(user_token);
			act = "10005";
			aac902="1";
			aac903 = log.getDevice_id();
			aac906 = log.getLongitude();
			aac907 = log.getLatitude();
			aac908 = log.getAddress();
			aac909 = log.getVersion();
		}

	}
	IViewBase<String> view;
	public User_LaunchLogNet(IViewBase<String> view) {
		this.view = view;
	}
	public void beginRequest(String user_token,LaunchLog log){
		RequestData data = new RequestData(user_token, log);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ServiceResponse data=null;
				try{
					// responseToObj from the base class parses only the common response fields. An
					// exception leaves data null and leads to server_error.
					data = responseToObj(responseInfo.result);
				}catch(Exception e){
					
				}
				if (data!=null) {
					if (data.getErrorcode().equals("0")) {
						// The success message is the server's msg string itself, so the view's
						// String result is that text.
						view.OnSuccess(data.getMsg());
					}else {
						view.OnFailed(data.getMsg());
					}
				}else {
					view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
				}
			}
			
		});
	}
}
