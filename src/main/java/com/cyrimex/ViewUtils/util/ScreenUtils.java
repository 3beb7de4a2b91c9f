/*
 * Reads the default display's pixel size once, on the first getInstance call, and answers width,
 * height and 9:16-scaled values from that snapshot. init must supply the context first.
 */
package com.cyrimex.ViewUtils.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/***
 * 获取屏幕工具类，通过init方法（一般是放在Application里面）初始化才能使用
 *
 */
public class ScreenUtils {
	
	public static void init(Context context){
		ScreenUtils.context = context;
	}
	 DisplayMetrics dm = new DisplayMetrics();  
	 private static ScreenUtils instance = null;
	 static Context context;
	 WindowManager wmManager;
	 private ScreenUtils(Context context){
		 ScreenUtils.context = context; 
		 wmManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

		 wmManager.getDefaultDisplay().getMetrics(dm);
	 }
	 
	 /**
	  * Needs init to have run, because a null context would fail in the constructor's
	  * getSystemService call.
	  */
	 public static ScreenUtils getInstance(){
		 if(instance == null)
			 instance = new ScreenUtils(context);
		 return instance;
	 }
	 
	 public int getScreenWidth(){
		 return dm.widthPixels;
	 }
	 public int getScreenHeight(){
		 return dm.heightPixels;
	 }
	 
	 public int getScaleWidth16_9(){
		return getScreenWidth() * 9 / 16;
	 }
	 /**
	  * Integer math truncates, so a width of 1080 gives 9720 / 16 = 607.
	  */
	 public int getScaleWidth16_9(int width){
	 	return width * 9 / 16;
	 }
	 
	 
	
}
