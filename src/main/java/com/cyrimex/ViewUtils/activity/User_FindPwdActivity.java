/*
 * Collects a phone number, asks User_RegisterPresenter for a verification code with the type
 * argument "2", and keeps the returned code so the user's entry can be checked locally before
 * opening User_FindPwd_ConfirmPwdActivity with the phone and code as extras. One daemon Timer
 * fires a task every second that posts to timeHandler on the main thread. The handler counts down
 * the resend lock (60 ticks) and the code lifetime (180 ticks), and marks the code expired by
 * setting verifycode to "-1". The timer is cancelled only when the user leaves through back or the
 * title bar's left button.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppUtils;
import com.cyrimex.ViewUtils.IViewRegister;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.presenter.User_RegisterPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description 找回密码
 *
 */
@ContentView(R.layout.activity_user_find_pwd)
public class User_FindPwdActivity extends Activity{

	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.txt_phone)
	TextView txt_phone;
	@ViewInject(R.id.txt_verifyCode)
	TextView txt_verifyCode;
	@ViewInject(R.id.btn_getVerifyCode)
	TextView btn_getVerifyCode;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;

	String phoneNumber;
	/**
	 * Intent extra keys shared with User_FindPwd_ConfirmPwdActivity, which reads both in its
	 * onCreate.
	 */
	public static String PARAM_PHONE_NUMBER_KEY="phoneNumber";
	public static String PARAM_VERIFYCODE_KEY="VERIFYCODE";
    /**
     * Set by the presenter's showVerifyCode callback and empty until then; timeHandler sets it to
     * "-1" on expiry, which btn_submit_OnClick reports as an expired code.
     */
    String verifycode="";
	/**
	 * Static, so all instances share these counters; both are reset on each valid code request, to
	 * 60 resend ticks and 3*60 = 180 lifetime ticks.
	 */
	static int getverifyCodeTime = 60;
	static int expireTime = 3*60;
	/**
	 * A cancelled Timer cannot schedule again, so only the per-request task is cancelled while the
	 * screen stays open.
	 */
	Timer timer = new Timer(true);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		ActivityWays.pushActivity(this);

		titleBar.setTitleButtonOnClickListener(onTitleButtonListener);
	}

	TitleBar.TitleButtonOnClickListener onTitleButtonListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {

		}

		@Override
		public void LeftButtonOnClick(View v) {
			// Stops the ticks before closing so timeHandler no longer updates a finished screen.
			timer.cancel();
			ActivityWays.popActivity().finish();
		}
	};

	@OnClick(R.id.btn_getVerifyCode)
	public void btn_getVerifyCode_OnClick(View v){

		// Empty input is rejected first; the AppUtils phone check then runs on the untrimmed text.
		if (txt_phone.getText().toString().trim().length() == 0
				|| !AppUtils.isPhoneNum(txt_phone.getText().toString())) {
			Toast.makeText(this, "手机号码输入不正确~", Toast.LENGTH_LONG).show();

		}else{
			// Cancelling the old task keeps one countdown; two tasks would each post a tick per
			// second and halve both countdowns.
			if (task!=null) {
				task.cancel();
			}

			task = new myTimerTask();

			getverifyCodeTime = 60;

			expireTime = 3*60;

			// The button stays disabled through ticks 1 to 60, showing 59 down to 0, and is
			// re-enabled on tick 61; the first tick comes one second after scheduling.
			btn_getVerifyCode.setEnabled(false);
			timer.schedule(task, 1000, 1000);

			// Only showVerifyCode and error matter here: the first stores the code for comparison
			// in btn_submit_OnClick, the second shows the message.
			User_RegisterPresenter presenter=new User_RegisterPresenter(this,new IViewRegister() {
				
				@Override
				public void showVerifyCode(String code) {
					verifycode=code;
				}
				
				@Override
				public void registerSuccess(String access_token) {
					
				}
				
				@Override
				public void error(String msg) {
					Toast.makeText(User_FindPwdActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});

			 try {
				// An exception is only printed, so the countdown already started keeps running.
				presenter.getVerifyCode(txt_phone.getText().toString().trim(), "2");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	
	@OnClick(R.id.btn_submit)
	public void btn_submit_OnClick(View v){
		// The checks run in order and the first failure wins: phone format, expiry, empty entry,
		// then an exact match against the stored code after trimming.
		if (!AppUtils.isPhoneNum(txt_phone.getText().toString())) {
			Toast.makeText(this, "手机号码格式不正确~", Toast.LENGTH_LONG).show();
		} else if (verifycode.equals("-1")) {
			Toast.makeText(this, "验证码已过期", Toast.LENGTH_LONG).show();
		} else if (txt_verifyCode.getText().toString().trim().length()==0) {
			Toast.makeText(this, "请先输入验证码~", Toast.LENGTH_LONG).show();
		} else if(!txt_verifyCode.getText().toString().trim().equals(verifycode)){
			Toast.makeText(this, "验证码有误，请重新输入", Toast.LENGTH_LONG).show();
		}
		else {

			Intent intent = new Intent(this,User_FindPwd_ConfirmPwdActivity.class);

			intent.putExtra(PARAM_PHONE_NUMBER_KEY, txt_phone.getText().toString().trim());
			intent.putExtra(PARAM_VERIFYCODE_KEY, txt_verifyCode.getText().toString().trim());

			startActivity(intent);

			// task is non-null here, because a match needs a non-empty verifycode, which only the
			// callback created alongside a task can supply; only the task stops, so a new code can
			// be requested on return.
			task.cancel();
			btn_getVerifyCode.setEnabled(true);
			btn_getVerifyCode.setText("获取验证码");
		}
	}
	/**
	 * Runs on the Timer thread, so it only posts message 1 and leaves all view changes to
	 * timeHandler.
	 */
	class myTimerTask extends TimerTask {
		@Override
		public void run() {
			timeHandler.sendEmptyMessage(1);
		}
	}

	final Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (getverifyCodeTime > 0) {
				getverifyCodeTime--;
				btn_getVerifyCode.setText(String.valueOf(getverifyCodeTime));
			} else {
				btn_getVerifyCode.setEnabled(true);
				btn_getVerifyCode.setText("获取验证码");
			}

			// expireTime goes from 180 to 0 over ticks 1 to 180; tick 181 expires the code and
			// stops the task, about 181 seconds after the request.
			if (expireTime <= 0) {
				verifycode = "-1";
				task.cancel();
			} else {
				expireTime--;
			}
		}
	};
	/**
	 * Null until the first valid code request, replaced on each later one.
	 */
	TimerTask task = null;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels the timer and finishes through ActivityWays, then the default key handling
		// still runs.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			timer.cancel();
			ActivityWays.popActivity().finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Analytics page end and pause, paired with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("找回密码（User_FindPwdActivity）");
		MobclickAgent.onPause(this);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("找回密码（User_FindPwdActivity）");
		MobclickAgent.onResume(this);
	}
}
