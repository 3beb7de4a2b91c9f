/*
 * Looks up one user's profile by id and delivers it to an IViewBase<UserModel>. The request
 * carries the caller's token, action code 11008 and the target id as aac001. The reply's userinfo
 * entity is converted with UserModelMapper before OnSuccess is called.
 */
package com.cyrimex.data.net;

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

public class User_GetUserInfoByIdNet extends BaseHttpServiceProxy {
	IViewBase<UserModel>  view;  
	class RequestData extends BaseRequestData {
		String aac001;
		/**
		 * Chains to the one-argument constructor first so that act is set, then stores the id to
		 * look up.
		 */
		public RequestData(String user_token,String userId) {
			this(user_token);
			this.aac001 = userId;
		}
		RequestData(String user_token) {
			super(user_token);
			act = "11008";
		}
	}
	class ResponseData extends ServiceResponse {
		UserEntity userinfo;
	}
	public User_GetUserInfoByIdNet(IViewBase<UserModel> view) {
		this.view = view;
	}
	public void beginRequest(String user_token,String userId){
		// When offline, the failure is reported at once and no request is built.
		if(!AppContext.getInstance().isNetworkConnected()){
			view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
		}else {
			RequestData data = new RequestData(user_token, userId);
			RequestParams params = new RequestParams();
			params.addBodyParameter("data", gson.toJson(data));
			new HttpUtils().send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Type type = new TypeToken<ResponseData>(){}.getType();
					ResponseData data = responseToObj(responseInfo.result, type);
					// Success needs both a parsed reply and errorcode "0"; otherwise the server's
					// message is shown, or the generic server_error text when parsing gave null.
					if (data!=null && data.getErrorcode().equals("0")) {
						UserModel model= data.userinfo.UserModelMapper();
						view.OnSuccess(model);
					} else {
						view.OnFailed(data != null ? data.getMsg() : AppContext.getInstance().getString(R.string.server_error));
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					view.OnFailed(AppContext.getInstance().getString(R.string.server_dont_access));
				}
			});
		}
	}
}
