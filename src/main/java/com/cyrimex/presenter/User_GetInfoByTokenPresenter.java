/*
 * Loads the UserModel belonging to a token through a new User_GetInfoByTokenNet, reporting to the
 * view passed with each call.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.net.User_GetInfoByTokenNet;

public class User_GetInfoByTokenPresenter {

    public void send(String user_token,IViewBase<UserModel> view){
        User_GetInfoByTokenNet net = new User_GetInfoByTokenNet(view);
        net.beginRequest(user_token);
    }

}
