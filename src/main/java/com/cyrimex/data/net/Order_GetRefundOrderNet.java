/*
 * Fetches the orders awaiting refund for a user type, as action "41002". The request is sent like
 * the other order calls: Gson JSON in the "data" form field, POSTed to orders_url. A callback
 * created for each call parses the reply as Order_GetOrdersNet.ResponseData. On error code "0" it
 * maps each orderlist entry to an OrderModel and passes the list to OnSuccess.
 */
package com.cyrimex.data.net;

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

//待退款订单
public class Order_GetRefundOrderNet extends BaseHttpServiceProxy {
    IViewBase<List<OrderModel>> view;

    public Order_GetRefundOrderNet(IViewBase<List<OrderModel>> view) {
        this.view = view;
    }

    /**
     * Offline devices get network_not_connect immediately and nothing is sent.
     */
    public void beginRequest(String user_token, String userType) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
        } else {
            RequestData obj = new RequestData(user_token, userType);
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", gson.toJson(obj));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, orders_url, params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    // Any request failure from xUtils becomes the fixed server_dont_access text
                    // for the view.
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    // No empty-body check comes before parsing here. Any exception from parsing,
                    // the code check or mapping falls to the catch and reports server_error.
                    try {
                        Type type = new TypeToken<Order_GetOrdersNet.ResponseData>() {
                        }.getType();
                        Order_GetOrdersNet.ResponseData result = gson.fromJson(stringResponseInfo.result, type);

                        if (result.getErrorcode().equals("0")) {
                            List<OrderModel> lst = new ArrayList<OrderModel>();
                            // One OrderModel is produced per entry, in the server's order; an
                            // empty orderlist gives an empty list on success.
                            for (int i = 0; i < result.orderlist.size(); i++) {
                                OrderDataEntity item = result.orderlist.get(i);
                                lst.add(item.EntityToModelMapper());
                            }
                            view.OnSuccess(lst);
                        } else
                            view.OnFailed(result.getMsg());
                    } catch (Exception ex) {
                        view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    }
                }
            });
        }
    }

    class RequestData extends BaseRequestData {

        /**
         * Sent under the name usertype; it is the only request field this class adds to those of
         * BaseRequestData.
         */
        private String usertype;        //用户类型

        public RequestData(String user_token, String userType) {
            super(user_token);
            act = "41002";      //待退款订单
            usertype = userType;
        }
    }
}
