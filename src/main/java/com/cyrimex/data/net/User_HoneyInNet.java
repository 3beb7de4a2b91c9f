/*
 * Requests the user's honey asset list. beginRequest sends a plain BaseRequestData carrying act
 * "16001" as the "data" POST field to user_url. The callback maps each returned
 * User_Asset_HoneyEntity through EntityToModelMapper into a User_Asset_HoneyModel and hands the
 * list to the view. Transport errors, unparsable replies and non-"0" error codes all end in
 * OnFailed.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.User_Asset_HoneyEntity;
import com.cyrimex.data.model.User_Asset_HoneyModel;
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

public class User_HoneyInNet extends BaseHttpServiceProxy {
	IViewBase<List<User_Asset_HoneyModel>> view;
	/**
	 * honeylist is the only field added on top of the shared error code and message.
	 */
	private class ResponseData extends ServiceResponse{
		List<User_Asset_HoneyEntity> honeylist;
	}
	
	public User_HoneyInNet(
			IViewBase<List<User_Asset_HoneyModel>> view) {
		this.view = view;
	}
	
	public void beginRequest(String user_token){
		BaseRequestData data = new BaseRequestData(user_token);
		// act is assigned after construction because BaseRequestData is used directly here, with
		// no subclass to set it.
		data.act = "16001";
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
				// A parse error is ignored here; the null data branch below then reports
				// server_error.
				try{
					data =gson.fromJson(responseInfo.result, type);
				}catch (Exception e){
					
				}
				if (data!=null) {
					// Any code other than "0" forwards the server's msg text to the view
					// unchanged.
					if ("0".equals(data.getErrorcode())) {
						List<User_Asset_HoneyModel> list = new ArrayList<User_Asset_HoneyModel>();
						// The null check sits in the loop condition, so a missing honeylist stops
						// the loop at once and an empty list is still delivered as success.
						for(int i=0;data.honeylist != null && i<data.honeylist.size();++i){
							User_Asset_HoneyEntity honeyEntity = data.honeylist.get(i);
							User_Asset_HoneyModel honeyModel = honeyEntity.EntityToModelMapper();
							list.add(honeyModel);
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
