/*
 * Reads the current user's points figures and returns them to the view as a User_IntegralModel.
 * The token is sent in a BaseRequestData with act "50002" to vantages_url rather than the user
 * endpoint used elsewhere. On errorcode "0", the three string fields of the reply are copied into
 * the model. All other outcomes go to OnFailed.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.User_IntegralModel;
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
 * 查询用户积分
 */
public class User_GetIntegralCountNet extends BaseHttpServiceProxy {

	IViewBase<User_IntegralModel> view;

	public User_GetIntegralCountNet(IViewBase<User_IntegralModel> view) {
		this.view = view;
	}

	public void beginRequest(String user_token) {

		BaseRequestData data = new BaseRequestData(user_token);
		data.act = "50002";
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, vantages_url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						view.OnFailed(AppContext.getInstance().getResources()
								.getString(R.string.server_dont_access));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						Type type = new TypeToken<ResponseData>() {
						}.getType();
						ResponseData data = null;
						try {
							// A parse failure is swallowed, leaving data null so the server_error
							// branch handles it.
							data = gson.fromJson(responseInfo.result, type);
						} catch (Exception e) {
						}

						if (data != null) {
							// Literal-first comparison keeps a missing errorcode from throwing.
							if ("0".equals(data.getErrorcode())) {

								User_IntegralModel model = new User_IntegralModel();
								// The mapping is aj8803 to balance, aj8802 to new charges and
								// aj8801 to total revenue, with the strings copied unconverted.
								model.setBalance(data.aj8803);
								model.setNewCharges(data.aj8802);
								model.setTotalRevenue(data.aj8801);
								view.OnSuccess(model);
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

	private class ResponseData extends ServiceResponse {

		/**
		 * These names must match the reply's JSON keys exactly; a missing key leaves its field
		 * null.
		 */
		String aj8801;

		String aj8802;

		String aj8803;
	}
}
