/*
 * Settings screen that reflects login and update state and handles the account actions. The cache
 * size label is computed in onCreate and again after clearing. The update hint and the logout
 * button's visibility are refreshed on every onResume, so they follow changes made on other
 * screens. Logging out clears the session values held in AppContext, logs out of RongIM and closes
 * the screen.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.myControl.OptionBarItem;
import com.cyrimex.ViewUtils.util.AppUpdate;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import io.rong.imkit.RongIM;

/**
 * 设置：修改密码、清除缓存、意见反馈、关于、检查新版本、退出登录
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {

    @ViewInject(R.id.obi_checkNewVerson)
    OptionBarItem obi_checkNewVerson;
    @ViewInject(R.id.btn_clearCache)
    OptionBarItem btn_clearCache;
    @ViewInject(R.id.btn_logout)
    Button btn_logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // Measured synchronously on the main thread by walking the whole cache directory tree.
        btn_clearCache.setOptionBarText(getCacheSize());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AppUpdate.hasNewVersion is a static flag read on every resume, so a result found by an
        // update check elsewhere shows here on return.
        obi_checkNewVerson.setOptionBarText(AppUpdate.hasNewVersion ? "有新的版本" : "");
        obi_checkNewVerson.setTipDot(AppUpdate.hasNewVersion);
        // The button is hidden whenever the stored token is empty, which is also what logout sets
        // it to.
        btn_logout.setVisibility(TextUtils.isEmpty(AppContext.getInstance().getUser_token()) ? View.GONE : View.VISIBLE);
        MobclickAgent.onPageStart("设置（SettingActivity）");
        MobclickAgent.onResume(this);
    }

    @OnClick(R.id.obi_account_safe)
    public void obi_account_safeOnClick(View v) {
        // A null user info counts as logged out, so the password screen is only reached with a
        // loaded profile.
        if (AppContext.getInstance().getUserInfo() == null) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, User_ChangePwdActivity.class));
        }
    }

    @OnClick(R.id.btn_clearCache)
    public void btn_clearCacheOnClick(View v) {
        // 图说缓存连同图片缓存目录（FileUtils）一起清除
        AbyRuntime.getInstance().getTushuoCache().clearCache();
        AbyRuntime.getInstance().getChatUserCache().clearCache();
        // Re-measured after both clears so the label shows what is left on disk.
        btn_clearCache.setOptionBarText(getCacheSize());
        Toast("缓存已清除");
    }

    @OnClick(R.id.obi_feedback)
    public void obi_feedbackOnClick(View v) {
        startActivity(new Intent(this, FeedBackActivity.class));
    }

    @OnClick(R.id.obi_about)
    public void obi_aboutOnClick(View v) {
        startActivity(new Intent(this, AboutActivity.class));
    }

    @OnClick(R.id.obi_checkNewVerson)
    public void obi_checkNewVersonOnClick(View v) {
        AppUpdate.checkUpdate(this);
    }

    @OnClick(R.id.btn_logout)
    public void btn_logoutOnClick(View v) {
        // The token is reset to an empty string rather than null, which matches the isEmpty check
        // in onResume.
        AppContext.getInstance().setUser_token("");
        AppContext.getInstance().setUserInfo(null);
        AppContext.getInstance().setChat_token(null);
        AppContext.getInstance().RongIM_IsConnect = false;
        RongIM.getInstance().logout();
        finish();
    }

    /**
     * 图片缓存目录的大小
     */
    private String getCacheSize() {
        // Example: 524288 bytes is below the 1048576 threshold and prints "512.0KB"; 3145728 bytes
        // prints "3.0MB".
        long size = dirSize(new File(FileUtils.getCacheDir()));
        if (size < 1024 * 1024) {
            return String.format("%.1fKB", size / 1024f);
        }
        return String.format("%.1fMB", size / 1024f / 1024f);
    }

    private static long dirSize(File file) {
        // listFiles returns null for a plain file and for a directory that is missing or
        // unreadable, so recursion stops there: a file adds its length and anything else adds 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += dirSize(child);
        }
        return size;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("设置（SettingActivity）");
        MobclickAgent.onPause(this);
    }
}
