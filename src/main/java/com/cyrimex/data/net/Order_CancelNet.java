/*
 * Sends a refund request for one order, identified by its order number, together with a reason.
 * The token, order number and reason are wrapped as action "42000", serialized with Gson into the
 * "data" form field and POSTed to orders_url. The shared callBack then maps the reply to one view
 * call.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

//订单退款申请
public class Order_CancelNet extends BaseHttpServiceProxy {
    /**
     * Gets null on success; a failure carries a message string.
     */
    private IViewBase<Object> view;

    public Order_CancelNet(IViewBase<Object> view) {
        this.view = view;
    }

    public void beginRequest(String user_token, String orderNum, String reason) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
        } else {
            RequestData obj = new RequestData(user_token, orderNum, reason);
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", gson.toJson(obj));

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, orders_url, params, callBack);
        }
    }

    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            // A null or empty body skips the whole block, so neither OnSuccess nor OnFailed is
            // called for that reply.
            if (!TextUtils.isEmpty(stringResponseInfo.result)) {
                // The try covers both parsing and the error-code check, so an exception in either
                // ends as the server_error message.
                try {
                    ServiceResponse resp = responseToObj(stringResponseInfo.result);
                    if (resp != null) {
                        if (resp.getErrorcode().equals("0"))
                            view.OnSuccess(null);
                        else
                            view.OnFailed(resp.getMsg());
                    } else
                        view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                } catch (Exception ex) {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Any request failure reported by xUtils reaches the view as the fixed
            // server_dont_access text.
            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
        }
    };

    /**
     * The cancel fields are nested under ad02, so the JSON holds the order number and reason in
     * their own object rather than beside act.
     */
    class RequestData extends BaseRequestData {
        OrderCancelData ad02;

        RequestData(String user_token) {
            super(user_token);
            // Because act is set in this constructor, the public constructor inherits code 42000
            // through this(user_token).
            act = "42000";
        }

        public RequestData(String user_token, String orderNum, String cancelReason) {
            this(user_token);
            ad02 = new OrderCancelData();
            ad02.aad001 = orderNum;
            ad02.aad207 = cancelReason;
        }
    }

    /**
     * aad001 holds the order number and aad207 the cancel reason, and Gson writes them under these
     * names.
     */
    private class OrderCancelData {
        String aad001;
        String aad207;
    }
}
