/*
 * Resets a password by passing the view given at construction to a new request object on each
 * send; the view implements the nested IView_ResetPwd to receive messages.
 */
package com.cyrimex.presenter;

import com.cyrimex.data.net.User_ResetPwdNet;

public class User_ResetPwdPresenter {

    IView_ResetPwd view;

    public User_ResetPwdPresenter(IView_ResetPwd view){
        this.view = view;
    }

    /**
     * The request takes phone number, password, then verify code.
     */
    public void send(String verifyCode, String phoneNumber, String pwd){
        User_ResetPwdNet net = new User_ResetPwdNet(view);
        net.beginRequest(phoneNumber, pwd, verifyCode);
    }

    public interface IView_ResetPwd{
        void OnSuccess(String msg);
        void OnFailed(String msg);
    }

}
