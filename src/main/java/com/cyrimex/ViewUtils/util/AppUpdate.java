/*
 * Asks the Umeng update agent whether a newer build exists and keeps the answer in the static
 * hasNewVersion. quietCheck and checkUpdate both go through check and differ only in whether a
 * toast reports the outcome.
 */
package com.cyrimex.ViewUtils.util;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

/**
 * 版本更新检查：向友盟更新服务询问是否有新的版本
 */
public class AppUpdate {

    public static boolean hasNewVersion = false;

    /**
     * 启动时静默检查，不提示
     */
    public static void quietCheck(Activity activity) {
        check(activity, false);
    }

    /**
     * 手动检查，提示结果
     */
    public static void checkUpdate(Activity activity) {
        check(activity, true);
    }

    private static void check(final Activity activity, final boolean tell) {
        // The listener is set on the agent before update() so that this request's result reaches
        // it; each call replaces the previous listener.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                hasNewVersion = updateStatus == UpdateStatus.Yes;
                if (tell) {
                    Toast.makeText(activity, hasNewVersion ? "发现新版本 " + updateInfo.version : "当前已是最新版本",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        UmengUpdateAgent.update(activity);
    }
}
