/*
 * Drives registration: getVerifyCode and submitRegister each create a fresh network object bound
 * to the IViewRegister given at construction, so replies reach that view rather than this class.
 * submitRegister keeps the user, then sends the user, avatar bitmap and invite code together. The
 * stored context is only used by updateImgCallBack to toast failure messages.
 */
package com.cyrimex.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.cyrimex.ViewUtils.IViewRegister;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.net.GetVerifyCodeNet;
import com.cyrimex.data.net.IHandlerCallBack;
import com.cyrimex.data.net.User_SubmitRegisterInfoNet;

public class User_RegisterPresenter {

    Context context;

    public User_RegisterPresenter(Context context, IViewRegister registerCallBack){
        this.context = context;
        this.registerCallBack = registerCallBack;
    }

    UserModel user;

    IViewRegister registerCallBack;

    IHandlerCallBack<String> updateImgCallBack = new IHandlerCallBack<String>() {
        @Override
        public void success(String result) {
            new User_SubmitRegisterInfoNet(registerCallBack);
        }

        @Override
        public void fail(String msg) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Unlike submitRegister, exceptions from request are not caught here and reach the caller.
     */
    public void getVerifyCode(String phoneNum, String smstype) throws Exception {
        GetVerifyCodeNet verifyCodeNet = new GetVerifyCodeNet(registerCallBack);
        verifyCodeNet.request(phoneNum, smstype);
    }

    public void submitRegister(UserModel user, Bitmap gravatarBitmap, String inviteCode) {
        this.user = user;
        User_SubmitRegisterInfoNet registerHandler = new User_SubmitRegisterInfoNet(registerCallBack);
        try {
            registerHandler.register(user, gravatarBitmap, inviteCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
