/*
 * Deletes one contact. beginRequest first asks AppContext whether the network is connected and, if
 * not, fails with network_not_connect without sending anything. Otherwise it posts the token and
 * uid with act "14001". The server's msg goes to OnSuccess when the error code is "0" and to
 * OnFailed otherwise.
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

public class User_LinkmanDelNet extends BaseHttpServiceProxy {
	IViewBase<String> view;
	private class RequestData extends BaseRequestData {
		String uid;
		/**
		 * uid is sent unchanged under its own field name, next to act and the token.
		 */
		private RequestData(String user_token, String uid) {
			super(user_token);
			act = "14001";
			this.uid=uid;
		}
	}
	public User_LinkmanDelNet(IViewBase<String> view) {
		this.view = view;
	}
	public void beginRequest(String user_token,String uid){
		// The connectivity check comes before the request is built, so no HTTP call is made while
		// the device reports no network.
		if(!AppContext.getInstance().isNetworkConnected()){
			view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
		}else {
			RequestData data = new RequestData(user_token, uid);
			RequestParams params = new RequestParams();
			params.addBodyParameter("data", gson.toJson(data));
			new HttpUtils().send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					ServiceResponse data = null;
					try{
						// Only the common response fields are parsed, since deletion returns no
						// list.
						data = responseToObj(responseInfo.result);
					} catch(Exception e){
						// A parse exception reports server_error from the catch block itself.
						view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
					}
					if (data!=null) {
						if (data.getErrorcode().equals("0")) {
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
}
