/*
 * Fetches the slideshow image list from the server and hands it to an IViewBase callback.
 * beginRequest checks connectivity, then serialises a RequestData (channel, city, fixed action
 * code and a date-based token) as JSON into the "data" body parameter. It POSTs this to the
 * inherited sysdict_url, and the asynchronous reply is parsed into ResponseData.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.SlideshowModel;
import com.cyrimex.general.SecureMd5;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.List;

public class GetSlideshowNet extends BaseHttpServiceProxy {

	IViewBase<List<SlideshowModel>> view;

	public GetSlideshowNet(IViewBase<List<SlideshowModel>> iViewBase) {
		this.view = iViewBase;
	}

	public void beginRequest(String chanel, String city) {
		// Without a network no request is sent; the failure is reported synchronously and the
		// method returns.
		if (!AppContext.getInstance().isNetworkConnected()) {
			view.OnFailed(AppContext.getInstance().getString(
					R.string.network_not_connect));
			return;
		}

		RequestData mRequestData = new RequestData(chanel, city);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(mRequestData));
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, sysdict_url,
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						view.OnFailed(AppContext
								.getInstance()
								.getResources()
								.getString(R.string.server_dont_access));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Type type = new TypeToken<ResponseData>() {
						}.getType();
						ResponseData responseObj;
						try {
							responseObj = gson.fromJson(responseInfo.result,
									type);
							if (responseObj != null) {
								// Errorcode "0" marks success; a missing errorcode throws here and
								// falls to the catch, so it is reported as server_error rather
								// than crashing.
								if (responseObj.getErrorcode().equals("0")) {
									view.OnSuccess(responseObj.imglist);
								} else {
									view.OnFailed(responseObj.getMsg());
								}

							} else {
								view.OnFailed(AppContext.getInstance()
										.getResources()
										.getString(R.string.server_error));
							}
						} catch (Exception e) {
							view.OnFailed(AppContext.getInstance().getResources()
									.getString(R.string.server_error));
						}
						

					}

				});
	}

	private class RequestData {
		public String chanel;
		public String city;
		public String act;
		public String apitoken;

		RequestData(String chanel, String city) {
			this.chanel = chanel;
			this.city = city;
			act = "A0001";
			apitoken = getApiToken();
		}

		/**
		 * Builds the token by appending the action code to today's date string from DateUtils and
		 * taking its MD5, so it changes each day; for a date string D, the token is the
		 * 32-character hex MD5 of D followed by A0001.
		 */
		private String getApiToken() {
			String date = DateUtils.getCurrentDate();
			String token = String.format("%sA0001", date);
			return SecureMd5.md5(token);
		}

	}

	private class ResponseData extends ServiceResponse {
		List<SlideshowModel> imglist;
		
		public ResponseData() {
		}
	}
}
