/*
 * Loads a user's points records, either income or spending, and delivers them as an IntegrateModel
 * list to an IViewBase. beginRequest checks connectivity, builds a body whose act depends on isIn,
 * and posts it to vantages_url. The reply is parsed into a ResponseData holding aj01 and aj02, and
 * only the list that matches isIn is mapped and returned.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.IntegrateInEntity;
import com.cyrimex.data.model.IntegrateModel;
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

/** 个人页面 积分收入/支出
 */
public class Integrate_InNet extends BaseHttpServiceProxy {
	
	IViewBase<List<IntegrateModel>> view;
	
	public Integrate_InNet(IViewBase<List<IntegrateModel>> iViewBase) {
		this.view = iViewBase;
	}

	public void beginRequest(boolean isIn, String user_token, String integrate_type) {
		if(!AppContext.getInstance().isNetworkConnected()){
			view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
			return;
		}
		
		RequestData mRequestData = new RequestData(isIn, user_token, integrate_type);  
		
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(mRequestData));
		
		HttpUtils httpUtils = new HttpUtils();
		// The anonymous callback captures isIn, so it reads the list that matches the request it
		// answers.
		httpUtils.send(HttpRequest.HttpMethod.POST, vantages_url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				ResponseData responseObj = null;
				Type type = new TypeToken<ResponseData>() {}.getType();
				try{
					// Parsed directly instead of through responseToObj, so a parse error reaches
					// the catch below and is reported as a server error.
					responseObj = gson.fromJson(responseInfo.result, type);
				}catch(Exception e)
				{
					view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
					return;
				}
				
				if(responseObj == null){
					view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
					return;
				}
				
				if(responseObj.getErrorcode().equals("0")){
					List<IntegrateModel> integrateList = new ArrayList<IntegrateModel>();
					
					if(isIn){
						// The null check sits in the loop condition, so a missing list yields an
						// empty result instead of an exception.
						for(int i=0;responseObj.aj01 != null && i<responseObj.aj01.size();i++){
							IntegrateInEntity inIntegrate = responseObj.aj01.get(i);
							integrateList.add(inIntegrate.EntityToModelMapper());
						}
					}else{
						for(int i=0;responseObj.aj02 != null && i<responseObj.aj02.size();i++){
							IntegrateInEntity outIntegrate = responseObj.aj02.get(i);
							integrateList.add(outIntegrate.EntityToModelMapper());
						}
					}
					view.OnSuccess(integrateList);
				}else{
					view.OnFailed(responseObj.getMsg());
				}
			}
		});
	}
	
	
	private class RequestData extends BaseRequestData{
		String aaj001;
		
		RequestData(boolean isIn, String user_token, String integrate_type){
			super(user_token);
			if(isIn){
				this.act = "50000";//列表数据收入积分情况
			}else{
				this.act = "50001";//列表数据支出积分情况
			}
			
			// A null or empty type becomes "", so aaj001 is always written into the JSON.
			this.aaj001 = TextUtils.isEmpty(integrate_type) ? "":integrate_type;
		}
	}
	
	
	/**
	 * Both lists use IntegrateInEntity as the element type; the callback reads only one of them.
	 */
	private class ResponseData extends ServiceResponse{
		List<IntegrateInEntity> aj01;
		List<IntegrateInEntity> aj02;
		
		public ResponseData(){
			
		}
	}
}
