/*
 * Fetches the user's contact list. beginRequest checks connectivity first and fails with
 * network_not_connect when offline; otherwise it posts the token with act "14003". The callback
 * maps each User_LinkmanEntity through EntityToModelMapper into a ContactPersonModel and hands the
 * list to OnSuccess. Transport errors, parse errors, empty replies and non-"0" codes each produce
 * OnFailed with either a string resource or the server's msg.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.User_LinkmanEntity;
import com.cyrimex.data.model.ContactPersonModel;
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
 * 获取联系人列表
 */

public class User_LinkmanGetNet extends BaseHttpServiceProxy {
	IViewBase<List<ContactPersonModel>> view;
	
	/**
	 * userlist is the only payload field; the error code and message are inherited.
	 */
	private class ResultData extends ServiceResponse {
		 List<User_LinkmanEntity> userlist;
		
	}
	
	public User_LinkmanGetNet(
			IViewBase<List<ContactPersonModel>> view) {
		this.view = view;
	}

	public void beginRequest(String user_token) {
		// Checking before the request is built means nothing is sent when offline, and the view is
		// told at once.
		if (!AppContext.getInstance().isNetworkConnected()) {
			view.OnFailed(AppContext.getInstance().getString(
					R.string.network_not_connect));
		} else {
			BaseRequestData data = new BaseRequestData(user_token);
			data.act = "14003";
			RequestParams params = new RequestParams();
			params.addBodyParameter("data", gson.toJson(data));
			new HttpUtils().send(HttpRequest.HttpMethod.POST, user_url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							view.OnFailed(AppContext.getInstance()
									.getResources()
									.getString(R.string.server_dont_access));
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Type type = new TypeToken<ResultData>() {
							}.getType();
							ResultData data = null;
							// The catch returns immediately, so a malformed reply produces exactly
							// one OnFailed and skips the checks below.
							try {
								data = gson.fromJson(responseInfo.result, type);
							} catch (Exception e) {
								view.OnFailed(AppContext.getInstance()
										.getResources()
										.getString(R.string.server_error));
								return;
							}
							// data can still be null without an exception when gson finds nothing
							// to parse, which is reported as server_error.
							if (data != null) {
								if (data.getErrorcode().equals("0")) {
									List<ContactPersonModel> list = new ArrayList<ContactPersonModel>();
									// A missing userlist makes the loop condition false at once,
									// so success is reported with an empty list.
									for (int i = 0; data.userlist != null && i < data.userlist.size(); ++i) {
										User_LinkmanEntity entity = data.userlist
												.get(i);
										list.add(entity.EntityToModelMapper());
									}

									view.OnSuccess(list);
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
	}
}
