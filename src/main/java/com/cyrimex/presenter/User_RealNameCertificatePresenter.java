/*
 * Submits real-name certification by handing the view given at construction to a new network
 * object on each send, so upload progress and the result are reported to that view.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewWithUploadProgress;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.net.User_RealNameCertificateNet;

public class User_RealNameCertificatePresenter {

    IViewWithUploadProgress<String> view;
    public User_RealNameCertificatePresenter(IViewWithUploadProgress<String> view){
        this.view = view;
    }

    public void send(UserModel userModel, String verifyCode, String userToken){
        User_RealNameCertificateNet net = new User_RealNameCertificateNet(view);
        net.beginRequest(userToken, verifyCode, userModel);
    }

}
