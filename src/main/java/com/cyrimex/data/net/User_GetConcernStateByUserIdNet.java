/*
 * Asks the server for the follow state toward one user and returns the raw state string to the
 * view. beginRequest wraps the token and target id in RequestData with act "15003" and posts it as
 * JSON in the "data" form field. The reply's aac702 value is passed on as is when errorcode is
 * "0". Otherwise the view gets the server message or a generic error.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

/**
 * 查询单个用户关注状态
 * 
 */
public class User_GetConcernStateByUserIdNet extends BaseHttpServiceProxy {

	IViewBase<String> view;

	public User_GetConcernStateByUserIdNet(IViewBase<String> view) {
		this.view = view;
	}

	public void beginRequest(String user_token, String userId) {

		// No connectivity check is made here; offline errors reach the view only through
		// onFailure.
		RequestData data = new RequestData(user_token, userId);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, user_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						view.OnFailed(AppContext.getInstance().getResources()
								.getString(R.string.server_dont_access));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						ResponseData data = null;

						try {
							// The TypeToken is built inside the try, so any failure in creating it
							// or parsing is handled the same way.
							Type type = new TypeToken<ResponseData>() {
							}.getType();
							data = gson.fromJson(responseInfo.result, type);
						} catch (Exception e) {
							view.OnFailed(AppContext.getInstance()
									.getResources()
									.getString(R.string.server_error));

						}

						if (data != null) {
							if (data.getErrorcode().equals("0")) {
								// The string is not interpreted; it may be null if the reply omits
								// aac702.
								view.OnSuccess(data.aac702);
							} else {
								view.OnFailed(data.getMsg());
							}
						} else {
							view.OnFailed(AppContext.getInstance()
									.getResources()
									.getString(R.string.server_error));
						}
					}
				});
	}

	private class RequestData extends BaseRequestData {

		/**
		 * Carries the target user id under the JSON key aac701.
		 */
		String aac701;

		RequestData(String user_token, String userId) {
			super(user_token);

			this.act = "15003";
			this.aac701 = userId;
		}

	}

	private class ResponseData extends ServiceResponse {
		/**
		 * Filled by gson from the reply key aac702.
		 */
		String aac702;
	}
}
