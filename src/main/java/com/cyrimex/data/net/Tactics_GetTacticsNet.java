/*
 * Builds a token-only BaseRequestData, serializes it with Gson and adds it as the "data" form
 * field of a RequestParams that is local to beginRequest.
 */
package com.cyrimex.data.net;

import com.cyrimex.ViewUtils.IViewBase;
import com.lidroid.xutils.http.RequestParams;

public class Tactics_GetTacticsNet extends  BaseHttpServiceProxy {
    IViewBase<Object> view;

    public Tactics_GetTacticsNet(IViewBase<Object> view) {
        this.view = view;
    }

    public void beginRequest(String user_token,String city, String pageindex, String pagesize) {
        BaseRequestData data = new BaseRequestData(user_token);
        data.act = "";
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));
    }
}
