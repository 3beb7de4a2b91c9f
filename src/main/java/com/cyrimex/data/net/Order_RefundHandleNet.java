/*
 * Sends a yes-or-no decision on the refund for one order and reports only success or failure to an
 * IViewBase<Object>. beginRequest checks connectivity, builds a RequestData from the token, the
 * order number and the decision, and posts it as JSON in the "data" field to orders_url. The
 * callback parses the reply with responseToObj from BaseHttpServiceProxy.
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

public class Order_RefundHandleNet extends BaseHttpServiceProxy {

    IViewBase<Object> viewBase;

    public Order_RefundHandleNet(IViewBase<Object> viewBase) {
        this.viewBase = viewBase;
    }

    /**
     * On success the view gets null because no data is passed back; being offline, transport
     * failures and parse failures arrive as OnFailed with a resource string.
     */
    public void beginRequest(String user_token, String orderNum, boolean isAgree) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            this.viewBase.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        RequestData requestData = new RequestData(user_token, orderNum, isAgree);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(requestData));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, orders_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                viewBase.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ServiceResponse response;
                // A null result from responseToObj or a null errorcode throws inside this block
                // and is caught, ending as server_error.
                try {
                    response = responseToObj(responseInfo.result);
                    // Only an errorcode of "0" counts as success; any other value forwards the
                    // server's message.
                    if (response.getErrorcode().equals("0"))
                        viewBase.OnSuccess(null);
                    else
                        viewBase.OnFailed(response.getMsg());
                } catch (Exception e) {
                    viewBase.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });
    }


    private class RequestData extends BaseRequestData {

        String aad001;
        String aad201;

        private RequestData(String user_token, String orderNum, boolean isAgree) {
            super(user_token);
            this.act = "42005";
            this.aad001 = orderNum;
            // The boolean is sent as one of two string codes in aad201: "20" when isAgree is true,
            // "7" otherwise.
            this.aad201 = isAgree ? "20" : "7";
        }
    }
}
