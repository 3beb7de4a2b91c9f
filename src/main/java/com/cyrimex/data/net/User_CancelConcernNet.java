/*
 * Sends a request carrying the other user's id to stop following that user, and tells the view
 * whether the server accepted it. A connectivity check runs first. The payload is a RequestData
 * serialized into the "data" form field and posted to user_url. An errorcode of "0" counts as
 * success; anything else returns the server message or a generic error.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 取消对其他用户关注
 */
public class User_CancelConcernNet extends BaseHttpServiceProxy {
	
	IViewBase<String> view;

	public User_CancelConcernNet(IViewBase<String> view) {
		this.view = view;
	}

	public void beginRequest(String user_token,String userId){
		
		// Fails fast without touching the network, so no callback from HttpUtils follows in this
		// case.
		if(!AppContext.getInstance().isNetworkConnected()){
			view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
			return;
		}
		
			RequestData data=new RequestData(user_token,userId);
		RequestParams params=new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));
		
		HttpUtils utils=new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, user_url,params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ServiceResponse data = null;
				try {
					data = responseToObj(responseInfo.result);
				} catch (Exception ex) {
					view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
				}

				if (data != null) {
					if (data.getErrorcode().equals("0")) {
						// Success carries no payload, so the view receives null and must not rely
						// on the value.
						view.OnSuccess(null);} else {
						view.OnFailed(data.getMsg());
					}
				} else {
					view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
				}
				
			}
		});
		
		
	}

	private class RequestData extends BaseRequestData{
		
		private RequestData(String user_token,String userId) {
			super(user_token);
			
			this.act = "15001";
			// The target user id is sent under the key aac701, the name gson takes from the field
			// below.
			this.aac701=userId;
		}
		
		String aac701;
		
	}	
}
