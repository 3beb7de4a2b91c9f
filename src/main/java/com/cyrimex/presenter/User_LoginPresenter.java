/*
 * Logs in through User_LoginNet either by phone number and password or by an old token. The
 * overload is picked by argument count, and both report to the IViewLogin given to the
 * constructor.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewLogin;
import com.cyrimex.data.net.User_LoginNet;

public class User_LoginPresenter {

    IViewLogin view;

    public User_LoginPresenter(IViewLogin v){
        view = v;
    }

    public  void  startLogin(String phoneNumber,String pwd){
        User_LoginNet net = new User_LoginNet(view);
        net.loginByPhoneNumber(phoneNumber,pwd);
    }
    public void startLogin(String oldToken) {

        User_LoginNet net = new User_LoginNet(view);
        net.loginByToken(oldToken);
    }
}
