/*
 * Posts a message push request for a user to sysdict_url and reports the result to an
 * IViewBase<String>. beginRequest builds a body with the token, userId, push type and action
 * "T0001". The callback passes the server's msg to OnSuccess when errorcode is "0" and to OnFailed
 * otherwise; an unreadable reply gives the generic server error.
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
 * 消息推送请求
 */
public class MsgPushNet extends BaseHttpServiceProxy {

	IViewBase<String> view;

	public MsgPushNet(IViewBase<String> iViewBase) {
		this.view = iViewBase;
	}

	public void beginRequest(String user_token, String userId, String ttype) {

		RequestData mRequestData = new RequestData(user_token, userId, ttype);
		// act is set after construction, because BaseRequestData starts it as an empty string.
		mRequestData.act = "T0001";

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(mRequestData));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, sysdict_url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						view.OnFailed(AppContext
								.getInstance()
								.getResources()
								.getString(R.string.server_dont_access));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ServiceResponse responseObj = null;
						try {
							responseObj = responseToObj(responseInfo.result);
						} catch (Exception e) {
						}

						if (responseObj != null) {
							// Comparing from the literal side keeps a missing errorcode from
							// throwing; such a reply falls to the failure branch.
							if ("0".equals(responseObj.getErrorcode())) {
								view.OnSuccess(responseObj.getMsg());
							} else {
								view.OnFailed(responseObj.getMsg());
							}
						} else {
							view.OnFailed(AppContext.getInstance()
									.getResources()
									.getString(R.string.server_error));
						}
					}
				});
	}

	/**
	 * Gson writes the field names userid and ttype as the JSON keys.
	 */
	private class RequestData extends BaseRequestData {
		String ttype;
		String userid;
		
		RequestData(String user_token, String userId, String ttype){
			super(user_token);
			this.userid = userId;
			this.ttype = ttype;
		}
	}

	
}
