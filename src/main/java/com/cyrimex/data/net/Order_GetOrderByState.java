/*
 * Fetches the order list filtered by order state and user type, as action "41001". The request is
 * serialized with Gson into the "data" form field and POSTed to orders_url. The shared callBack
 * parses the reply into Order_GetOrdersNet.ResponseData and hands the view a list of OrderModel,
 * one per entry in orderlist. Offline, empty-body, parse-failure and non-"0" outcomes all end in
 * OnFailed.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.OrderDataEntity;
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
import java.util.ArrayList;
import java.util.List;

public class Order_GetOrderByState extends BaseHttpServiceProxy {
    /**
     * Receives either the mapped order list or a failure message.
     */
    IViewBase<List<OrderModel>> view = null;

    public Order_GetOrderByState(IViewBase<List<OrderModel>> view) {
        this.view = view;
    }

    public void beginRequest(String user_token, String userType, String orderType) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
        } else {
            RequestData obj = new RequestData(user_token, userType, orderType);
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", gson.toJson(obj));

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, orders_url, params, callBack);
        }
    }

    private RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> response) {
            // 直接将JSON串转化为集合
            try {
                // A null or empty body is reported as server_error without being parsed.
                if (!TextUtils.isEmpty(response.result)) {
                    // The reply is read with the response type declared in Order_GetOrdersNet, so
                    // orders are taken from its orderlist field.
                    Type type = new TypeToken<Order_GetOrdersNet.ResponseData>() {
                    }.getType();
                    Order_GetOrdersNet.ResponseData result = gson.fromJson(response.result, type);
                    if (result.getErrorcode().equals("0")) {
                        List<OrderModel> lst = new ArrayList<OrderModel>();
                        // Mapping keeps the server's order: orderlist entries 0, 1 and 2 become
                        // list positions 0, 1 and 2. An empty orderlist gives OnSuccess with an
                        // empty list.
                        for (int i = 0; i < result.orderlist.size(); i++) {
                            OrderDataEntity item = result.orderlist.get(i);
                            lst.add(item.EntityToModelMapper());
                        }
                        view.OnSuccess(lst);
                    } else
                        view.OnFailed(result.getMsg());
                } else
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
            } catch (Exception ex) {
                // Any exception thrown while parsing, reading the error code or mapping the
                // entries lands here and becomes server_error.
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Request failures reported by xUtils reach the view as the fixed server_dont_access
            // text.
            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
        }
    };

    private class RequestData extends BaseRequestData {

        RequestData(String user_token) {
            super(user_token);
            act = "41001";
        }

        /**
         * aad201 carries the state to filter by and usertype carries the caller's user type; both
         * are sent under these field names.
         */
        RequestData(String user_token, String userType, String orderType) {
            this(user_token);
            aad201 = orderType;
            usertype = userType;
        }

        String aad201;      //查询订单状态
        String usertype;    //用户类型
    }
}
