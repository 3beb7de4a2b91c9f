/*
 * Fetches user info. send loads the current user's basic info into the IView_BasicInfo stored at
 * construction. getChatToken and getUserInfoById instead take their own IViewBase callback on each
 * call.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.net.User_GetChatToken;
import com.cyrimex.data.net.User_GetUserInfoByIdNet;
import com.cyrimex.data.net.User_MyBasicInfoNet;

public class User_BasicInfoPresenter {
    IView_BasicInfo view;

    public User_BasicInfoPresenter(IView_BasicInfo viewA){
        view = viewA;
    }
    /**
     * With this constructor the stored view stays null. Only the two methods that take their own
     * callback then get a view, while send passes the field on as it is.
     */
    public User_BasicInfoPresenter(){}

    public void send(String user_token){
        User_MyBasicInfoNet net = new User_MyBasicInfoNet(view);
        net.beginRequest(user_token);
    }

    public void getChatToken(String user_token, IViewBase<String> view){
        User_GetChatToken net = new User_GetChatToken(view);
        net.beginRequest(user_token);
    }

    public void getUserInfoById(String user_token,String userId,IViewBase<UserModel> view){
        User_GetUserInfoByIdNet net = new User_GetUserInfoByIdNet(view);
        net.beginRequest(user_token,userId);
    }

    public interface IView_BasicInfo{
        public void OnSuccess(Object data);
        public void OnFail(String msg);
    }
}
