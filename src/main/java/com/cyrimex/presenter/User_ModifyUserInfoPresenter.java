/*
 * Sends changed user info and a Bitmap through a new User_ModifyUserInfoNet, which reports to the
 * stored IView_ModifyUserInfo.
 */
package com.cyrimex.presenter;

import android.graphics.Bitmap;

import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.net.User_ModifyUserInfoNet;

public class User_ModifyUserInfoPresenter {

    IView_ModifyUserInfo view;

    public User_ModifyUserInfoPresenter(IView_ModifyUserInfo viewA){
        view = viewA;
    }

    public void send(String user_token, UserModel model, Bitmap touxiang){
        User_ModifyUserInfoNet net = new User_ModifyUserInfoNet(view);
        net.beginRequest(user_token,model,touxiang);
    }

    /**
     * Callback contract: OnSuccess carries no data, and OnFail carries a message.
     */
    public interface IView_ModifyUserInfo{
       public  void OnSuccess();
       public  void OnFail(String msg);
    }

}
