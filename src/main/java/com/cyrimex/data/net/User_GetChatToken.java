/*
 * Requests a chat token for the given user token and passes it to the view. The request body is a
 * minimal ChatTokenRequestData holding only act and user_token, serialized into the "data" form
 * field. The reply is parsed with responseToObj into a ServiceResponse, whose getChat_token
 * supplies the value on success.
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

/**<p>获取chat_token</p>
 */
public class User_GetChatToken extends BaseHttpServiceProxy{

	IViewBase<String> view;

	public User_GetChatToken(IViewBase<String> view) {
		this.view = view;
	}

	public void beginRequest(String token){
		// Stops before any network call when offline.
		if(!AppContext.getInstance().isNetworkConnected()){
			view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
			return;
		}
		ChatTokenRequestData data = new ChatTokenRequestData(token);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));
		HttpUtils utils = new HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST, user_url,params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ServiceResponse responseData=null;
						try{
                            // Parsed as the shared ServiceResponse type, so the token is read
                            // through its getter rather than a local response class.
                            responseData=responseToObj(responseInfo.result);
						} catch (Exception e){
							// The exception is only printed; responseData stays null and the
							// branch below reports server_error.
							e.printStackTrace();
						}
						if(responseData!=null){
							if(responseData.getErrorcode().equals("0")){
                                view.OnSuccess(responseData.getChat_token());
							}else{
								view.OnFailed(responseData.getMsg());
							}
						}else{
							view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
					}
				});
	}

	/**
	 * Does not extend BaseRequestData, so the JSON holds just act and user_token; gson reads the
	 * private fields directly.
	 */
	class ChatTokenRequestData{
		private String act="10002";
		private String user_token;
		ChatTokenRequestData(String user_token){this.user_token=user_token;}
	}
	class ChatTokenResponseData extends ServiceResponse{
		String chat_token;
	}
}
