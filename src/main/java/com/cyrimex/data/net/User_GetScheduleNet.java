/*
 * Fetches a user's schedule entries for one period. beginRequest wraps the token and the yymm
 * value into a request object and serializes it with the inherited gson into a single "data" POST
 * field sent to user_url. The callback turns the reply into a list of User_ScheduleModel for the
 * view, or reports OnFailed with either the server's message or a local string resource.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.User_ScheduleEntity;
import com.cyrimex.data.model.User_ScheduleModel;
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

public class User_GetScheduleNet extends BaseHttpServiceProxy {
	IViewBase<List<User_ScheduleModel>> view;
	/**
	 * gson serializes act and aac401 along with whatever BaseRequestData holds for the token.
	 */
	private class RequestData extends BaseRequestData {
		String aac401;
		public RequestData(String user_token, String yymm) {
			super(user_token);
			act = "17002";
			aac401 = yymm;
		}
	}
	/**
	 * Only ac04 is added here; the error code and message are read through ServiceResponse
	 * getters.
	 */
	private class ResponseData extends ServiceResponse{
		List<User_ScheduleEntity> ac04;
	}
	public User_GetScheduleNet(
			IViewBase<List<User_ScheduleModel>> view) {
		this.view = view;
	}
	public void beginRequest(String user_token,String yymm){
		RequestData data = new RequestData(user_token,yymm);
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				view.OnFailed(AppContext.getInstance().getString(R.string.server_dont_access));
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResponseData data=null;
				Type type = new TypeToken<ResponseData>(){}.getType();
				// A parse exception is swallowed, so data stays null and the reply ends in the
				// generic server_error failure below.
				try{
					data = gson.fromJson(responseInfo.result, type);
				}catch(Exception e){
					
				}
				if (data!=null) {
					// Calling equals on the literal keeps a missing error code from throwing. Any
					// code other than "0" hands the server's own msg to OnFailed.
					if ("0".equals(data.getErrorcode())) {
						List<User_ScheduleModel> list = new ArrayList<User_ScheduleModel>();
						// A success reply without ac04 still reaches OnSuccess, with an empty list
						// rather than a failure.
						if (data.ac04!=null) {
							for(int i =0;i<data.ac04.size();++i){
								User_ScheduleEntity item = data.ac04.get(i);
								User_ScheduleModel model = item.EntityToModelMapper();
								list.add(model);
							}
						}
						view.OnSuccess(list);
					}else {
						view.OnFailed(data.getMsg());
					}
				}else {
					view.OnFailed(AppContext.getInstance().getString(R.string.server_error));
				}
			}
		});
	}
	
}
