/*
 * Loads the profile of the user identified by a token and returns it to the view as a UserModel.
 * After a connectivity check, a BaseRequestData with act "11005" is posted as JSON in the "data"
 * form field. The reply is parsed into ResponseData, and its userinfo entity is mapped with
 * UserModelMapper. Every failure path, including parse and mapping errors, reports a single
 * message.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.UserEntity;
import com.cyrimex.data.model.UserModel;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public class User_GetInfoByTokenNet extends BaseHttpServiceProxy {

	IViewBase<UserModel> view;

	public User_GetInfoByTokenNet(IViewBase<UserModel> view) {
		this.view = view;
	}

	public void beginRequest(String user_token) {

		if (!AppContext.getInstance().isNetworkConnected()) {
			view.OnFailed(AppContext.getInstance().getString(
					R.string.network_not_connect));
			return;
		}

		BaseRequestData data = new BaseRequestData(user_token);
		// The act code is set on the shared base type instead of a subclass, since no other fields
		// are sent.
		data.act = "11005";

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, user_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						view.OnFailed(AppContext.getInstance().getString(
								R.string.server_dont_access));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// Empty bodies are rejected before gson sees them.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							// The try covers parsing and mapping, so an exception in either, for
							// example an absent userinfo, ends in server_error.
							try {
								Type type = new TypeToken<ResponseData>() {
								}.getType();
								ResponseData data = gson.fromJson(responseInfo.result,
										type);

								if (data != null) {
									if (data.getErrorcode().equals("0")) {
										view.OnSuccess(data.userinfo.UserModelMapper());
									} else {
										view.OnFailed(data.getMsg());
									}

								} else {
									view.OnFailed(AppContext.getInstance()
											.getString(
													R.string.server_error));
								}

							} catch (Exception ex) {
								view.OnFailed(AppContext.getInstance()
										.getString(R.string.server_error));
							}
						} else {
							view.OnFailed(AppContext.getInstance().getString(
									R.string.server_error));
						}
					}
				});

	}

	private class ResponseData extends ServiceResponse {

		/**
		 * Populated from the reply key userinfo; it is the only data the caller receives.
		 */
		UserEntity userinfo;
	}

}
