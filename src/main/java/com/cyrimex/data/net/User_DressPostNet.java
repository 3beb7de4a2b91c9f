/*
 * Uploads the user's dress data, optionally with a JPEG image, and reports the server's reply
 * message to the view. After a connectivity check, beginRequest maps the model to a
 * User_DressEntity inside RequestData, serializes it into the "data" form field and, if an image
 * path is set, adds the file as a multipart part. One shared callback object handles every reply
 * and reads the view field at callback time.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.User_DressEntity;
import com.cyrimex.data.model.User_DressModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 用户形象
 */

public class User_DressPostNet extends BaseHttpServiceProxy {

	private IViewBase<String> view;

	public User_DressPostNet(IViewBase<String> view) {
		this.view = view;
	}

	public void beginRequest(String user_token, User_DressModel dressModel) {

		if (!AppContext.getInstance().isNetworkConnected()) {
			view.OnFailed(AppContext.getInstance().getString(
					R.string.network_not_connect));
			return;
		}

		RequestData data = new RequestData(user_token, dressModel);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));

		// An empty or null path sends only the JSON, with no file part.
		if (dressModel.getDressImgUrl() != null
				&& dressModel.getDressImgUrl().length() > 0) {
			File imgFile = new File(dressModel.getDressImgUrl());
			// The content type is always declared as image/jpeg, whatever the file actually holds.
			params.addBodyParameter("file", imgFile, "image/jpeg");

		}

		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, user_url, params, callBack);
	}

	/**
	 * Created with the instance and reused for every request. It reads view only when a reply
	 * arrives, so the constructor has set it by then.
	 */
	private RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// An empty body is treated as a server error without trying to parse it.
			if (!TextUtils.isEmpty(responseInfo.result)) {
				ServiceResponse data = responseToObj(responseInfo.result);
				if (data != null) {
					if (data.getErrorcode().equals("0")) {
						// On success the server message itself is handed to the view as the
						// result.
						view.OnSuccess(data.getMsg());
					} else {
						view.OnFailed(data.getMsg());
					}
				} else {
					view.OnFailed(AppContext.getInstance().getResources()
							.getString(R.string.server_error));
				}

			} else {
				view.OnFailed(AppContext.getInstance().getResources()
						.getString(R.string.server_error));
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			view.OnFailed(AppContext.getInstance().getResources()
					.getString(R.string.server_dont_access));
		}
	};

	private class RequestData extends BaseRequestData {

		User_DressEntity ac05;

		/**
		 * Sets only the token and act code; the public constructor chains here and then fills
		 * ac05.
		 */
		RequestData(String user_token) {
			super(user_token);
			this.act = "13000";
		}

		public RequestData(String user_token, User_DressModel dressModel) {
			this(user_token);
			ac05 = new User_DressEntity();
			// Copies the model's values into the entity that gson serializes under the key ac05.
			ac05.ModelToEntityMapper(dressModel);
		}
	}

}
