/*
 * Shows the signed-in user's profile from AppContext and lets the user edit the nickname, current
 * city, hometown and avatar, then submits them through User_ModifyUserInfoPresenter. initUI fills
 * the fields when the screen is created, and again when the attestation screen returns
 * successfully. The avatar passes through a chain of activity results: the picker dialog starts
 * the gallery or the camera, either result is fed to the crop intent, and the cropped thumbnail
 * lands in the bitmap field that submitData later sends. Both city rows share one
 * CityChoosePopwindow and write "province-city" back into their TextViews, and submitData reads
 * those TextViews as the new values. The real-name rows are read-only here; they only offer the
 * attestation screen while nothing has been submitted.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.CityChoosePopwindow;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.general.Tools;
import com.cyrimex.presenter.User_ModifyUserInfoPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

@ContentView(R.layout.activity_user_account_info)
public class User_AccountSafeActivity extends BaseActivity {

    /**
     * Clicking this view opens the picker dialog. After a crop succeeds, the view shows the
     * cropped bitmap locally, before anything is submitted.
     */
    @ViewInject(R.id.iv_Gravatar)
    ImageView iv_Gravatar;
    /**
     * 自定义的头部TitleBar控件
     */
    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    /**
     * 手机号码
     */
    @ViewInject(R.id.tv_phoneNum)
    TextView tv_phoneNum;
    /**
     * 所在城市
     */
    @ViewInject(R.id.tv_locus_city)
    TextView tv_locus_city;
    /**
     * 故乡
     */
    @ViewInject(R.id.tv_hometown_city)
    TextView tv_hometown_city;
    /**
     * 真实姓名
     */
    @ViewInject(R.id.tv_real_name)
    TextView tv_real_name;
    /**
     * 身份证、或者是护照
     */
    @ViewInject(R.id.tv_certificateNumber)
    TextView tv_certificateNumber;
    /**
     * 证件类型描述
     */
    @ViewInject(R.id.tv_certificate_type)
    TextView tv_certificate_type;
    /**
     * 性别描述
     */
    @ViewInject(R.id.tv_sex)
    TextView tv_sex;

    @ViewInject(R.id.ll_nickName)
    LinearLayout ll_nickName;
    /**
     * This is an editable field despite the tv_ prefix. submitData sends its trimmed text as the
     * nickname, and initUI places the cursor at the end of the current text.
     */
    @ViewInject(R.id.tv_nickName)
    EditText tv_nickName;

    @ViewInject(R.id.ll_attestation_info)
    LinearLayout ll_attestation_info;

    /**
     * 设置头像相关资源
     */
    private String[] items = new String[] { "选择本地图片", "拍照" };
    /**
     * 照相提交后得到的照片
     */
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * onActivityResult switches on request codes 1, 2, 3 and 6, and each startActivityForResult
     * here passes one of them, so the values must stay distinct.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 相机
    private static final int PHOTO_REQUEST_GALLERY = 2;// 相册
    private static final int PHOTO_REQUEST_CUT = 3;// 裁剪头像
    /**
     * Holds the cropped avatar from the crop result. It stays null until a crop succeeds, and
     * submitData passes it as it is to presenter.send.
     */
    private Bitmap bitmap;
    /**
     * Set only when a camera result arrives, pointing at the temp photo on external storage. It is
     * deleted once the crop result comes back.
     */
    private File tempFile;
    /**
     * 城市选择的请求码
     */
    public static final int LOCUS_CITY_REQUESTCODE = 4;
    public static final int HOMETOWN_CITY_REQUESTCODE = 5;
    private static final int REQUEST_CODE_ATTESTATION = 6;// 进行实名认证
    /**
     * 进度窗口
     */
    ProgressDialog mProgressDialog = null;
    /**
     * 城市选择窗口
     */
    CityChoosePopwindow cityChooseWindow = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject sets the layout from @ContentView and fills the @ViewInject fields and @OnClick
        // handlers. Every line below uses those fields, so it must run first.
        ViewUtils.inject(this);
        mProgressDialog = new ProgressDialog(this);
        cityChooseWindow = new CityChoosePopwindow(this);
        titleBar.setTitleButtonOnClickListener(titleButtonOnClickListener);
        initUI();

        // Registers the keyboard-height check on the injected root layout, which is why it comes
        // after inject.
        listenerSoftInput();
    }

    /**
     * 初始化界面控件
     */
    private void initUI() {
        // Every field is read from AppContext's user model, so calling initUI again makes the
        // screen show whatever that model holds at that moment.
        UserModel userModel = AppContext.getInstance().getUserInfo();
        tv_phoneNum.setText(handlePhoneNumber(userModel.getPhoneNumber()));
        tv_locus_city.setText(userModel.getLocusCity());
        tv_hometown_city.setText(userModel.getHometown());
        tv_real_name.setText(userModel.getName());
        tv_certificateNumber.setText(handleCertificateNumber(userModel.getCertificateNumber()));
        tv_certificate_type.setText(UserModel.getCertificateTypeDescribe(userModel.getCertificateType()));
        tv_sex.setText(userModel.getSex());
        tv_nickName.setText(userModel.getNickname());
        // 从网络取得头像
        BitmapNetworkDisplay.getInstance(this).display(iv_Gravatar, userModel.getGravatar());
        // 设置光标位置
        tv_nickName.setSelection(tv_nickName.getText().toString().length());

        // Focus goes to the non-editable phone TextView, so the nickname EditText does not start
        // with focus. listenerSoftInput repeats the same four calls whenever the keyboard closes.
        tv_phoneNum.setFocusable(true);
        tv_phoneNum.setFocusableInTouchMode(true);
        tv_phoneNum.requestFocus();
        tv_phoneNum.requestFocusFromTouch();
    }

    /**
     * 处理身份证号，中间号码以星号显示
     * 
     * @param certificateNumber 证件号码
     */
    private String handleCertificateNumber(String certificateNumber) {
        // Keeps the first 4 characters and everything from index 14 on, and puts ten asterisks in
        // place of indices 4 to 13. For example, "ABCDEFGHIJKLMNOPQR" becomes
        // "ABCD**********OPQR", and exactly 14 characters leave an empty tail. A null, empty or
        // shorter value is returned unchanged.
        String num = certificateNumber;
        if (!TextUtils.isEmpty(num) && num.length() >= 14) {
            num = certificateNumber.substring(0, 4) + "**********" + certificateNumber.substring(14);
        }
        return num;
    }

    /**
     * 处理手机号码，中间号码以星号显示
     * 
     * @param phoneNumber 手机号码
     */
    private String handlePhoneNumber(String phoneNumber) {
        // Keeps 3 characters, puts four asterisks in place of indices 3 to 6, and keeps the rest,
        // so "12345678901" becomes "123****8901" at the same length. A null, empty or
        // shorter-than-7 value is returned unchanged.
        String phone = phoneNumber;
        if (!TextUtils.isEmpty(phone) && phone.length() >= 7) {
            phone = phone.substring(0, 3) + "****" + phone.substring(7);
        }
        return phone;
    }

    // region 标题栏按钮事件

    /**
     * 标题栏按钮事件
     */
    private TitleBar.TitleButtonOnClickListener titleButtonOnClickListener = new TitleBar.TitleButtonOnClickListener() {
        // The right button sends the edits. The left button closes the screen without writing
        // anything, so edits not yet sent are lost.
        @Override
        public void RightButtonOnClick(View view) {
            submitData();
        }

        @Override
        public void LeftButtonOnClick(View view) {
            finish();
        }
    };

    // endregion

    // region 所在城市

    /**
     * 选择用户所在城市
     * 
     * @param v
     */
    @OnClick(R.id.ll_locus_city)
    public void ll_locus_city_OnClick(View v) {
        // The current text only selects a branch: a "-" split is tried first, then a space split.
        // The split parts are never passed to the window, and every branch opens it with the same
        // kind of callback.
        if (!TextUtils.isEmpty(tv_locus_city.getText().toString().trim())) {
            String[] citys = tv_locus_city.getText().toString().split("-");
            // 选择城市的窗口以及标题名称
            cityChooseWindow.setTitleName("所在城市");
            // 如果按照“-”符号切割的数组长度不等于2，则再进一步将原字符串用空格切分字符数组
            if (citys.length != 2) {
                citys = tv_locus_city.getText().toString().split(" ");
            }
            // 如果切分好的字符串数组长度等于2
            if (citys.length == 2) {
                cityChooseWindow.showAtLocation(new CityChoosePopwindow.ChooseCallBack() {
                    @Override
                    public void OnSure(String provinceName, String cityName) {
                        // 窗口点击确定后，更改相应的用户所在地址控件

                        tv_locus_city.setText(String.format("%s-%s", provinceName, cityName));
                    }
                }, null, null);
            } else {
                cityChooseWindow.showAtLocation(new CityChoosePopwindow.ChooseCallBack() {

                    @Override
                    public void OnSure(String provinceName, String cityName) {
                        // The chosen pair is written back joined by "-". That is the form the next
                        // click splits on first, and the text submitData trims and sends as the
                        // city.
                        tv_locus_city.setText(String.format("%s-%s", provinceName, cityName));
                    }
                }, null, null);
            }
        } else {
            cityChooseWindow.showAtLocation(new CityChoosePopwindow.ChooseCallBack() {

                @Override
                public void OnSure(String provinceName, String cityName) {
                    // 更改相应的用户所在地址
                    tv_locus_city.setText(String.format("%s-%s", provinceName, cityName));
                }
            }, null, null);
        }
    }

    // 选择故乡
    @OnClick(R.id.ll_hometown_city)
    public void ll_hometown_city_OnClick(View v) {
        // Works like the current-city row but writes into the hometown field. The window title is
        // set only when the field already has text.
        if (!TextUtils.isEmpty(tv_hometown_city.getText().toString().trim())) {
            String[] citys = tv_hometown_city.getText().toString().split("-");
            if (citys.length != 2) {
                citys = tv_hometown_city.getText().toString().split(" ");
            }
            cityChooseWindow.setTitleName("选择故乡");
            if (citys.length == 2) {
                cityChooseWindow.showAtLocation(new CityChoosePopwindow.ChooseCallBack() {

                    @Override
                    public void OnSure(String provinceName, String cityName) {
                        tv_hometown_city.setText(String.format("%s-%s", provinceName, cityName));
                    }
                }, null, null);
            } else {
                cityChooseWindow.showAtLocation(new CityChoosePopwindow.ChooseCallBack() {

                    @Override
                    public void OnSure(String provinceName, String cityName) {
                        tv_hometown_city.setText(String.format("%s-%s", provinceName, cityName));
                    }
                }, null, null);
            }
        } else {
            cityChooseWindow.showAtLocation(new CityChoosePopwindow.ChooseCallBack() {

                @Override
                public void OnSure(String provinceName, String cityName) {
                    tv_hometown_city.setText(String.format("%s-%s", provinceName, cityName));
                }
            }, null, null);
        }
    }

    // endregion

    // region 设置头像

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_ATTESTATION://实名认证返回值处理
                if (resultCode == RESULT_OK) {
                    // After the attestation screen returns RESULT_OK, every field is reloaded from
                    // AppContext, which shows new real-name details if they were stored there.
                    initUI();
                }
                break;
            case PHOTO_REQUEST_GALLERY:
                // A gallery result with no Intent or no Uri is ignored. Otherwise the picked image
                // goes straight to cropping.
                if (data != null) {

                    if (data.getData() != null) {
                        // 得到图片的全路径
                        Uri uri = data.getData();
                        startPhotoZoom(uri);
                    }
                }
                break;
            case PHOTO_REQUEST_CAMERA:
                // Rebuilds the same external-storage path that showDialog passed as EXTRA_OUTPUT
                // and sends that file to cropping. When no storage is present, only a toast is
                // shown.
                if (resultCode != RESULT_OK) { // 没有拍照
                    break;
                }
                if (Tools.hasSdcard()) {
                    // 将图片传入Activity进行切割
                    tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
                    startPhotoZoom(Uri.fromFile(tempFile));
                } else {
                    Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                }

                break;
            case PHOTO_REQUEST_CUT:
                // Because startPhotoZoom sets return-data, the cropped image comes back as the
                // "data" extra. It is displayed at once and kept for submitData. Any exception
                // here, including a null result Intent, is printed and skipped, which leaves
                // bitmap as it was.
                try {
                    // 读取Intent里面的图片缩略图
                    bitmap = data.getParcelableExtra("data");
                    iv_Gravatar.setImageBitmap(bitmap);
                    // tempFile stays null until a camera result has arrived in this activity,
                    // hence the check.
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.iv_Gravatar)
    public void iv_gravatar_OnClick(View view) {
        showDialog();
    }

    /**
     * 显示修改头像的对话框
     */
    private void showDialog() {

        new AlertDialog.Builder(this).setTitle("设置头像").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case 0:
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
                    break;
                case 1:

                    Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                    // An output file is attached only when storage is present. The camera result
                    // case checks the same condition before it reads that file.
                    if (Tools.hasSdcard()) {
                        intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
                    }

                    startActivityForResult(intentCapture, PHOTO_REQUEST_CAMERA);
                    break;
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * 裁剪图片方法实现
     * 
     * @param uri
     */

    public void startPhotoZoom(Uri uri) {

        // Requests a square crop (aspect 1:1) scaled to 320×320 and returned inline as a Bitmap
        // because of return-data. The result comes back under PHOTO_REQUEST_CUT.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);

        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    // endregion

    /**
     * 提交修改后的个人信息及头像
     */
    public void submitData() {
        // The trimmed nickname and both cities are written into AppContext's user model before the
        // request is sent.
        final UserModel user = AppContext.getInstance().getUserInfo();
        user.setNickname(tv_nickName.getText().toString().trim());
        user.setLocusCity(tv_locus_city.getText().toString().trim());
        user.setHometown(tv_hometown_city.getText().toString().trim());
        // On success the model is stored back into AppContext, RESULT_OK is set and the screen
        // closes. On failure the message is toasted and the screen stays open. Both paths cancel
        // the progress dialog shown below.
        User_ModifyUserInfoPresenter presenter = new User_ModifyUserInfoPresenter(new User_ModifyUserInfoPresenter.IView_ModifyUserInfo() {

            @Override
            public void OnSuccess() {
                AppContext.getInstance().setUserInfo(user);
                setResult(RESULT_OK);
                mProgressDialog.cancel();
                finish();
            }

            @Override
            public void OnFail(String msg) {
                Toast.makeText(User_AccountSafeActivity.this, msg, Toast.LENGTH_LONG).show();
                mProgressDialog.cancel();
            }
        });
        mProgressDialog.setMessage("正在提交数据……");
        mProgressDialog.show();

        // bitmap is still null here when no crop has completed.
        presenter.send(AppContext.getInstance().getUser_token(), user, bitmap);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The page name must match the one in onPageStart so the two analytics calls pair up.
        MobclickAgent.onPageEnd("个人信息修改（User_AccountSafeActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart("个人信息修改（User_AccountSafeActivity）");
        MobclickAgent.onResume(this);
    }

    // region 实名信息

    @OnClick(R.id.ll_sex)
    protected void ll_sexOnClick(View v) {
        // All four real-name rows route to userInfoOnClick, so they behave the same.
        userInfoOnClick();
    }

    @OnClick(R.id.ll_certificateNumber)
    protected void ll_certificateNumberOnClick(View v) {
        userInfoOnClick();
    }

    @OnClick(R.id.ll_certificate_type)
    protected void certificate_typeOnClick(View v) {
        userInfoOnClick();
    }

    @OnClick(R.id.ll_name)
    protected void ll_nameOnClick(View v) {
        userInfoOnClick();
    }

    /**
     * 点击实名信息：未认证时提示去实名认证，已提交则不能修改
     */
    private void userInfoOnClick() {
        // Only the state "0" offers the attestation screen. Any other value, including null, falls
        // through to the toast.
        if ("0".equals(AppContext.getInstance().getUserInfo().getAttestationState())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("你尚未提交实名信息，是否去实名认证？");
            builder.setPositiveButton("这就去", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(User_AccountSafeActivity.this, User_AttestationActivity.class);
                    // Started with REQUEST_CODE_ATTESTATION so that onActivityResult can reload
                    // the fields when it returns RESULT_OK.
                    startActivityForResult(intent, REQUEST_CODE_ATTESTATION);
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("再想想", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            Toast("实名信息不能修改(*^__^*)");
        }
    }

    // endregion

    /**
     * 软键盘收起时，将焦点移回手机号码控件
     */
    private void listenerSoftInput() {
        final View activityRootView = findViewById(R.id.ll_root);
        // The global layout listener fires on every layout pass of the root, including when the
        // keyboard resizes the window.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 根布局与窗口的高度差，用于判断软键盘是否弹出
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                // A gap of 100 px or less counts as the keyboard being closed. For example, a root
                // view of 1920 and a layout of 1860 gives 60, so focus returns to the phone field.
                // When a keyboard takes 800 px, the gap exceeds 100 and focus is left alone.
                if (heightDiff <= 100)
                 {
                    tv_phoneNum.setFocusable(true);
                    tv_phoneNum.setFocusableInTouchMode(true);
                    tv_phoneNum.requestFocus();
                    tv_phoneNum.requestFocusFromTouch();
                }
            }
        });
    }
}
