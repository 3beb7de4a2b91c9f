/*
 * Stores the application context from init, so no Activity passed in is retained.
 */
package com.cyrimex.ViewUtils.util;

import android.content.Context;

/**
 * 图片选择器用的资源上下文，进入选择相关页面时 init
 */
public class Res {
    private static Context context;

    public static void init(Context context) {
        Res.context = context.getApplicationContext();
    }
}
