/*
 * Sends user feedback with its screenshot files as one multipart POST and reports the outcome to
 * an IViewBase<String>. beginRequest checks connectivity, wraps the model in a RequestData with
 * action "F0001", and attaches the JSON plus each screenshot path. The anonymous callback turns
 * the reply into OnSuccess with a fixed thanks message, or into OnFailed with the server's msg or
 * a network or server error string.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.FeedbackEntity;
import com.cyrimex.data.model.FeedbackModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class FeedBackNet extends BaseHttpServiceProxy {

	IViewBase<String> view;

	public FeedBackNet(IViewBase<String> iViewBase) {
		this.view = iViewBase;
	}

	public void beginRequest(String user_token, FeedbackModel feedbackModel) {

		if (AppContext.getInstance().isNetworkConnected()) {
			RequestData mRequestData = new RequestData(user_token,
					feedbackModel);

			RequestParams params = new RequestParams();
			params.addBodyParameter("data", gson.toJson(mRequestData));

			// Screenshots are numbered from 1: for two paths the fields are image1 and image2,
			// each sent as image/jpeg. getPrtscPaths() must not return null.
			for (int i = 0; i < feedbackModel.getPrtscPaths().size(); i++) {
				params.addBodyParameter(
						String.format("image%s", (i + 1)),
						new File(feedbackModel.getPrtscPaths().get(i)),
						"image/jpeg");
			}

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
							ServiceResponse responseObj;
							try {
								responseObj = responseToObj(responseInfo.result);
							} catch (Exception e) {
								view.OnFailed(AppContext.getInstance().getResources()
										.getString(R.string.server_error));
								return;
							}
							
							if (responseObj != null) {
								// An errorcode of "0" means success; any other code shows the
								// server's own msg to the user.
								if(responseObj.getErrorcode().equals("0")){
									view.OnSuccess("感谢您的反馈");
								}else{
									view.OnFailed(responseObj.getMsg());
								}
								
							} else {
								view.OnFailed(AppContext.getInstance()
										.getResources()
										.getString(R.string.server_error));
							}
						}

					});
		} else {
			view.OnFailed(AppContext.getInstance().getString(
					R.string.network_not_connect));
		}
	}

	/**
	 * Request body: the inherited act and token, plus the feedback mapped into a FeedbackEntity
	 * whose field name ff01 becomes the JSON key.
	 */
	private class RequestData extends BaseRequestData {
		FeedbackEntity ff01;

		RequestData(String user_token, FeedbackModel feedbackModel) {
			super(user_token);
			this.act = "F0001";
			this.ff01 = new FeedbackEntity();
			this.ff01.ModelToEntityMapper(feedbackModel);
		}
	}
}
