/*
 * Holds app-wide mutable statics: a picture selection limit and a shared Activity list.
 */
package com.cyrimex.ViewUtils.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共的变量
 */
public class PublicWay {

	// 允许选择图片最大数
	public static int num = 9;

	public static List<Activity> activityList = new ArrayList<Activity>();

}
