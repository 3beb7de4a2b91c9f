/*
 * Each method builds a fresh network object bound to the caller's view and starts it, so results
 * go straight to that view: one fetches QR code data for userid, the other share info for the
 * token.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.UserInfoShareModel;
import com.cyrimex.data.model.User_QrCodeModel;
import com.cyrimex.data.net.User_QrCodeGetNet;
import com.cyrimex.data.net.User_ShareData;

public class User_QrCodePresenter {
    public void getQrCode(IViewBase<User_QrCodeModel> view, String user_token, String userid) {
        User_QrCodeGetNet getNet = new User_QrCodeGetNet(view);
        getNet.beginRequest(user_token, userid);
    }
    public void getShareInfo(IViewBase<UserInfoShareModel> view, String user_token) {
        User_ShareData getNet = new User_ShareData(view);
        getNet.beginRequest(user_token);
    }
}
