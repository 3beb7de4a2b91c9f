/*
 * Uploads an activity record made of a device id and a menu id, together with the user token,
 * through a new User_ActiveDataNet; the reply goes to the given view.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.net.User_ActiveDataNet;

public class UserActiveDataPresenter {

    public void activeDataUpload(IViewBase<Object> view,String user_token,String deviceId,String menuId){
        User_ActiveDataNet net = new User_ActiveDataNet(view);
        net.beginRequest(user_token,deviceId,menuId);
    }
}
