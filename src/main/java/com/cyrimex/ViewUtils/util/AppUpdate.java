package com.cyrimex.ViewUtils.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * 版本更新检查。服务端没有提供版本接口，所以总是当前版本最新
 */
public class AppUpdate {

    public static boolean hasNewVerson = false;

    /**
     * 启动时静默检查，不提示
     */
    public static void quietCheck(Activity activity) {
        hasNewVerson = false;
    }

    /**
     * 手动检查，提示结果
     */
    public static void checkUpdate(Activity activity) {
        quietCheck(activity);
        Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
    }
}
