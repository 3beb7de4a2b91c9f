/*
 * Submits a refund request for an order. beginRequest maps the caller's Order_RefundModel into an
 * Order_RefundEntity, wraps it with the token in a RequestData and posts it as JSON in the "data"
 * field to orders_url. The reply is parsed by responseToObj and becomes OnSuccess(null) or
 * OnFailed with a message on the IViewBase<Object>.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.Order_RefundEntity;
import com.cyrimex.data.model.Order_RefundModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class Order_RefundRequestNet extends BaseHttpServiceProxy {

    IViewBase<Object> viewBase;

    public Order_RefundRequestNet(IViewBase<Object> view) {
        this.viewBase = view;
    }

    public void beginRequest(String user_token, Order_RefundModel orderRefundModel) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            this.viewBase.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        // The model is copied into an entity because the entity is what Gson serializes, so the
        // JSON keys come from the entity's field names.
        Order_RefundEntity entity = new Order_RefundEntity();
        entity.ModelToEntityMapper(orderRefundModel);
        RequestData requestData = new RequestData(user_token, entity);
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
                // A null reply is handled explicitly, while exceptions from parsing or a null
                // errorcode fall to the catch; both give the generic server_error text.
                try {
                    ServiceResponse response = responseToObj(responseInfo.result);
                    if (response != null) {
                        // Only errorcode "0" is success, and the view then gets null rather than
                        // any reply data.
                        if (response.getErrorcode().equals("0")) {
                            viewBase.OnSuccess(null);
                        } else
                            viewBase.OnFailed(response.getMsg());
                    } else
                        viewBase.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                } catch (Exception e) {
                    viewBase.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });
    }

    private class RequestData extends BaseRequestData {
        /**
         * Gson writes this field under the key ad07, so the entity's fields appear nested inside
         * that object.
         */
        Order_RefundEntity ad07;

        RequestData(String user_token, Order_RefundEntity entity) {
            super(user_token);
            this.act = "42004";
            this.ad07 = entity;
        }
    }
}
