/*
 * Base for caches that store values of type T as Gson JSON under keys chosen by the caller, in one
 * shared "aby_cache" preferences file. All subclasses write to that one file, so distinct key
 * names keep their data apart.
 */
package com.cyrimex;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 缓存基类：数据以 JSON 保存在 SharedPreferences 中
 */
public class BaseCache<T> {

    private static final String PREFS_NAME = "aby_cache";

    protected SharedPreferences preferences;
    protected Gson gson = new Gson();

    public BaseCache(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveData(String key, T data) {
        // apply writes asynchronously; Gson turns null data into the string "null".
        preferences.edit().putString(key, gson.toJson(data)).apply();
    }

    public void clearCache(String key) {
        preferences.edit().remove(key).apply();
    }
}
