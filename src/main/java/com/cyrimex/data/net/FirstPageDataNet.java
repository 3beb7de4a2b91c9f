/*
 * Fetches a page of user profiles that match a filter and hands them to the main fragment view.
 * get checks connectivity, stores the page index, and posts a TravelRequestData with action
 * "11004" to user_url. The shared callBack field parses the reply as a UserDataServiceResponse and
 * maps each UserEntity to a UserModel. It then calls refreshData for page 1 or loadMoreItem for
 * any other page, and sends errors to view.error.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.data.db.entities.UserEntity;
import com.cyrimex.data.model.PersonFilterModel;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.MainFragmentPresenter;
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

public class FirstPageDataNet extends BaseHttpServiceProxy {

	MainFragmentPresenter.IView_MainFragment view;
	/**
	 * Written by get and read in the callback to choose between refresh and append; if two calls
	 * overlap, the callback reads whichever index was set last.
	 */
	int pageIndex;

	public FirstPageDataNet(MainFragmentPresenter.IView_MainFragment view) {
		this.view = view;
	}

	public void get(PersonFilterModel filterModel, int pageIndex, int pageSize) {

		if (!AppContext.getInstance().isNetworkConnected()) {// 无网络，不执行
			view.error(AppContext.getInstance().getString(
					R.string.network_not_connect));
			return;
		}

		// Must be set before sending, because the reply handler reads it to decide between
		// replacing and appending the list.
		this.pageIndex = pageIndex;

		// The sort order is always sent as an empty string.
		TravelRequestData mRequestData = new TravelRequestData(filterModel, "",
				pageIndex, pageSize);

		RequestParams params = new RequestParams();
		params.addBodyParameter("data", gson.toJson(mRequestData));
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, callBack);
	}

	/**
	 * JSON body for the user search; Gson writes each field name, including the package-private
	 * filter fields, as a key.
	 */
	private class TravelRequestData {
		public String act = "11004";
		public String order = "";
		public int page;
		public int pagesize;
		String aac004;
		String aac213;
		String aac212;
		String aac203;
		String aac204;

		public TravelRequestData(PersonFilterModel filter, String order, int page, int pagesize) {
			act = "11004";
			this.order = order;
			this.page = page;
			this.pagesize = pagesize;
			// With a null filter the five filter fields stay null, and Gson by default leaves null
			// fields out of the JSON.
			if(filter!= null){
				this.aac004 = filter.getSex();//(男0,女1任意-1)
				this.aac213 = filter.getIsService();//(是否愿意做导游 是0,否1,任意-1)
				this.aac212 = filter.getIdentity();//(身份code ，不限-1)
				this.aac203 = filter.getHometown();
				this.aac204 = filter.getSiteCity();
			}
			
		}
	}

	RequestCallBack<String> callBack = new RequestCallBack<String>() {
		@Override
		public void onFailure(HttpException error, String msg) {
			view.error(AppContext.getInstance().getResources()
					.getString(R.string.server_dont_access));
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			Type type = new TypeToken<UserDataServiceResponse>() {
			}.getType();
			UserDataServiceResponse responseObj = responseToObj(responseInfo.result, type);

			// Success needs both a parsed reply and errorcode "0"; a null reply and a non-zero
			// code are reported separately below.
			if (responseObj != null
					&& responseObj.getErrorcode().equals("0")) {
				// Page 1 replaces the list, while page 3, for example, appends its users. A
				// missing userlist gives an empty list, not an error.
				if (pageIndex == 1) {
					List<UserModel> userModels = new ArrayList<>();
					if (responseObj.userlist != null) {
						for (UserEntity userEntity : responseObj.userlist) {
							userModels.add(userEntity.UserModelMapper());
						}
					}
					view.refreshData(userModels);
				} else {
					List<UserModel> userModels = new ArrayList<>();
					if (responseObj.userlist != null) {
						for (UserEntity userEntity : responseObj.userlist) {
							userModels.add(userEntity.UserModelMapper());
						}
					}
					view.loadMoreItem(userModels);
				}

			} else if (responseObj == null) {
				view.error(AppContext.getInstance().getResources()
						.getString(R.string.server_error));
			} else {
				view.error(responseObj.getMsg());
			}

		}
	};

	/**
	 * Reply shape: the standard ServiceResponse fields plus userlist, which Gson fills from the
	 * JSON key of the same name.
	 */
	private class UserDataServiceResponse extends ServiceResponse {
		List<UserEntity> userlist;

		UserDataServiceResponse() {
		}
	}

}
