/*
 * Reads the user's asset records: integrate in/out lists and total count, buds and flows lists,
 * and honey in/out logs. Every method starts a new network request bound to the given view. The
 * integrate pair and the buds/flows pair each share one net class and differ only in a flag or a
 * code.
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.IntegrateModel;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.data.model.User_Asset_HoneyModel;
import com.cyrimex.data.model.User_Asset_HoneyOutLog;
import com.cyrimex.data.model.User_IntegralModel;
import com.cyrimex.data.net.Integrate_InNet;
import com.cyrimex.data.net.User_Asset_GetBudsOrFlowsNet;
import com.cyrimex.data.net.User_GetIntegralCountNet;
import com.cyrimex.data.net.User_HoneyInNet;
import com.cyrimex.data.net.User_HoneyOutNet;

import java.util.List;

public class User_AssetPresenter {

    /**
     * Passes true; getIntegrateOut uses the same Integrate_InNet with false, so that flag alone
     * separates the two lists.
     */
    public void getIntegrateIn(IViewBase<List<IntegrateModel>> view, String user_token, String integrateType) {
        Integrate_InNet net = new Integrate_InNet(view);
        net.beginRequest(true, user_token, integrateType);
    }

    public void getIntegrateOut(IViewBase<List<IntegrateModel>> view, String user_token, String integrateType) {
        Integrate_InNet net = new Integrate_InNet(view);
        net.beginRequest(false, user_token, integrateType);
    }

    public void getIntegrateCount(IViewBase<User_IntegralModel> view, String user_token) {
        User_GetIntegralCountNet net = new User_GetIntegralCountNet(view);
        net.beginRequest(user_token);
    }

    public void getBuds(IViewBase<List<UserModel>> view, String user_token){
        User_Asset_GetBudsOrFlowsNet net = new User_Asset_GetBudsOrFlowsNet(view);
        // "1" here and "2" in getFlows are the only difference between the two requests.
        net.beginRequest(user_token, "1");
    }

    public void getFlows(IViewBase<List<UserModel>> view,String user_token){
        User_Asset_GetBudsOrFlowsNet net = new User_Asset_GetBudsOrFlowsNet(view);
        net.beginRequest(user_token, "2");
    }

    public void getHoneyIn(IViewBase<List<User_Asset_HoneyModel>> view,String user_token){
        User_HoneyInNet net = new User_HoneyInNet(view);
        net.beginRequest(user_token);
    }

    /**
     * Honey in and out use separate net classes with different result types: User_Asset_HoneyModel
     * for in and User_Asset_HoneyOutLog for out.
     */
    public void getHoneyOut(IViewBase<List<User_Asset_HoneyOutLog>> view,String user_token){
        User_HoneyOutNet net = new  User_HoneyOutNet(view);
        net.beginRequest(user_token);
    }

}
