/*
 * Requests the user's honey out-log records. beginRequest posts a plain BaseRequestData with act
 * "16002" as the "data" field to user_url. The callback converts each User_Asset_HoneyOutLogEntity
 * in az02list into a User_Asset_HoneyOutLog through EntityToModelMapper. OnSuccess receives the
 * list in server order, and OnFailed covers transport errors, unparsable replies and non-"0"
 * codes.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.User_Asset_HoneyOutLogEntity;
import com.cyrimex.data.model.User_Asset_HoneyOutLog;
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

public class User_HoneyOutNet extends BaseHttpServiceProxy {
	
	/**
	 * az02list is the only payload field; the error code and message come from ServiceResponse.
	 */
	private class ResponseData extends ServiceResponse {
		List<User_Asset_HoneyOutLogEntity> az02list;
	}

	IViewBase<List<User_Asset_HoneyOutLog>> view;

	public User_HoneyOutNet(
			IViewBase<List<User_Asset_HoneyOutLog>> view) {
		this.view = view;
	}
	public void beginRequest(String user_token){
		BaseRequestData data = new BaseRequestData(user_token);
		// act is set on the shared base object after construction, since no request subclass
		// exists for this call.
		data.act = "16002";
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(data));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Type type = new TypeToken<ResponseData>(){}.getType();
				ResponseData data=null;
				// An exception during parsing leaves data null, which is reported below as
				// server_error.
				try{
					data=gson.fromJson(responseInfo.result, type);
				} catch(Exception e){
					
				}
				
				if (data!=null) {
					// Calling equals on the literal keeps a reply without an error code from
					// throwing.
					if ("0".equals(data.getErrorcode())) {
						List<User_Asset_HoneyOutLog> list = new ArrayList<User_Asset_HoneyOutLog>();
						// With az02list absent the loop condition is false at once, so the view
						// gets an empty list rather than a failure.
						for(int i=0;data.az02list != null && i<data.az02list.size();++i){
							User_Asset_HoneyOutLogEntity logEntity = data.az02list.get(i);
							User_Asset_HoneyOutLog log = logEntity.EntityToModelMapper();
							list.add(log);
						}
						view.OnSuccess(list);
					}else {
						view.OnFailed(data.getMsg());
					}
					
				}else {
					view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
				}
			}
		});
	}
}
