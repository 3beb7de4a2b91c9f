/*
 * Checks the phone format and that a password was typed, then shows a progress dialog and hands
 * the credentials to User_LoginPresenter. The presenter answers through the IViewLogin callbacks,
 * LoginSuccess or LoginFail. On success the token, user and chat token go into AppContext before
 * the page finishes.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cyrimex.AppContext;
import com.cyrimex.AppUtils;
import com.cyrimex.ViewUtils.IViewLogin;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.User_LoginPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录：手机号和密码，登录成功后回到打开登录的页面
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements IViewLogin {

    @ViewInject(R.id.txt_phoneNumber)
    EditText txt_phoneNumber;
    @ViewInject(R.id.txt_pwd)
    EditText txt_pwd;

    ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("正在登录……");
    }

    @OnClick(R.id.btn_login)
    public void btn_loginOnClick(View v) {
        String phone = txt_phoneNumber.getText().toString().trim();
        // The password is not trimmed, so leading and trailing spaces count as part of it.
        String pwd = txt_pwd.getText().toString();
        if (!AppUtils.isPhoneNum(phone)) {
            Toast("手机号码格式不正确~");
        } else if (TextUtils.isEmpty(pwd)) {
            Toast("请输入密码");
        } else {
            // The keyboard is hidden before the dialog appears.
            AppUtils.hiddenSoftInput(this, txt_pwd);
            mProgressDialog.show();
            new User_LoginPresenter(this).startLogin(phone, pwd);
        }
    }

    @OnClick(R.id.tv_register)
    public void tv_registerOnClick(View v) {
        startActivity(new Intent(this, User_RegisterActivity.class));
    }

    @OnClick(R.id.tv_findPwd)
    public void tv_findPwdOnClick(View v) {
        startActivity(new Intent(this, User_FindPwdActivity.class));
    }

    @Override
    public void LoginSuccess(String access_token, UserModel user) {
        // Both callbacks dismiss the dialog, so it never stays on screen after a reply.
        mProgressDialog.dismiss();
        // A success without a token is treated as a server error and nothing is saved, so the user
        // stays logged out.
        if (TextUtils.isEmpty(access_token)) {
            Toast(getString(R.string.server_error));
            return;
        }
        // Other screens decide login state from this token being non-empty.
        AppContext.getInstance().setUser_token(access_token);
        AppContext.getInstance().setUserInfo(user);
        // 融云由 User_LoginNet 在本回调之后用这里保存的聊天令牌连接
        AppContext.getInstance().setChat_token(user == null ? null : user.getChatToken());
        Toast("登录成功");
        // Finishes without setResult, so a caller that used startActivityForResult receives
        // RESULT_CANCELED.
        finish();
    }

    @Override
    public void LoginFail(String msg) {
        mProgressDialog.dismiss();
        Toast(msg);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("登录（LoginActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("登录（LoginActivity）");
        MobclickAgent.onResume(this);
    }
}
