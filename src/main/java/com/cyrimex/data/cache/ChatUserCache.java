/*
 * Keeps a map from user id to UserModel, loaded from stored JSON at construction and written back
 * through saveData whenever addChatUser changes an entry. getChatUser turns entries into UserInfo
 * objects, so ids never added still get a placeholder instead of null.
 */
package com.cyrimex.data.cache;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyrimex.BaseCache;
import com.cyrimex.data.model.UserModel;
import com.google.gson.reflect.TypeToken;

import io.rong.imlib.model.UserInfo;

import java.lang.reflect.Type;
import java.util.HashMap;

public class ChatUserCache extends BaseCache<HashMap<String, UserModel>>{

	private final static String CHAT_USER_LIST = "chat_user_list";
	private HashMap<String, UserModel> chatUserList = null;

	public ChatUserCache(Context context) {
		super(context);
		chatUserList = getData();
		if(chatUserList == null){
			chatUserList = new HashMap<String, UserModel>();
		}
	}
	
	/**
	 * Returns null when nothing is stored under the key or the JSON fails to parse, since the
	 * exception is swallowed; the constructor turns that null into an empty map.
	 */
	private HashMap<String, UserModel> getData() {
		HashMap<String, UserModel> t = null;
		String jsonData = preferences.getString(CHAT_USER_LIST, "");
		if (!TextUtils.isEmpty(jsonData)) 
		{
			try {
				Type type = new TypeToken<HashMap<String, UserModel>>() {}.getType();
				t = gson.fromJson(jsonData, type);
			} catch (Exception e) {
				e.getMessage();
			}
		}
		return t;
	}

	public UserInfo getChatUser(String userId) {
		UserModel dbModel = chatUserList.get(userId);
		if (dbModel == null)// 未缓存的用户：名称为空，会话界面取到资料后再缓存
			return new UserInfo(userId, "", null);
		return new UserInfo(dbModel.getUserId(),
				dbModel.getNickname(), Uri.parse(dbModel.getGravatar()));
	}

	public void addChatUser(UserInfo user) {
		UserModel dbModel = new UserModel();
		dbModel.setUserId(user.getUserId());
		dbModel.setNickname(user.getName());
		// A missing portrait is stored as an empty string, so the gravatar comparison below never
		// meets null on the new side.
		dbModel.setGravatar(user.getPortraitUri() == null ? "" : user.getPortraitUri().toString());
		
		UserModel dbOldModel = chatUserList.get(user.getUserId());
		// Writes and persists only when the user is new or its nickname or portrait changed, so
		// repeated calls with the same data cause no save.
		if (dbOldModel == null || 
				!user.getName().equals(dbOldModel.getNickname()) ||
				!dbModel.getGravatar().equals(dbOldModel.getGravatar())) {
			chatUserList.put(user.getUserId(), dbModel);
			saveData(CHAT_USER_LIST, chatUserList);
		}
	}
	
	public void clearCache(){
		clearCache(CHAT_USER_LIST);
	}
}
