package com.cyrimex.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cyrimex.BaseCache;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.cyrimex.data.model.TravelModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a TravelModel list loaded from stored JSON at construction and keeps that same list
 * instance in step with storage on save and clear, so callers of getTuShuoList see changes in
 * place.
 */
public class TushuoCache extends BaseCache<List<TravelModel>>{

	String	DATA_KEY = "tushuoCache";
	
	List<TravelModel> tuShuoList = null;
	
	public List<TravelModel> getTuShuoList() {
		return tuShuoList;
	}

	public TushuoCache(Context context) {
		super(context);
		tuShuoList = getData();
		if(tuShuoList == null){
			tuShuoList = new ArrayList<TravelModel>();
		}
	}
	
	private List<TravelModel> getData(){
		List<TravelModel> t = null;
		
		String jsonData = preferences.getString(DATA_KEY, "");
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				Type type = new TypeToken<List<TravelModel>>() {}.getType();
				t = gson.fromJson(jsonData, type);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		return t;
	}

	public void saveTushuoList(List<TravelModel> mList){
		saveData(DATA_KEY, mList);
		// Copying before clear matters when the caller passes the list from getTuShuoList: without
		// the copy, clear would empty mList too and addAll would add nothing.
		mList = new ArrayList<TravelModel>(mList);
		tuShuoList.clear();
		tuShuoList.addAll(mList);
	}
	
	public void clearCache(){
		clearCache(DATA_KEY);
		FileUtils.deleteDir(null);
		// Empties the shared list in place rather than replacing it, so references callers already
		// hold also become empty.
		tuShuoList.clear();
	}
}
