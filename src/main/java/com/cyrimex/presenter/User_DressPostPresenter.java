/*
 * Posts a User_DressModel with the token through a new User_DressPostNet; the view given to the
 * constructor receives the reply for every send.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.User_DressModel;
import com.cyrimex.data.net.User_DressPostNet;

public class User_DressPostPresenter {

    IViewBase<String> view;

    public User_DressPostPresenter(IViewBase<String> viewA){
        view = viewA;
    }

    public void send(String user_token, User_DressModel dressModel){
        User_DressPostNet net = new User_DressPostNet(view);
        net.beginRequest(user_token,dressModel);
    }


}
