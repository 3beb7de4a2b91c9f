/*
 * Registration form that checks the input locally and passes it to User_RegisterPresenter, which
 * reports back through the IViewRegister methods. Requesting a code starts a one-second tick on a
 * Timer thread, and a Handler uses it to drive two counters: a 60-second resend lockout on the
 * button and a 180-second lifetime for the received code. The code returned by the presenter is
 * stored in verifycode, and submit compares the typed code against it before anything is sent.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyrimex.AppUtils;
import com.cyrimex.ViewUtils.IViewRegister;
import com.cyrimex.ViewUtils.util.ActionPickGetPath;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.UserModel;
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
 * 注册：手机号、验证码、密码、昵称、性别、城市、邀请码和头像
 */
@ContentView(R.layout.activity_user_register)
public class User_RegisterActivity extends BaseActivity implements IViewRegister {

    private static final int REQUEST_CODE_ALBUM = 1;
    private static final int REQUEST_CODE_CITY = 2;

    @ViewInject(R.id.iv_Gravatar)
    ImageView iv_Gravatar;
    @ViewInject(R.id.txt_Phone)
    EditText txt_Phone;
    @ViewInject(R.id.et_verifyCode)
    EditText et_verifyCode;
    @ViewInject(R.id.btn_getVerifyCode)
    TextView btn_getVerifyCode;
    @ViewInject(R.id.txt_pwd)
    EditText txt_pwd;
    @ViewInject(R.id.txt_niceName)
    EditText txt_niceName;
    @ViewInject(R.id.rg_sex)
    RadioGroup rg_sex;
    @ViewInject(R.id.tv_city)
    TextView tv_city;
    @ViewInject(R.id.txt_invite)
    EditText txt_invite;
    @ViewInject(R.id.cbk_xieyi)
    CheckBox cbk_xieyi;

    User_RegisterPresenter presenter;
    ProgressDialog mProgressDialog;
    /**
     * Stays null when no avatar was picked and is passed to the presenter as is.
     */
    Bitmap gravatarBitmap = null;

    /**
     * Empty until the presenter delivers a code; "-1" marks a code whose lifetime has run out.
     */
    String verifycode = "";
    int getverifyCodeTime = 60;
    int expireTime = 3 * 60;
    /**
     * A daemon timer, so its thread does not keep the process alive; once cancelled it cannot
     * schedule tasks again.
     */
    Timer timer = new Timer(true);
    TimerTask task = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        presenter = new User_RegisterPresenter(this, this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在注册……");
    }

    @OnClick(R.id.ll_gravatar_setting)
    public void ll_gravatar_settingOnClick(View v) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CODE_ALBUM);
    }

    @OnClick(R.id.tv_city)
    public void tv_cityOnClick(View v) {
        Intent intent = new Intent(this, CityFilterActivity.class);
        intent.putExtra(CityFilterActivity.TITLE_NAME, "选择所在城市");
        startActivityForResult(intent, REQUEST_CODE_CITY);
    }

    @OnClick(R.id.tv_agreement)
    public void tv_agreementOnClick(View v) {
        Intent intent = new Intent(this, AgreementActivity.class);
        intent.putExtra(AgreementActivity.AGREEMENT_TYPE_KEY, AgreementActivity.REGISTER_CODE);
        startActivity(intent);
    }

    @OnClick(R.id.btn_getVerifyCode)
    public void btn_getVerifyCodeOnClick(View v) {
        String phone = txt_Phone.getText().toString().trim();
        if (!AppUtils.isPhoneNum(phone)) {
            Toast("手机号码输入不正确~");
            return;
        }
        // After the button comes back but before the code expires, a second press would otherwise
        // add a second tick stream and run the countdown twice as fast.
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                timeHandler.sendEmptyMessage(1);
            }
        };
        // Both counters restart on every request, so a new code gets a fresh 180 seconds.
        getverifyCodeTime = 60;
        expireTime = 3 * 60;
        btn_getVerifyCode.setEnabled(false);
        timer.schedule(task, 1000, 1000);
        try {
            presenter.getVerifyCode(phone, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created on the main thread with the activity, so ticks posted from the Timer thread update
     * the button on the UI thread. Trace: tick 1 shows "59" and leaves 179 seconds; tick 60 shows
     * "0"; tick 61 re-enables the button; tick 181 finds expireTime at 0, marks the code expired
     * and stops the task.
     */
    final Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getverifyCodeTime > 0) {
                getverifyCodeTime--;
                btn_getVerifyCode.setText(String.valueOf(getverifyCodeTime));
            } else {
                // Reached on every tick after the countdown ends, so the label is reset again and
                // again until the task stops.
                btn_getVerifyCode.setEnabled(true);
                btn_getVerifyCode.setText("获取验证码");
            }
            if (expireTime <= 0) {
                verifycode = "-1";
                task.cancel();
            } else {
                expireTime--;
            }
        }
    };

    @OnClick(R.id.btn_submit)
    public void btn_submitOnClick(View v) {
        String phone = txt_Phone.getText().toString().trim();
        String code = et_verifyCode.getText().toString().trim();
        String pwd = txt_pwd.getText().toString();
        String nickname = txt_niceName.getText().toString().trim();
        // Checks run in this order and stop at the first failure, each with its own toast; expiry
        // is tested before the empty check, so an expired code is reported even when the field is
        // blank.
        if (!AppUtils.isPhoneNum(phone)) {
            Toast("手机号码格式不正确~");
        } else if (verifycode.equals("-1")) {
            Toast("验证码已过期");
        } else if (code.length() == 0) {
            Toast("请先输入验证码~");
        } else if (!code.equals(verifycode)) {
            Toast("验证码有误，请重新输入");
        } else if (!AppUtils.passwordVerify(pwd)) {
            Toast("密码为6-24位字母或字母和数字组合");
        } else if (TextUtils.isEmpty(nickname)) {
            Toast("请输入昵称");
        } else if (!cbk_xieyi.isChecked()) {
            Toast("请先阅读并同意注册协议");
        } else {
            UserModel user = new UserModel();
            user.setPhoneNumber(phone);
            user.setVerifyCode(code);
            user.setPwd(pwd);
            user.setNickname(nickname);
            // Any selection other than rb_sex_g, including no selection, is sent as "男".
            user.setSex(rg_sex.getCheckedRadioButtonId() == R.id.rb_sex_g ? "女" : "男");
            // The city label text is sent as shown, whether or not a city was picked.
            user.setLocusCity(tv_city.getText().toString());
            // The dialog is dismissed by registerSuccess or error, whichever the presenter calls.
            mProgressDialog.show();
            presenter.submitRegister(user, gravatarBitmap, txt_invite.getText().toString().trim());
        }
    }

    @Override
    public void showVerifyCode(String code) {
        verifycode = code;
        Toast("验证码发送成功");
    }

    @Override
    public void registerSuccess(String msg) {
        mProgressDialog.dismiss();
        timer.cancel();
        startActivity(new Intent(this, UserRegisterSueecssActivity.class));
        finish();
    }

    @Override
    public void error(String msg) {
        mProgressDialog.dismiss();
        Toast(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_CODE_ALBUM && data.getData() != null) {
            String path = ActionPickGetPath.getPath(this, data.getData());
            // The picked image is decoded through decodeFile with 200 and 200; if the path or the
            // decode fails, the previous avatar is kept.
            Bitmap bitmap = path == null ? null : BitmapNetworkDisplay.decodeFile(path, 200, 200);
            if (bitmap != null) {
                gravatarBitmap = bitmap;
                iv_Gravatar.setImageBitmap(bitmap);
            }
        } else if (requestCode == REQUEST_CODE_CITY) {
            // The value CityFilterActivity returns under SELECTED_CITY_NAME replaces the label,
            // and submit later sends it as the city.
            tv_city.setText(data.getStringExtra(CityFilterActivity.SELECTED_CITY_NAME));
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled before super so no further ticks are scheduled once the activity goes away.
        timer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("注册（User_RegisterActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("注册（User_RegisterActivity）");
        MobclickAgent.onResume(this);
    }
}
