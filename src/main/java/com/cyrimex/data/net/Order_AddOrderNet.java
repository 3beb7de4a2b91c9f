/*
 * Submits a new order by mapping an OrderModel into entity objects and serializing them with Gson
 * as one JSON string in the form field "data". It then POSTs that string to orders_url.
 * BeginRequest checks connectivity first and reports to the view without sending if the device is
 * offline. The shared callBack field reads the server's reply and turns it into a single OnSuccess
 * or OnFailed call. Success carries no payload; it only tells the view that the server answered
 * with error code "0".
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.OrderEntity;
import com.cyrimex.data.db.entities.Order_CostEntity;
import com.cyrimex.data.db.entities.Order_InsuranceEntity;
import com.cyrimex.data.db.entities.Order_TravelItemEntity;
import com.cyrimex.data.model.OrderModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

//创建订单接口
public class Order_AddOrderNet extends BaseHttpServiceProxy {

    /**
     * Receives every outcome of requests made by this instance; it is typed String, but the only
     * success call passes null.
     */
    IViewBase<String> view;

    public Order_AddOrderNet(IViewBase<String> view) {
        this.view = view;
    }

    /**
     * The network check comes first, so an offline device gets the network_not_connect message at
     * once and no request object is built.
     */
    public void BeginRequest(String user_token, OrderModel orderModel) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
        } else {
            RequestData obj = new RequestData(user_token, orderModel);
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", gson.toJson(obj));

            HttpUtils http = new HttpUtils();
            // The send is asynchronous through xUtils, and the reply arrives later in callBack.
            // The field is already set here because field initializers run when the instance is
            // constructed.
            http.send(HttpRequest.HttpMethod.POST, orders_url, params, callBack);
        }
    }

    /**
     * Every request from this instance shares this one callback object, so replies to overlapping
     * requests all go to the same view.
     */
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            ServiceResponse resp = responseToObj(stringResponseInfo.result);
            if (resp != null) {
                // Error code "0" means the order was accepted; any other code passes the server's
                // own message to the view.
                if (resp.getErrorcode().equals("0"))
                    view.OnSuccess(null);
                else
                    view.OnFailed(resp.getMsg());
            } else
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Any failure that xUtils reports for the request is shown with a fixed message; the
            // exception and its text are not passed on.
            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
        }
    };

    /**
     * Request body for action "40000": ad01 carries the order header, ad03 the travel items, ad04
     * the cost items and ad05 the insurance items, with each list in the model's own order.
     */
    class RequestData extends BaseRequestData {
        OrderEntity ad01;
        List<Order_TravelItemEntity> ad03;
        List<Order_CostEntity> ad04;
        List<Order_InsuranceEntity> ad05;

        RequestData(String user_token) {
            super(user_token);

            ad01 = new OrderEntity();
            ad03 = new ArrayList<>();
            ad04 = new ArrayList<>();
            ad05 = new ArrayList<>();

            // Setting act here means the two-argument constructor also gets it through
            // this(user_token).
            act = "40000";
        }

        RequestData(String user_token, OrderModel orderModel) {
            // Delegating first makes sure ad01 and the three lists exist before the loops add to
            // them. A model with 2 travel items, 0 cost items and 1 insurance item yields lists of
            // sizes 2, 0 and 1.
            this(user_token);
            ad01.ModelToEntityMapper(orderModel);
            int i = 0;
            for (i = 0; i < orderModel.getTravelItems().size(); i++) {
                Order_TravelItemEntity model = new Order_TravelItemEntity();
                model.ModelToEntityMapper(orderModel.getTravelItems().get(i));
                ad03.add(model);
            }
            for (i = 0; i < orderModel.getCostItems().size(); i++) {
                Order_CostEntity model = new Order_CostEntity();
                model.ModelToEntityMapper(orderModel.getCostItems().get(i));
                ad04.add(model);
            }
            for (i = 0; i < orderModel.getInsuranceItems().size(); i++) {
                Order_InsuranceEntity model = new Order_InsuranceEntity();
                model.ModelToEntityMapper(orderModel.getInsuranceItems().get(i));
                ad05.add(model);
            }
        }

    }
}
