/*
 * Asks the server to prepare a payment for an order and hands the result to an IViewBase<String>.
 * beginRequest checks connectivity and packs the order's number, title and amount, with the token
 * and channel, into a RequestData. It posts this as JSON in the "data" body field to payment_url
 * through xUtils. The response callback parses the body with a type chosen by channelid and gives
 * the view either a payment string or an error message.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.OrderModel;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public class Order_PaymentNet extends BaseHttpServiceProxy {
    /**
     * Receives the outcome of a request; being offline, a transport failure, a bad reply and a
     * server error all arrive as OnFailed with a message.
     */
    IViewBase<String> viewBase;

    public Order_PaymentNet(IViewBase<String> view) {
        this.viewBase = view;
    }

    /**
     * With no connection the view is told at once and nothing is sent. channelid goes into the
     * request and later picks how the reply is parsed, so after a successful HTTP exchange only
     * "alipay" or "wxpay" leads to a callback; a null channelid throws in the switch and ends as
     * server_error.
     */
    public void beginRequest(String user_token, String channelid, OrderModel orderModel) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            this.viewBase.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        String orderno = orderModel.getOrderNum();
        String subject = orderModel.getOrderTitle();
        // The amount is kept as a float and Gson writes it as a JSON number.
        float total = orderModel.getAmount();
        RequestData requestData = new RequestData(user_token, channelid, orderno, subject, total);
        RequestParams params = new RequestParams();
        // The whole request, token and act code included, goes as one JSON string in the form
        // field "data"; the body holds no other field.
        params.addBodyParameter("data", gson.toJson(requestData));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, payment_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport errors are reported with a fixed string; the library's error and msg
                // are dropped.
                viewBase.OnFailed(AppContext.getInstance().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any exception in this block, such as malformed JSON or a null errorcode, ends as
                // the generic server_error message.
                try {
                    Type resultType = null;
                    switch (channelid) {
                        case "alipay":
                            resultType = new TypeToken<ResponseData>() {
                            }.getType();
                            // For this channel order is declared Object, so Gson keeps whatever
                            // JSON value arrives; when that value is a JSON string, toString below
                            // yields the text unchanged.
                            ResponseData response = gson.<ResponseData>fromJson(responseInfo.result, resultType);
                            if (response != null) {
                                // An errorcode of "0" marks success; any other value forwards the
                                // server's own message.
                                if (response.getErrorcode().equals("0")) {
                                    viewBase.OnSuccess(response.order.toString());
                                } else {
                                    viewBase.OnFailed(response.getMsg());
                                }
                            } else {
                                viewBase.OnFailed(AppContext.getInstance().getString(R.string.server_error));
                            }
                            break;
                        case "wxpay":
                            resultType = new TypeToken<WeiChatResponseData>() {
                            }.getType();
                            WeiChatResponseData responseData = gson.<WeiChatResponseData>fromJson(responseInfo.result, resultType);
                            if (responseData != null) {
                                if (responseData.getErrorcode().equals("0")) {
                                    // The typed order is turned back into JSON, so the view gets a
                                    // string built only from the six fields of weiChatInfo.
                                    viewBase.OnSuccess(gson.toJson(responseData.order));
                                } else {
                                    viewBase.OnFailed(responseData.getMsg());
                                }
                            } else {
                                viewBase.OnFailed(AppContext.getInstance().getString(R.string.server_error));
                            }
                            break;
                    }


                } catch (Exception e) {
                    viewBase.OnFailed(AppContext.getInstance().getString(R.string.server_error));
                }
            }
        });
    }

    /**
     * Request body for a payment: the fields inherited from BaseRequestData, a fixed act code and
     * the order details.
     */
    private class RequestData extends BaseRequestData {

        String orderno;
        String subject;
        float total;
        String channelid;

        RequestData(String user_token) {
            super(user_token);
            this.act = "P0001";
        }

        /**
         * Chains to the token constructor first, so act is set before the order fields are filled.
         */
        public RequestData(String user_token, String channelid, String orderno, String subject, float total) {
            this(user_token);
            this.orderno = orderno;
            this.subject = subject;
            this.total = total;
            this.channelid = channelid;

        }
    }

    /**
     * Reply shape for the "alipay" channel.
     */
    private class ResponseData extends ServiceResponse {
        Object order;
    }

    /**
     * Reply shape for the "wxpay" channel; Gson fills weiChatInfo by matching JSON keys to these
     * field names, so renaming a field breaks parsing.
     */
    private class WeiChatResponseData extends ServiceResponse {
        weiChatInfo order;

        class weiChatInfo {
            String appid;
            String noncestr;
            String partnerid;
            String prepayid;
            String sign;
            String timestamp;
        }
    }
}
