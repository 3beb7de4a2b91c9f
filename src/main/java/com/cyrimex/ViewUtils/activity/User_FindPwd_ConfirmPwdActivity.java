/*
 * Takes the phone number and verification code passed by User_FindPwdActivity and checks a new
 * password entered twice. It then sends code, phone and password to User_ResetPwdPresenter. On
 * success ActivityWays.finishAll closes the tracked screens; on failure the presenter's message is
 * shown as a toast. Back, the cancel button and the title bar's left button each pop and finish
 * through ActivityWays.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cyrimex.AppUtils;
import com.cyrimex.ViewUtils.myControl.ClearEditText;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.presenter.User_ResetPwdPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
*
* @Description 重置密码
*
*/

@ContentView(R.layout.activity_user_confirm_pwd)
public class User_FindPwd_ConfirmPwdActivity extends BaseActivity{

	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.txt_pwd)
	ClearEditText txt_pwd;
	@ViewInject(R.id.txt_repwd)
	ClearEditText txt_repwd;
	
	/**
	 * Both are read once from the launching intent in onCreate and are null if an extra is
	 * missing.
	 */
	String phoneNumber;
	String verifyCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		
		titleBar.setTitleButtonOnClickListener(titleButtonOnClickListener);
		
		Intent intent = getIntent();
		phoneNumber=intent.getStringExtra(User_FindPwdActivity.PARAM_PHONE_NUMBER_KEY);
		verifyCode=intent.getStringExtra(User_FindPwdActivity.PARAM_VERIFYCODE_KEY);
		
		// Registered with ActivityWays so the finishAll call after a successful reset can close
		// this screen too.
		ActivityWays.pushActivity(this);
		
	}
	
	TitleBar.TitleButtonOnClickListener titleButtonOnClickListener=new TitleBar.TitleButtonOnClickListener() {
		
		@Override
		public void RightButtonOnClick(View v) {
			
		}
		
		@Override
		public void LeftButtonOnClick(View v) {
			ActivityWays.popActivity().finish();
		}
	};

	@OnClick(R.id.btn_submit)
	public void btn_submit_OnClick(View v){
		String pwd=txt_pwd.getText().toString().trim();
		String repwd=txt_repwd.getText().toString().trim();
		// Length is measured on the trimmed text and must be 6 to 24; 5 or 25 characters both get
		// the same message, focus and a shake of the field.
		if (pwd.length()<6||pwd.length()>24) {
			Toast("密码不能小于6位~");
			txt_pwd.setFocusableInTouchMode(true);
			txt_pwd.requestFocus();
			txt_pwd.setShakeAnimation();
		}else if (!AppUtils.passwordVerify(txt_pwd.getText().toString().trim())) {// 密码格式校验
			Toast("密码只能是字母或者是字母和数字组合。");
			txt_pwd.setFocusableInTouchMode(true);
			txt_pwd.requestFocus();
			txt_pwd.setShakeAnimation();
		}else if (repwd.length()==0) {
			Toast.makeText(this, "请再输入一次密码哦", Toast.LENGTH_LONG).show();
		}else if (pwd.equals(repwd)) {
			
			// A new presenter is built on each valid submit; only its callbacks decide what the
			// screen does next.
			User_ResetPwdPresenter presenter=new User_ResetPwdPresenter(new User_ResetPwdPresenter.IView_ResetPwd() {
				
				@Override
				public void OnSuccess(String newToken) {
					//重置成功，关闭所有页面
					ActivityWays.finishAll();
				}
				
				@Override
				public void OnFailed(String msg) {
					Toast.makeText(User_FindPwd_ConfirmPwdActivity.this, msg, Toast.LENGTH_LONG).show();
				}
			});
			
			// Argument order is code, phone, then the new password.
			presenter.send(verifyCode, phoneNumber, pwd);
			
		}
		else {
			Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
		}
	}
	
	@OnClick(R.id.btn_cancel)
	public void btn_cancel_OnClick(View v){
		ActivityWays.popActivity().finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back pops and finishes through ActivityWays before the default key handling runs.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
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
		// Analytics page end and pause, paired with onResume.
		MobclickAgent.onPageEnd("找回密码（User_FindPwd_ConfirmPwdActivity）");
		MobclickAgent.onPause(this);
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("找回密码（User_FindPwd_ConfirmPwdActivity）");
		MobclickAgent.onResume(this);
	}
}
