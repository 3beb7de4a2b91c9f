package com.cyrimex.data.cache;

import android.content.Context;
import android.text.TextUtils;

import com.cyrimex.BaseCache;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps slide image strings in a field that is loaded lazily from stored JSON and persisted only
 * when saveCache is called.
 */
public class SlideImageCache extends BaseCache<List<String>>{

	public static final String CACHE_KEY = "SlideImageCache";
	
	private List<String> slideImageList = new ArrayList<String>();
	
	public SlideImageCache(Context context) {
		super(context);
	}

	/**
	 * Writes the parsed list straight into the field and returns it; with nothing stored or a
	 * parse failure, the current field is returned unchanged.
	 */
	private List<String> getData(){
		String jsonData = preferences.getString(CACHE_KEY, "");
		if (!TextUtils.isEmpty(jsonData)) {
			try {
				Type type = new TypeToken<List<String>>() {}.getType();
				slideImageList = gson.fromJson(jsonData, type);
			} catch (Exception e) {
				e.getMessage();
			}
		}
		
		return slideImageList;
	}

    private void setData(List<String> list) {
        saveData(CACHE_KEY, list);
    }
    
    /**
     * setSlideImageList only swaps the field, so call this afterwards to persist the new list.
     */
    public void saveCache(){
    	setData(slideImageList);
    }
    
	public List<String> getSlideImageList() {
		// An empty field counts as not loaded, so every call while it is empty reads storage
		// again.
		if(slideImageList.size() == 0){
			slideImageList = getData();
		}
		return slideImageList;
	}

	public void setSlideImageList(List<String> _slideImageList) {
		this.slideImageList = _slideImageList;
	}
}
