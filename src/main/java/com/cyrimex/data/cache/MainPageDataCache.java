/*
 * Holds the main page user list in memory and mirrors it to stored JSON under DATA_KEY; addList
 * replaces both, while getCache reloads from storage whenever the in-memory list is empty.
 */
package com.cyrimex.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cyrimex.BaseCache;
import com.cyrimex.data.model.UserModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MainPageDataCache extends BaseCache<List<UserModel>> {

	static final String DATA_KEY = "userListKey";
	
	private List<UserModel> userList = new ArrayList<UserModel>();
	
	public MainPageDataCache(Context context) {
		super(context);
	}

	public void addList(List<UserModel> tempList){
		userList.clear();
		userList.addAll(tempList);
		saveData(DATA_KEY, tempList);
	}
	
	public List<UserModel> getCache(){
		if(userList.size() == 0){
			// The field is replaced by the loaded list, so a list handed out earlier does not see
			// this reload.
			userList = getData();
		}
		return userList;
	}
	
	/**
	 * Never returns null: missing or unparsable data yields a new empty list.
	 */
	private List<UserModel> getData() {
		List<UserModel> t = null;
		String jsonData = preferences.getString(DATA_KEY, "");
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				Type type = new TypeToken<List<UserModel>>() {}.getType();
				t = gson.fromJson(jsonData, type);
			} catch (Exception e) {
			}
		}
		if(t == null){
			t = new ArrayList<UserModel>();
		}
		
		return t;
	}
}
