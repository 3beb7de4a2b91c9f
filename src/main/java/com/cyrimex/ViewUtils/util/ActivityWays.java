/*
 * Keeps a static, process-wide ordered list of Activities so that a chain of screens can be
 * finished together or removed one by one. Pushing moves an Activity to the top, and finishAll
 * finishes every listed Activity and empties the list.
 */
package com.cyrimex.ViewUtils.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈：一组连续的页面（下单、找回密码）压栈，返回时逐个弹出，完成时一起关闭
 */
public class ActivityWays {

    private static final List<Activity> stack = new ArrayList<Activity>();

    public static void pushActivity(Activity activity) {
        // Removing first prevents duplicates: pushing an Activity already in the list moves it to
        // the top.
        stack.remove(activity);
        stack.add(activity);
    }

    /**
     * 弹出并返回栈顶页面（已在关闭中的页面跳过）
     */
    public static Activity popActivity() {
        // Finishing Activities at the top are discarded, but the loop always leaves one entry,
        // which is returned even if it is finishing.
        while (stack.size() > 1 && stack.get(stack.size() - 1).isFinishing()) {
            stack.remove(stack.size() - 1);
        }
        // On an empty list this throws IndexOutOfBoundsException, so callers must have pushed at
        // least one Activity.
        return stack.remove(stack.size() - 1);
    }

    /**
     * 把指定页面移出栈并返回它本身（不在栈中也返回它）
     */
    public static Activity popActivity(Activity activity) {
        stack.remove(activity);
        return activity;
    }

    public static void finishAll() {
        // finish() only requests closing, so the list is cleared after the loop rather than while
        // iterating, which would throw ConcurrentModificationException.
        for (Activity activity : stack) {
            activity.finish();
        }
        stack.clear();
    }
}
