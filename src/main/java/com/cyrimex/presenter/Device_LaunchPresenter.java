/*
 * Forwards a launch log and user token to a new User_LaunchLogNet, whose request reports back
 * through the caller's IViewBase<String>; the presenter keeps no state.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.LaunchLog;
import com.cyrimex.data.net.User_LaunchLogNet;

public class Device_LaunchPresenter {


    public void deviceLaunch(IViewBase<String> view  , String user_token, LaunchLog log){
        User_LaunchLogNet net = new User_LaunchLogNet(view);
        net.beginRequest(user_token,log);
    }

}
