package com.cyrimex.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cyrimex.BaseCache;
import com.cyrimex.data.model.StrategyModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Stores one StrategyModel as JSON under a fixed key with no in-memory copy, so every getCache
 * parses storage anew and returns a fresh object.
 */
public class StrategyEditCache extends BaseCache<StrategyModel> {
	public StrategyEditCache(Context context){
		super(context);
	}

	static final String DATA_KEY = "StrategyEditCache";
	
	/**
	 * Returns null when nothing is stored or the JSON cannot be parsed, since the exception is
	 * swallowed.
	 */
	public StrategyModel getCache(){
        String jsonData = preferences.getString(DATA_KEY, "");
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				Type type = new TypeToken<StrategyModel>() {}.getType();
				return gson.fromJson(jsonData, type);
			} catch (Exception e) {
			
			}
		}
		
		return null;
	}
	
	public void setCache(StrategyModel strategy){
		saveData(DATA_KEY, strategy);
	}
}
