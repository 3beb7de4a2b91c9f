/*
 * Fetches the list of users the current user follows and hands them to the view as UserModel
 * objects. The request is a bare BaseRequestData with act "15002", sent as JSON in the "data" form
 * field. The reply is parsed into ResponseData, and each UserEntity in ac07 is mapped to a model.
 * Offline, empty, unparseable and error-coded replies each end in one OnFailed call.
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
import java.util.ArrayList;
import java.util.List;

/**
 * 查询当前用户的关注列表 （查询其关注用户的详细信息）
 */
public class User_GetConcernNet extends BaseHttpServiceProxy {

	/**
	 * Target of every result from this instance; assigned once in the constructor.
	 */
	IViewBase<List<UserModel>> viewCallBack;

	public User_GetConcernNet(IViewBase<List<UserModel>> view) {
		viewCallBack = view;
	}

	public void beginRequest(String user_token) {

		if (!AppContext.getInstance().isNetworkConnected()) {
			viewCallBack.OnFailed(AppContext.getInstance().getString(
					R.string.network_not_connect));
			return;
		}
		
		// No extra fields are needed; the token alone identifies whose follow list to return.
		BaseRequestData data = new BaseRequestData(user_token);
		data.act = "15002";

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));
		HttpUtils utils = new HttpUtils();

		utils.send(HttpRequest.HttpMethod.POST, user_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// An empty body skips parsing and reports a server error directly.
						if (!TextUtils.isEmpty(responseInfo.result)) {
							ResponseData data = null;
							Type type = new TypeToken<ResponseData>() {
							}.getType();
							try {
								data = gson.fromJson(responseInfo.result, type);
							} catch (Exception e) {
								viewCallBack.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
								// Returning here keeps the null check below from reporting a
								// second failure for the same reply.
								return;
							}
							
							if (data != null) {

								if (data.getErrorcode().equals("0")) {
									List<UserModel> listModels = new ArrayList<UserModel>();
									// A missing ac07 gives an empty list, not a failure; two
									// entries give two models in order.
									for (int i = 0; data.ac07 != null && i < data.ac07.size(); i++) {
										UserEntity item = data.ac07.get(i);
										listModels.add(item.UserModelMapper());
									}
									viewCallBack.OnSuccess(listModels);
								} else {
									viewCallBack.OnFailed(data.getMsg());
								}
							} else {
								viewCallBack.OnFailed(AppContext.getInstance()
										.getResources()
										.getString(R.string.server_error));
							}
						} else {
							viewCallBack.OnFailed(AppContext.getInstance()
									.getResources()
									.getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						viewCallBack.OnFailed(AppContext.getInstance()
								.getResources()
								.getString(R.string.server_dont_access));
					}
				});
	}

	private class ResponseData extends ServiceResponse {

		/**
		 * Must keep the JSON key name ac07 for gson to populate it.
		 */
		List<UserEntity> ac07;
	}

}
