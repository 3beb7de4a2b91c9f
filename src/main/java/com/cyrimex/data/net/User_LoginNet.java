/*
 * Logs a user in either with a phone number and password or with a previously issued token,
 * posting to user_url and reporting through IViewLogin's LoginSuccess or LoginFail. Both paths
 * build a request object that gson serializes into a "data" POST field. The phone-number path
 * reuses the shared callBack field, while the token path creates its own callback. On success, the
 * UserEntity in userinfo becomes a UserModel, the reply's chat token is copied onto it when
 * non-empty, and the access token and model go to the view.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewLogin;
import com.cyrimex.data.db.entities.UserEntity;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.general.SecureAES;
import com.cyrimex.general.SecureMd5;
import com.cyrimex.rong.UmengPushEvent;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public class User_LoginNet extends BaseHttpServiceProxy {
	IViewLogin view;
	public User_LoginNet(IViewLogin viewLogin){
		this.view = viewLogin;
	}
	/**
	 * RequestData does not extend BaseRequestData, so it carries act and aac214 itself and sends
	 * no user token.
	 */
	private class RequestData {
		private String act = "11003";
		private final String aac214 = "1";

		private String aac002;
		private String aac008;
		private String aac009;

		/**
		 * The constructor can throw from the encryption, hashing or device-id calls.
		 * loginByPhoneNumber catches that, so nothing is sent and the view hears nothing.
		 */
		RequestData(String phoneNumber, String pwd) throws Exception {
			// The phone number is sent as the SecureAES.encrypt result under the given key string,
			// and the password only as the SecureMd5.md5 result.
			this.aac002 = SecureAES.encrypt("AES_KEY_16_BYTES", phoneNumber);
			this.aac008 = SecureMd5.md5(pwd);
			// aac009 is filled from getDeviceId() on the shared instance when the object is built;
			// the token request does the same.
			this.aac009 = UmengPushEvent.getInstance().getDeviceId();
		}
	}
	
	/**
	 * Same shape as RequestData but with act "11002" and the old token in user_token instead of
	 * credentials.
	 */
	private class TokenLoginRequestData
	{
		private String act;
		private final String aac214="1";
		private String user_token;
		private String aac009;
		
		public TokenLoginRequestData(String oldToken){
			act="11002";
			this.user_token = oldToken;
			this.aac009 = UmengPushEvent.getInstance().getDeviceId();
		}
	}

	/**
	 * userinfo holds the user; the access token and chat token are read through ServiceResponse
	 * getters.
	 */
	private class LoginServiceResponseData extends ServiceResponse {
		UserEntity userinfo;
	}
	
	/**
	 * One callback instance serves every loginByPhoneNumber call. When view is null, replies are
	 * dropped without any other effect.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			if (view != null) {
				Type type = new TypeToken<LoginServiceResponseData>() {
				}.getType();
				LoginServiceResponseData data = null;
				try {
					// A parse failure reports server_error from the catch block.
					data = gson.fromJson(responseInfo.result, type);
				} catch (Exception e) {
					view.LoginFail(AppContext.getInstance().getResources()
							.getString(R.string.server_error));
				}
				if (data != null) {
					if (data.getErrorcode().equals("0")) {
						UserModel userModel = null;
						// If userinfo is absent, LoginSuccess still fires with the access token
						// and a null model.
						if (data.userinfo != null) {
							userModel = data.userinfo.UserModelMapper();
							if(!TextUtils.isEmpty(data.getChat_token())){
								userModel.setChatToken(data.getChat_token());
							}
						}
						view.LoginSuccess(data.getAccess_token(), userModel);
						// The chat connection is started only after the view is told of success,
						// and only on this path; loginByToken never calls it.
						AppContext.getInstance().RongIM_Connect();
					} else {
						view.LoginFail(data.getMsg());
					}
				} else {
					view.LoginFail(AppContext.getInstance().getResources()
							.getString(R.string.server_error));
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			if (view != null) {
				view.LoginFail(AppContext.getInstance().getResources()
						.getString(R.string.server_dont_access));
				// After a transport failure the app-wide chat token is cleared, once the view has
				// been told.
				AppContext.getInstance().setChat_token(null);
			}
		}
	};

	public void loginByPhoneNumber(String phoneNumber, String pwd) {
		try {
			RequestData requestData = new RequestData(phoneNumber, pwd);

			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("data", gson.toJson(requestData));
			httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, callBack);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends the stored token back to the server instead of credentials, with its own callback.
	 * Exceptions while building or sending are only printed.
	 */
	public void loginByToken(String oldToken){
		try{
			TokenLoginRequestData requestData = new TokenLoginRequestData(oldToken);
			HttpUtils httpUtils = new HttpUtils();
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("data",gson.toJson(requestData));
			httpUtils.send(HttpRequest.HttpMethod.POST, user_url,params,new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					if (view != null) {
						view.LoginFail(AppContext.getInstance().getResources()
								.getString(R.string.server_dont_access));
						// As in the shared callback, a transport failure also clears the app-wide
						// chat token.
						AppContext.getInstance().setChat_token(null);
					}
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (view != null) {
						Type type = new TypeToken<LoginServiceResponseData>() {
						}.getType();
						LoginServiceResponseData data = null;
						try {
							data = gson.fromJson(responseInfo.result, type);
						} catch (Exception e) {
							// Here a parse failure reports server_dont_access, not the
							// server_error used by the phone-number callback.
							view.LoginFail(AppContext.getInstance().getResources()
									.getString(R.string.server_dont_access));
						}
						if (data != null) {
							if (data.getErrorcode().equals("0")) {
								UserModel userModel = null;
								if (data.userinfo != null) {
									userModel = data.userinfo.UserModelMapper();
									if (!TextUtils.isEmpty(data.getChat_token())) {
										userModel.setChatToken(data.getChat_token());
									}
								}
								view.LoginSuccess(data.getAccess_token(), userModel);
							} else {
								// A rejected token sends the literal "0" to LoginFail instead of
								// the server's msg, so every rejection reaches the view with the
								// same text.
								view.LoginFail("0");
							}
						} else {
							view.LoginFail(AppContext.getInstance().getResources()
									.getString(R.string.server_error));
						}
					}
				}
			});
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
	}
}
