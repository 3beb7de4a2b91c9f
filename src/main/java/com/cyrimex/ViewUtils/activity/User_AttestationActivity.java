/*
 * Collects the data for real-name certification and submits it. The form holds the phone number,
 * name, sex, certificate type and number, an SMS verification code and three card photos. Tapping
 * a photo slot records the slot in the static imgPosition. An empty slot opens a camera/album
 * chooser, and onActivityResult puts a downsampled bitmap into that slot and stores the file path
 * as the view's tag. A filled slot opens a preview/delete popup that acts on tempImageView. The
 * title bar's right button runs dataCheck, compares the typed code with the one kept from
 * verifyCodeView, and sends a UserModel to the certificate presenter, whose progress drives
 * mProgressDialog. On success the user is re-fetched by token, stored in AppContext, and the
 * screen closes with RESULT_OK.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.AppUtils;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.IViewRegister;
import com.cyrimex.ViewUtils.IViewWithUploadProgress;
import com.cyrimex.ViewUtils.myControl.ClearEditText;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.PhotoChoosePopWindow;
import com.cyrimex.ViewUtils.popwindows.PhotoOptionPopWindow;
import com.cyrimex.ViewUtils.util.ActionPickGetPath;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.User_GetInfoByTokenPresenter;
import com.cyrimex.presenter.User_RealNameCertificatePresenter;
import com.cyrimex.presenter.User_RegisterPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户实名认证
 */
// 注解该Activity使用的布局文件
@ContentView(R.layout.activity_attestation)
public class User_AttestationActivity extends BaseActivity {
	/**
	 * The two request codes are matched in onActivityResult. The IV_CARD_* values are slot ids
	 * held in imgPosition, a separate set of numbers that is never compared with the request
	 * codes.
	 */
	private static final int TAKE_PICTURE = 1;// 相机拍照返回
	private static final int PICTURE_REQUEST_CODE = 2;
	private static final int IV_CARD_FACE = 1;
	private static final int IV_CARD_AFTER = 2;
	private static final int IV_CARD_WHOLE = 3;
	/**
	 * Static, so it is shared by every instance of this screen. It is set by the slot click
	 * handlers and reset to -1 after each result and on chooser cancel; -1 matches no switch case,
	 * so a photo that arrives then is not placed in any slot.
	 */
	private static int imgPosition = -1;
	/**
	 * onActivityResult rebuilds the capture path by joining getCacheDir() and this name as plain
	 * strings. It only matches the File(dir, name) used at launch if the cache dir string ends
	 * with a separator.
	 */
	private String tempPhotoName;
	private User_RealNameCertificatePresenter presenter;
	PhotoChoosePopWindow photoPopWindow = null;
	PhotoOptionPopWindow photoOptionPopWindow = null;
	ProgressDialog mProgressDialog = null;
	@ViewInject(R.id.sp_sex)
	Spinner sp_sex;
	@ViewInject(R.id.sp_certificate)
	Spinner sp_certificate;
	@ViewInject(R.id.iv_card_whole)
	ImageView iv_card_whole;
	@ViewInject(R.id.iv_card_after)
	ImageView iv_card_after;
	@ViewInject(R.id.iv_card_face)
	ImageView iv_card_face;
	// 是否同意本站相关规章制度。
	@ViewInject(R.id.ckb_agree_rule)
	CheckBox ckb_agree_rule;
	@ViewInject(R.id.txt_real_name)
	ClearEditText txt_real_name;
	@ViewInject(R.id.txt_certificate_num)
	ClearEditText txt_certificate_num;
	@ViewInject(R.id.title)
	TitleBar titleBar;
	@ViewInject(R.id.txt_verifyCode)
	ClearEditText txt_verifyCode;
	@ViewInject(R.id.txt_phoneNum)
	EditText txt_phoneNum;
	private String verifycode;
	/**
	 * Set by a slot click handler just before the option popup is shown. OnPreview and OnCancel
	 * clear it; OnDelete does not.
	 */
	private ImageView tempImageView;
	private PhotoOptionPopWindow.OnPhotoOptionListener photoOptionListener = new PhotoOptionPopWindow.OnPhotoOptionListener() {
		@Override
		public void OnPreview() {
			if (tempImageView != null) {
				List<String> photoList = new ArrayList<String>();
				// The tag holds the file path stored in onActivityResult, passed as a one-item
				// list.
				photoList.add(tempImageView.getTag().toString());
				Intent intent = new Intent(User_AttestationActivity.this,
						ImagesScanActivity.class);
				intent.putExtra("photoList", (Serializable) photoList);
				startActivity(intent);
				tempImageView = null;
			}
		}
		@Override
		public void OnDelete() {
			// Clearing the tag returns the slot to empty: the next tap opens the chooser, and
			// dataCheck rejects the form until a new photo is chosen.
			tempImageView.setTag(null);
			tempImageView.setImageBitmap(null);
		}
		@Override
		public void OnCancel() {
			tempImageView = null;
		}
	};
	PhotoChoosePopWindow.OnChooseOptionListener optionListener = new PhotoChoosePopWindow.OnChooseOptionListener() {
		@Override
		public void OnCamera() {
			
			File dir = new File(FileUtils.getCacheDir());
			if (!dir.exists()) {
				dir.mkdirs();// 递归创建目录
			}
			// A millisecond timestamp gives each capture its own name, such as <millis>.jpg, kept
			// so onActivityResult can find the file.
			tempPhotoName=System.currentTimeMillis()+".jpg";
			File file = new File(dir, tempPhotoName);
			Uri uri = Uri.fromFile(file);
			Intent openCameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			openCameraIntent.putExtra("orientation", 0);
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(openCameraIntent, TAKE_PICTURE);// 用户点击了从照相机获取

		}

		@Override
		public void OnAlbum() {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");// 相片类型
			startActivityForResult(intent, PICTURE_REQUEST_CODE);
		}

		@Override
		public void OnCancel() {
			// Forgetting the slot means a result that arrives later is not placed anywhere.
			imgPosition = -1;
		}
	};
	private TitleBar.TitleButtonOnClickListener titleOnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {
			// dataCheck runs first because it guarantees that all three image tags are non-null
			// before getTag().toString() is called below.
			if(dataCheck()){
				// verifycode stays null until showVerifyCode runs, so submitting before requesting
				// a code is reported as a wrong code.
				if (verifycode != null && verifycode.equals(txt_verifyCode.getText().toString())) {
					UserModel model = new UserModel();
					model.setName(txt_real_name.getText().toString());
					model.setPhoneNumber(txt_phoneNum.getText().toString());
					model.setSex(sp_sex.getSelectedItem().toString());
					model.setCertificateType(sp_certificate.getSelectedItem().toString());
					model.setCertificateNumber(txt_certificate_num.getText().toString());
					List<String> attachImgs = new ArrayList<String>();
					// Attachment order is fixed: hand-held photo, then iv_card_after, then
					// iv_card_face.
					attachImgs.add(iv_card_whole.getTag().toString());
					attachImgs.add(iv_card_after.getTag().toString());
					attachImgs.add(iv_card_face.getTag().toString());
					model.setAttachImgs(attachImgs);
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//设置进度条风格，风格为长形
					mProgressDialog.setTitle("正在提交……");
					// Values are shown in KB because OnProgress divides the byte counts by 1024.
					mProgressDialog.setProgressNumberFormat("%1d kb/%2d kb");
					mProgressDialog.setCanceledOnTouchOutside(false);
					mProgressDialog.show();
					presenter.send(model, txt_verifyCode.getText().toString(), AppContext.getInstance().getUser_token());
				}else {
					Toast("验证码错误");
				}
			}
		}
		@Override
		public void LeftButtonOnClick(View v) {
			finish();
		}
	};
	private IViewWithUploadProgress<String> viewHandler=new IViewWithUploadProgress<String >() {
		@Override
		public void OnSuccess(String t) {
			// Second step: once the submission succeeds, the user is fetched again by token so
			// AppContext holds the updated record.
			IViewBase<UserModel> viewHandler=new IViewBase<UserModel>() {
				@Override
				public void OnSuccess(UserModel t) {
					try {
						mProgressDialog.cancel();
						AppContext.getInstance().setUserInfo(t);
						setResult(RESULT_OK);
						finish();
					} catch (Exception ex) {
						Toast.makeText(User_AttestationActivity.this, "用户更新数据异常", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(User_AttestationActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}				
				}				
				@Override
				public void OnFailed(String msg) {
					mProgressDialog.cancel();
					Toast("数据更新成功，但是在刷新用户数据时候出现异常。");
					finish();
				}
			};
            User_GetInfoByTokenPresenter presenter=new User_GetInfoByTokenPresenter();
            presenter.send(AppContext.getInstance().getUser_token(), viewHandler);
		}
		@Override
		public void OnFailed(String msg) {
			mProgressDialog.cancel();
			Toast(msg);
		}
		@Override
		public void OnProgress(long total, long current) {
			// The dialog is only updated while current < total. For example, total 2048000 and
			// current 1024000 bytes give max 2000 and progress 1000; a final call with current
			// equal to total is skipped.
			if(total>current)
			{
				mProgressDialog.setMax((int)total/1024);
				mProgressDialog.setProgress((int)current/1024);
			}
				
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and @OnClick methods. It must run before any of those
		// fields are used below.
		ViewUtils.inject(this);
		// 注入注解
		presenter = new User_RealNameCertificatePresenter(viewHandler);		
		photoPopWindow = new PhotoChoosePopWindow(this);
		photoOptionPopWindow = new PhotoOptionPopWindow(this);
		mProgressDialog = new ProgressDialog(this);
		// A single dialog is created here and reconfigured and reused on each submit.
		mProgressDialog.setCanceledOnTouchOutside(false);
		// 事件绑定
		photoPopWindow.setOnChooseOptionListener(optionListener);
		photoOptionPopWindow.setOptionListener(photoOptionListener);
		titleBar.setTitleButtonOnClickListener(titleOnClickListener);
		// 数据
		initData();
	}

	private void initData() {
		try {
			// Pre-fills the phone from the cached user. If that throws (for example, no cached
			// user), the trace is printed and the field stays empty.
			txt_phoneNum.setText(AppContext.getInstance().getUserInfo().getPhoneNumber());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is toasted. The method returns true
	 * only when every check passes. Spinner position 0 counts as no certificate type chosen.
	 */
	private boolean dataCheck() {// 验证数据
		boolean valid = false;
		if (txt_phoneNum.getText().toString().length() == 0) {
			Toast("请输入手机号");
			txt_phoneNum.setFocusableInTouchMode(true);
			txt_phoneNum.requestFocus();
		} else if (txt_real_name.getText().toString().length() == 0) {
			Toast("请输入真实姓名");
			txt_real_name.setFocusableInTouchMode(true);
			txt_real_name.requestFocus();
			txt_real_name.setShakeAnimation();
		} else if (sp_certificate.getSelectedItemPosition() == 0) {
			Toast("请选择证件类型");
		} else if (txt_certificate_num.getText().toString().length() == 0) {
			Toast("请输入证件号");
			txt_certificate_num.setFocusableInTouchMode(true);
			txt_certificate_num.requestFocus();
			txt_certificate_num.setShakeAnimation();
		}else if(!AppUtils.isIdNum(txt_certificate_num.getText().toString())){
			Toast("证件号格式不正确~");
			txt_certificate_num.setFocusableInTouchMode(true);
			txt_certificate_num.requestFocus();
			txt_certificate_num.setShakeAnimation();
		}  else if (txt_verifyCode.getText().toString().length() == 0) {
			Toast("请输入验证码");
			txt_verifyCode.setFocusableInTouchMode(true);
			txt_verifyCode.requestFocus();
			txt_verifyCode.setShakeAnimation();
		} else if (iv_card_whole.getTag() == null
				|| iv_card_whole.getTag().toString().length() == 0) {
			Toast("请选择手持身份证照片！");
		} else if (iv_card_after.getTag() == null
				|| iv_card_after.getTag().toString().length() == 0) {
			Toast("请选择证件正面照片！");
		} else if (iv_card_face.getTag() == null
				|| iv_card_face.getTag().toString().length() == 0) {
			Toast("请选择证件反面照片！");
		} else if (!ckb_agree_rule.isChecked()) {
			Toast("您需要同意我们的服务条款");
		} else
			valid = true;
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// resultCode is never consulted. Whether a slot is filled depends only on the existence
		// check on filePath.
		String filePath = null;
		if (requestCode == TAKE_PICTURE) {
			filePath = FileUtils.getCacheDir() + tempPhotoName;
		} else if (requestCode == PICTURE_REQUEST_CODE) {
			if(data==null||data.getData()==null)
				return;
			Uri uri = data.getData();
			filePath = ActionPickGetPath.getPath(User_AttestationActivity.this,uri);
		}
		if (FileUtils.isFileExist(filePath)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inJustDecodeBounds = false;
			// BitmapFactory rounds inSampleSize down to a power of two, so 5 acts as 4: a
			// 4000x3000 photo decodes to 1000x750. Only the preview is reduced; the tag keeps the
			// full file path that is uploaded.
			options.inSampleSize = 5;
			Bitmap bm = BitmapFactory.decodeFile(filePath, options);
			switch (imgPosition) {
			case IV_CARD_FACE:
				iv_card_face.setImageBitmap(bm);
				iv_card_face.setTag(filePath);
				break;
			case IV_CARD_AFTER:
				iv_card_after.setImageBitmap(bm);
				iv_card_after.setTag(filePath);
				break;
			case IV_CARD_WHOLE:
				iv_card_whole.setImageBitmap(bm);
				iv_card_whole.setTag(filePath);
				break;
			default:
				break;
			}
			
		}
		// Reset after every result, so a stale slot cannot receive the next photo.
		imgPosition = -1;
	}

	@OnClick(R.id.iv_card_after)
	public void iv_card_after_OnClick(View v) {
		// The slot is recorded before any popup opens so that onActivityResult knows where the
		// photo goes.
		imgPosition = IV_CARD_AFTER;
		if (v.getTag() == null || v.getTag().toString().length() == 0) {
			photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}else{
			tempImageView=(ImageView) v;
			photoOptionPopWindow.showDropDown(iv_card_after);
		}
		// Hides the soft keyboard so it does not cover the popup.
		AppUtils.hiddenSoftInput(this, (getWindow().peekDecorView()));
	}

	@OnClick(R.id.iv_card_face)
	public void iv_card_face_OnClick(View v) {
		imgPosition = IV_CARD_FACE;
		if (v.getTag() == null || v.getTag().toString().length() == 0) {
			photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}else{
			tempImageView=(ImageView) v;
			photoOptionPopWindow.showDropDown(iv_card_face);
		}
		AppUtils.hiddenSoftInput(this, (getWindow().peekDecorView()));
	}

	@OnClick(R.id.iv_card_whole)
	public void iv_card_whole_OnClick(View v) {
		imgPosition = IV_CARD_WHOLE;
		if (v.getTag() == null || v.getTag().toString().length() == 0) {
			photoPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}else{
			tempImageView=(ImageView) v;
			// All three slot handlers follow the same empty-versus-filled pattern.
			photoOptionPopWindow.showDropDown(v);
		}
		AppUtils.hiddenSoftInput(this, (getWindow().peekDecorView()));
	}
	

	@OnClick(R.id.btn_getVerifyCode)
	public void btn_getVerifyCode(View v) throws Exception {
		if (txt_phoneNum.getText().toString().trim().length() == 0) {
			Toast("你忘记输入手机号了吧~");
			txt_phoneNum.setFocusableInTouchMode(true);
			txt_phoneNum.requestFocus();
		} else {
			User_RegisterPresenter presenter = new User_RegisterPresenter(this,
					verifyCodeView);
			String phone = txt_phoneNum.getText().toString();
			// The code arrives through verifyCodeView.showVerifyCode.
			presenter.getVerifyCode(phone, "3");
		}
	}
	@OnClick(R.id.tv_agreement)
	public void tv_agreementOnClick(View v){
		Intent intent=new Intent(this,AgreementActivity.class);
		intent.putExtra(AgreementActivity.AGREEMENT_TYPE_KEY, AgreementActivity.ATTESTATION_CODE);
		startActivity(intent);
	}
	private IViewRegister verifyCodeView = new IViewRegister() {
		@Override
		public void showVerifyCode(String code) {
			// The code is kept here and compared on the client in RightButtonOnClick.
			verifycode = code;
			Toast("验证码发送成功");
		}

		// Errors and registerSuccess are ignored on this screen.
		@Override
		public void error(String msg) {

		}

		@Override
		public void registerSuccess(String access_token) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		// Ends the analytics page that onResume started under the same name.
		MobclickAgent.onPageEnd("用户认证（User_AttestationActivity）"); // (PageName为页面名称，可自定义)
		MobclickAgent.onPause(this);
	}
	@Override 
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("用户认证（User_AttestationActivity）"); // (PageName为页面名称，可自定义)
		MobclickAgent.onResume(this);
	}
}
