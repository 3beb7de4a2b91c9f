/*
 * Adds, cancels and queries concern relations with other users by id, and fetches the current
 * user's concern list, each through a new network object tied to the caller's callback. Add,
 * cancel and state queries all need a target userId and answer with a String. The list call needs
 * only the token and returns a List<UserModel>.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.net.User_AddConcernNet;
import com.cyrimex.data.net.User_CancelConcernNet;
import com.cyrimex.data.net.User_GetConcernNet;
import com.cyrimex.data.net.User_GetConcernStateByUserIdNet;

import java.util.List;

public class UserConcernPresenter {

    public void addConcern(IViewBase<String> view,String user_token,String userId){
        User_AddConcernNet net = new User_AddConcernNet(view);
        net.beginRequest(user_token, userId);
    }

    public void getConcernList(IViewBase<List<UserModel>> viewCallBack,String user_token){
        User_GetConcernNet net = new User_GetConcernNet(viewCallBack);
        net.beginRequest(user_token);
    }

    public void cancelConcern(IViewBase<String> view,String user_token,String userId){
        User_CancelConcernNet net = new User_CancelConcernNet(view);
        net.beginRequest(user_token, userId);
    }

    public void getConcernStateByUserId(IViewBase<String> view,String user_token,String userId){
        User_GetConcernStateByUserIdNet net = new User_GetConcernStateByUserIdNet(view);
        net.beginRequest(user_token, userId);
    }

}
