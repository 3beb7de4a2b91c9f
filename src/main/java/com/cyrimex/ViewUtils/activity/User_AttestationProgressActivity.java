/*
 * Shows the real-name attestation status of the user cached in AppContext: name, masked
 * certificate number, certificate type text and sex. setProgressStyle highlights one step of the
 * progress row according to the attestation state "1", "2" or "3"; any other state leaves the
 * layout defaults. In state "3" the failure row is shown, and tapping it opens
 * User_AttestationActivity. The data is read once in onCreate.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.data.model.UserModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 通过个人信息，显示用户认证的进度
 */
@ContentView(R.layout.activity_attestation_progress)
public class User_AttestationProgressActivity extends BaseActivity {
	@ViewInject(R.id.tv_auditing)
	TextView tv_auditing;
	@ViewInject(R.id.tv_auditing_text)
	TextView tv_auditing_text;
	@ViewInject(R.id.tv_audited)
	TextView tv_audited;
	@ViewInject(R.id.tv_audited_text)
	TextView tv_audited_text;
	@ViewInject(R.id.v_audited)
	View v_audited;
	@ViewInject(R.id.tv_no_audit)
	TextView tv_no_audit;
	@ViewInject(R.id.tv_no_audit_text)
	TextView tv_no_audit_text;
	@ViewInject(R.id.ll_fail_reson)
	LinearLayout ll_fail_reson;
	@ViewInject(R.id.tv_again)
	TextView tv_again;
	
	@ViewInject(R.id.tv_real_name)
	TextView tv_real_name;
	@ViewInject(R.id.tv_certificateNumber)
	TextView tv_certificateNumber;
	@ViewInject(R.id.tv_certificate_type)
	TextView tv_certificate_type;
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	
	/**
	 * Read once in onCreate and used without a null check, so a cached user must exist before this
	 * screen opens.
	 */
	public UserModel userModel=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// 注入注解
		userModel=AppContext.getInstance().getUserInfo();
		tv_real_name.setText(userModel.getName());
		tv_certificateNumber.setText(handleCertificateNumber(userModel.getCertificateNumber()));
		tv_certificate_type.setText(UserModel.getCertificateTypeDescribe(userModel.getCertificateType()));
		tv_sex.setText(userModel.getSex());
		setProgressStyle();
	}

	private void setProgressStyle() {
		// "1" highlights the auditing step and greys the link and dot of the audited step. "2" and
		// "3" both highlight the audited step: "2" labels it "已通过" and "3" labels it "未通过" and
		// shows the failure row.
		if("1".equals(userModel.getAttestationState())){
			setTextViewBoldStyle(tv_auditing,tv_auditing_text);
			setTextViewNormalStyle(tv_audited, tv_audited_text);
			setTextViewNormalStyle(tv_no_audit, tv_no_audit_text);
			ll_fail_reson.setVisibility(View.GONE);
			v_audited.setBackgroundResource(R.color.gray);
			tv_audited.setBackgroundResource(R.drawable.circle_grey_solid);
		}else if("2".equals(userModel.getAttestationState())){
			setTextViewBoldStyle(tv_audited,tv_audited_text);
			setTextViewNormalStyle(tv_auditing, tv_auditing_text);
			setTextViewNormalStyle(tv_no_audit, tv_no_audit_text);
			tv_audited_text.setText("已通过");
			ll_fail_reson.setVisibility(View.GONE);
		}else if("3".equals(userModel.getAttestationState())){
			setTextViewBoldStyle(tv_audited,tv_audited_text);
			setTextViewNormalStyle(tv_auditing, tv_auditing_text);
			setTextViewNormalStyle(tv_no_audit, tv_no_audit_text);
			tv_audited_text.setText("未通过");
			ll_fail_reson.setVisibility(View.VISIBLE);
		}
		
	}
	private void setTextViewBoldStyle(TextView dot,TextView text){
		dot.setBackgroundResource(R.drawable.circle_skyblue_bigsize_solid);
		// The bold and normal styles differ in dot drawable, text size (14 vs 12 sp), colour and
		// weight.
		text.setTextSize(14);
		text.setTextColor(getResources().getColor(R.color.text_blue));
		text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
	}
	private void setTextViewNormalStyle(TextView dot,TextView text){
		dot.setBackgroundResource(R.drawable.circle_skyblue_solid);
		text.setTextSize(12);
		text.setTextColor(getResources().getColor(R.color.gray));
		text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
	}
	
	@OnClick(R.id.ll_fail_reson)
	public void ll_fail_resonOnClick(View v){
		// Opens a fresh form. This screen stays in the back stack and is not refreshed on return,
		// because state is read only in onCreate.
		Intent intent =new Intent(this, User_AttestationActivity.class);
		
		startActivity(intent);
	}
	
	// 证件号中间部分用*遮挡
	private String handleCertificateNumber(String number){
		// Replaces characters 4 to 13 with ten asterisks, e.g. "ABCD0123456789WXYZ" becomes
		// "ABCD**********WXYZ". String.replace replaces every occurrence of that substring.
		// Numbers shorter than 14 characters, empty or null are returned unchanged.
		if(!TextUtils.isEmpty(number) && number.length() >= 14){
			return number.replace(number.subSequence(4, 14), "**********");
		}else{
			return number;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the reference to the cached user when the screen is destroyed.
		userModel=null;
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("实名认证审核进度（User_AttestationProgressActivity）"); // (PageName为页面名称，可自定义)
		MobclickAgent.onPause(this);
	}
	@Override 
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("实名认证审核进度（User_AttestationProgressActivity）"); // (PageName为页面名称，可自定义)
		MobclickAgent.onResume(this);
	}
	
}
