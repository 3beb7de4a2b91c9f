/*
 * Launch screen that, on a pool thread, initializes the app context and requests the slideshow
 * list. It then posts a go-home or go-guide message to a main-thread handler and starts a one-shot
 * location fix, whose result is uploaded as a launch log. The home path logs in again with the
 * cached token through User_LoginPresenter. Both login outcomes open MainActivity with the launch
 * intent's extras forwarded, while first runs open GuideActivity. Every path finishes this
 * activity.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.IViewLogin;
import com.cyrimex.ViewUtils.util.AppUpdate;
import com.cyrimex.ViewUtils.util.BaiduMapLBSUtils;
import com.cyrimex.data.model.LaunchLog;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.Device_LaunchPresenter;
import com.cyrimex.presenter.User_LoginPresenter;
import com.cyrimex.rong.UmengPushEvent;
import com.cyrimex.threadpool.ThreadPoolUtils;
import com.baidu.location.BDLocation;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

//闪屏页
@ContentView(R.layout.activity_splash)
public class SplashActivity extends Activity{
	
	/**
	 * 去向地址
	 */
	private final static int GO_HOME = 1000;
	/**
	 * Message codes handled by mHandler. With a delay of zero, the chosen message is handled as
	 * soon as the main looper reaches it.
	 */
	private final static int GO_GUIDE = 1001;
	/**
	 * 跳转延迟
	 */
	private final static long SPLASH_DELAY_MILLIS = 0;
	
	protected final static String TAG = SplashActivity.class.getSimpleName();
	
	/**
	 * Set by init() from AppContext. True sends the user to the guide instead of the home flow.
	 */
	boolean isFirstIn =false;
	/**
	 * Kept in a field so its own success and failure callbacks can stop it after the first result.
	 */
	BaiduMapLBSUtils baiduLocation=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		//启动时检测更新
		AppUpdate.quietCheck(this);
		
		//只手动统计页面
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(SplashActivity.this);
		
		// The context setup, slideshow request and routing all run off the UI thread.
		// AppContext.init() comes first because init() then reads isFirstRun, the version and the
		// token from AppContext.
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Gives this pool thread its own Looper, so code created here that needs a Looper
				// on the current thread can have one. loop() then keeps the thread serving that
				// Looper's messages.
				Looper.prepare();
				AppContext.getInstance().init();
				GetSlideshowList();
				init();
				Looper.loop();
			}
		});
	}
	
	private void init(){
		isFirstIn = AppContext.getInstance().isFirstRun();
		// 如果是第一次运行，则跳转引导页，否则跳转主页面
		if (!isFirstIn) {
			// Sent from the pool thread, but mHandler was created with the activity on the main
			// thread, so goHome() and goGuide() run on the UI thread.
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
		
		baiduLocation= new BaiduMapLBSUtils(this, new IViewBase<BDLocation>(){
			@Override
			public void OnSuccess(BDLocation t) {
				//定位一次就关闭
				baiduLocation.OnStop();
				try {
					Thread.sleep(230);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The log combines the app version, the push helper's device id, and the fixed
				// address and coordinates. The upload's result is ignored on both success and
				// failure.
				LaunchLog log=new LaunchLog();
				log.setVersion(AppContext.getInstance().getVersion());
				log.setAddress(t.getAddrStr());
				log.setDevice_id(UmengPushEvent.getInstance().getDeviceId());
				log.setLatitude(t.getLatitude()+"");
				log.setLongitude(t.getLongitude()+"");
				Device_LaunchPresenter deviceLaunchPresenter=new Device_LaunchPresenter();
				deviceLaunchPresenter.deviceLaunch(new IViewBase<String>(){
					@Override
					public void OnSuccess(String t) {
					}
					@Override
					public void OnFailed(String t) {
					}
				}, AppContext.getInstance().getUser_token(), log);		
			}

			@Override
			public void OnFailed(String t) {
				baiduLocation.OnStop();
			}	
		});
		//开始定位
		baiduLocation.OnStart();
	}
	
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	IViewLogin callBack=new IViewLogin(){
		@Override
		public void LoginSuccess(final String access_token,final UserModel user) {
			// With a null or empty token, no screen is started and the activity only finishes.
			if(access_token != null && access_token.length() > 0){
				AppContext.getInstance().setUser_token(access_token);
				AppContext.getInstance().setUserInfo(user);
				AppContext.getInstance().setChat_token(user.getChatToken());
				//融云重连
				AppContext.getInstance().RongIM_Connect();
				//跳转主界面
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				Bundle bun = getIntent().getExtras();
				if(bun != null){
					intent.putExtras(bun);
				}
				startActivity(intent);
			}
			finish();
		}
		
		@Override
		public void LoginFail(String msg) {
			// Only a "0" message clears the stored token and user. Any failure still logs out of
			// RongIM and opens MainActivity.
			if(msg.equals("0")){  //未登录时
				AppContext.getInstance().setUser_token("");
				AppContext.getInstance().setUserInfo(null);
			}
			RongIM.getInstance().logout();
			//跳转主界面
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			Bundle bun = getIntent().getExtras();
			if(bun != null){
				intent.putExtras(bun);
			}
			startActivity(intent);
			finish();
		}
	};
	
	private void goHome() {
		//read cache token
		String oldToken = AppContext.getInstance().getUser_token();
		// A non-empty cached token starts a fresh login, and callBack finishes the activity when
		// it completes. Otherwise MainActivity opens at once.
		if(oldToken.length() > 0)
		{
			User_LoginPresenter  presenter=new User_LoginPresenter(callBack);
			presenter.startLogin(oldToken);
		}else{  //新用户
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			Bundle bun = getIntent().getExtras();
			if(bun != null){
				intent.putExtras(bun);
			}
			startActivity(intent);
			finish();
		}
	}

	private void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}
	
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SplashActivity");
        MobclickAgent.onResume(this);
    }
    
	/*
     * 获取广告页面
     */
	private void GetSlideshowList(){
		AbyRuntime.getInstance().getSlideshowListFromNet();
	}
}
