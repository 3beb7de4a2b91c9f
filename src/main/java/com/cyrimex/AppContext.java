/*
 * Sets a static instance in onCreate and keeps login state in the private "aby_app"
 * SharedPreferences: the login token (mirrored in the public user_token field), the current user
 * as Gson JSON, the chat token and the first-run flag. getInstance and every preference-backed
 * method depend on onCreate having run, since instance and preferences are assigned there. init
 * sets up screen utilities, the runtime caches, push and the RongIM listeners. RongIM_Connect
 * reads the saved chat token and records the result in RongIM_IsConnect.
 */
package com.cyrimex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.cyrimex.ViewUtils.util.ScreenUtils;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.rong.RongCloudEvent;
import com.cyrimex.rong.UmengPushEvent;
import com.google.gson.Gson;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 全局应用程序类：保存登录令牌、当前用户和聊天令牌（保存在设备上）
 */
public class AppContext extends Application {

    /**
     * Null until onCreate runs.
     */
    private static AppContext instance;

    private static final String PREFS_NAME = "aby_app";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER = "user";
    private static final String KEY_CHAT_TOKEN = "chat_token";
    private static final String KEY_FIRST_RUN = "isFirstRun";

    /**
     * 登录令牌，和 getUser_token() 相同，未登录时为 ""
     */
    public String user_token = "";

    /**
     * 融云是否已连接
     */
    public boolean RongIM_IsConnect = false;

    private SharedPreferences preferences;
    private UserModel userInfo;
    private Gson gson = new Gson();

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Restores a saved login across restarts; the "" default means logged out.
        user_token = preferences.getString(KEY_USER_TOKEN, "");
    }

    /**
     * 初始化屏幕参数、缓存、友盟推送和融云事件
     */
    public void init() {
        ScreenUtils.init(this);
        // Called only to create the cache singleton with this context; the return value is unused.
        AbyRuntime.getInstance();
        UmengPushEvent.Init(this);
        UmengPushEvent.getInstance().initPushAgent();
        // A single object serves as the conversation behaviour, location and message listener.
        RongCloudEvent rongCloudEvent = new RongCloudEvent();
        RongIM.setConversationBehaviorListener(rongCloudEvent);
        RongIM.setLocationProvider(rongCloudEvent);
        RongIM.setOnReceiveMessageListener(rongCloudEvent);
    }

    public String getUser_token() {
        return user_token;
    }

    public void setUser_token(String token) {
        // Null is stored as "", which keeps the rule that an empty token means logged out.
        user_token = token == null ? "" : token;
        // apply writes asynchronously. The field is set first, so reads right after this call
        // already see the new value.
        preferences.edit().putString(KEY_USER_TOKEN, user_token).apply();
    }

    public UserModel getUserInfo() {
        // The user is decoded lazily and memoised. An empty or unparsable stored value leaves the
        // result null, and the next call tries to decode again.
        if (userInfo == null) {
            String json = preferences.getString(KEY_USER, "");
            if (!TextUtils.isEmpty(json)) {
                try {
                    userInfo = gson.fromJson(json, UserModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserModel user) {
        userInfo = user;
        // Passing null removes the key, so a later getUserInfo returns null instead of reloading
        // the previous user.
        if (user == null) {
            preferences.edit().remove(KEY_USER).apply();
        } else {
            preferences.edit().putString(KEY_USER, gson.toJson(user)).apply();
        }
    }

    public void setChat_token(String chatToken) {
        // Passing null removes the key; RongIM_Connect then connects with "".
        if (chatToken == null) {
            preferences.edit().remove(KEY_CHAT_TOKEN).apply();
        } else {
            preferences.edit().putString(KEY_CHAT_TOKEN, chatToken).apply();
        }
    }

    /**
     * 用保存的聊天令牌连接融云
     */
    public void RongIM_Connect() {
        // The token is read when this is called, so setChat_token must run before it.
        RongIM.connect(preferences.getString(KEY_CHAT_TOKEN, ""), new RongIMClient.ConnectCallback() {
            @Override
            public void onSuccess() {
                // The callbacks only update the flag; nothing here retries after an error.
                RongIM_IsConnect = true;
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                RongIM_IsConnect = false;
            }
        });
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when there is no active network.
        return info != null && info.isConnected();
    }

    public String getVersion() {
        try {
            // Any lookup failure returns "".
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否第一次运行（引导页记录）
     */
    public boolean isFirstRun() {
        // Defaults to true when the key was never written, so a fresh install counts as a first
        // run.
        return preferences.getBoolean(KEY_FIRST_RUN, true);
    }

    /**
     * 记录是否第一次运行（引导页看完后设为 false）
     */
    public void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean(KEY_FIRST_RUN, firstRun).apply();
    }
}
