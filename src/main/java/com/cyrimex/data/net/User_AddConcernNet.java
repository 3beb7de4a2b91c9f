/*
 * Sends a request that names another user's id as aac701 and reports the server's reply text to
 * the view. beginRequest checks connectivity, serializes RequestData (token, act and aac701) into
 * the data field and posts it to user_url. On reply, errorcode "0" passes the server's msg to
 * OnSuccess and any other code passes it to OnFailed. An unparsable reply ends in the server_error
 * string.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class User_AddConcernNet extends BaseHttpServiceProxy {

    public User_AddConcernNet(IViewBase<String> callBack) {
        // Stored for the callback; all outcomes of beginRequest are reported through this view.
        view = callBack;
    }

    IViewBase<String> view;

    public void beginRequest(String user_token, String userId) {

        //Detect network.
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            // Returns before building the request, so nothing is sent while offline.
            return;
        }

        //Enclosing data.
        RequestData data = new RequestData(user_token, userId);

        //Initial request params.
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ServiceResponse resObj = null;
                try {
                    // A parsing exception reports server_error and returns at once. The null
                    // branch below therefore only sees a null returned without an exception.
                    resObj = responseToObj(responseInfo.result);
                } catch (Exception e) {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    return;
                }

                if (resObj != null) {
                    //Deal response.
                    if (resObj.getErrorcode().equals("0")) {
                        // Success also forwards msg, so the view receives the server's text in
                        // both outcomes.
                        view.OnSuccess(resObj.getMsg());
                    } else {
                        view.OnFailed(resObj.getMsg());
                    }
                } else {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });

    }

    private class RequestData extends BaseRequestData {

        public RequestData(String user_token, String userId) {
            super(user_token);

            // The target user id is written under the JSON key aac701.
            aac701 = userId;
            // Set after super returns, so this value overrides whatever BaseRequestData assigned
            // to act.
            act = "15000";
        }

        //Request data.
        String aac701;
    }
}
