/*
 * Confirms travel for one order, identified by its order number, as action "42003". The request is
 * serialized with Gson into the "data" form field and POSTed to orders_url. A callback created for
 * each call turns the reply into a single view call, OnSuccess(null) when the error code is "0".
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

//确认出行
public class Order_Over extends BaseHttpServiceProxy {
    /**
     * Typed Object, but the only success call passes null; a failure carries a message.
     */
    private IViewBase<Object> view;

    public Order_Over(IViewBase<Object> view) {
        this.view = view;
    }

    public void beginRequest(String user_token, String orderNum) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            // Offline devices are told at once and no request is built.
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
        } else {
            RequestData obj = new RequestData(user_token, orderNum);
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", gson.toJson(obj));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, orders_url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    // The try covers parsing and the error-code check, so an exception in either
                    // becomes server_error rather than escaping the callback.
                    try {
                        ServiceResponse resp = responseToObj(stringResponseInfo.result);
                        if (resp != null) {
                            if (resp.getErrorcode().equals("0")) {
                                view.OnSuccess(null);
                            }
                            else {
                                view.OnFailed(resp.getMsg());
                            }
                        } else {
                            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                        }
                    } catch (Exception ex) {
                        view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    }
                }
            });
        }
    }

    private class RequestData extends BaseRequestData {
        String aad001;

        /**
         * The single constructor sets both act and the order number, so every request from this
         * class carries action 42003.
         */
        RequestData(String user_token, String orderNum) {
            super(user_token);
            act = "42003";
            aad001 = orderNum;
        }
    }
}
