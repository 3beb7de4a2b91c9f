/*
 * Lets the signed-in user set a new password after proving a verification code sent to the phone
 * number stored in AppContext's user info. The get-code button asks User_RegisterPresenter for a
 * code, and iViewRegister keeps the returned code in verifycode. The submit button compares the
 * typed code with that stored value before passing code, phone number and new password to
 * User_ResetPwdPresenter. On success the stored user token is blanked, the login screen is opened
 * and this activity finishes. A checkbox switches the password field between masked and plain
 * text.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewRegister;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.presenter.User_RegisterPresenter;
import com.cyrimex.presenter.User_ResetPwdPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_password_change)
public class User_ChangePwdActivity extends BaseActivity {

    @ViewInject(R.id.titleBar)
    TitleBar titleBar;

    @ViewInject(R.id.txt_new_pwd)
    EditText txt_new_pwd;
    @ViewInject(R.id.ckb_show_pwd)
    CheckBox ckb_show_pwd;
    @ViewInject(R.id.txt_verifyCode)
    EditText txt_verifyCode;

    String verifycode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        ckb_show_pwd.setOnCheckedChangeListener(checkedChangeListener);
    }

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                txt_new_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                txt_new_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            txt_new_pwd.postInvalidate();
            // Swapping the transformation method can move the cursor, so the selection is reset to
            // the end; for text "abc12" the caret goes to index 5.
            CharSequence text = txt_new_pwd.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
    };

    @OnClick(R.id.btn_submit)
    public void btn_submitOnClick(View view) {
        // The password is trimmed but the code is not, so a code typed with a trailing space will
        // not equal verifycode.
        String pwd = txt_new_pwd.getText().toString().trim();
        String code = txt_verifyCode.getText().toString();
        // An empty password returns without any message to the user.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        if (!TextUtils.isEmpty(code) && verifycode.equals(code)) {
            new User_ResetPwdPresenter(resetPwd).send(code, AppContext.getInstance().getUserInfo().getPhoneNumber(), pwd);
        } else {
            Toast("验证码错误");
        }
    }

    @OnClick(R.id.btn_getVerifyCode)
    public void btn_getVerifyCodeOnClick(View view) {
        User_RegisterPresenter presenter = new User_RegisterPresenter(this, iViewRegister);
        try {
            // The phone number comes from the cached user info, not from any field on this screen;
            // an exception thrown here is only printed, so the user sees no toast.
            presenter.getVerifyCode(AppContext.getInstance().getUserInfo().getPhoneNumber(), "2");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    IViewRegister iViewRegister = new IViewRegister() {
        @Override
        public void showVerifyCode(String code) {
            verifycode = code;
            Toast("验证码发送成功");
        }

        @Override
        public void error(String message) {
            Toast(message);
        }

        // Left empty because this screen only uses the code request, not registration.
        @Override
        public void registerSuccess(String access_token) {

        }
    };

    private User_ResetPwdPresenter.IView_ResetPwd resetPwd = new User_ResetPwdPresenter.IView_ResetPwd() {
        @Override
        public void OnSuccess(String resetPwdtoken) {
            // Blanking the token before opening LoginActivity makes the user sign in again with
            // the new password; finish removes this screen from the back stack.
            AppContext.getInstance().setUser_token("");
            Toast("密码修改成功,请重新登录");
            Intent intentJoin = new Intent(User_ChangePwdActivity.this, LoginActivity.class);
            startActivity(intentJoin);
            finish();
        }
        @Override
        public void OnFailed(String errorMsg) {
            Toast(errorMsg);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume for the analytics
        // page to be paired.
        MobclickAgent.onPageEnd("修改密码（User_ChangePwdActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("修改密码（User_ChangePwdActivity）");
        MobclickAgent.onResume(this);
    }
}
