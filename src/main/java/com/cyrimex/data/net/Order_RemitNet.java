/*
 * Posts a request for one order, identified by its number, to orders_url and reports the outcome
 * to an IViewBase<String>. beginRequest checks the network, builds a RequestData with the token
 * and order number, and sends it as JSON in the "data" field. The callback parses the reply with
 * responseToObj and, unlike the refund requests, passes the server's message to the view on
 * success as well.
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

public class Order_RemitNet extends BaseHttpServiceProxy {
    IViewBase<String> view;

    public Order_RemitNet(IViewBase<String> view) {
        this.view = view;
    }

    public void beginRequest(String user_token, String order_num) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            this.view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        RequestData requestData = new RequestData(user_token, order_num);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(requestData));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, orders_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsing has its own try, so only exceptions from responseToObj become
                // server_error here; the return stops execution before the null check.
                ServiceResponse response = null;
                try {
                    response = responseToObj(responseInfo.result);
                } catch (Exception e) {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    return;
                }
                if (response != null) {
                    // Both branches forward getMsg, so the view can tell success from failure only
                    // by which method is called.
                    if (response.getErrorcode().equals("0")) {
                        view.OnSuccess(response.getMsg());
                    } else {
                        view.OnFailed(response.getMsg());
                    }
                } else {
                    // A null parse result is reported with the same generic text as a parse
                    // exception.
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });
    }

    private class RequestData extends BaseRequestData {

        /**
         * The order number goes under the key aad001, the same key the refund-handling request
         * uses.
         */
        String aad001;

        RequestData(String user_token, String order_num) {
            super(user_token);
            this.act = "42006";

            this.aad001 = order_num;
        }
    }
}
