/*
 * Posts a review of an order as action "43000". The OrderDiscussModel is mapped into an
 * Order_DiscussEntity and carried as ad08, then serialized with Gson into the "data" form field
 * and sent to orders_url. Each call builds its own anonymous callback, which turns the reply into
 * a view call.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.Order_DiscussEntity;
import com.cyrimex.data.model.OrderDiscussModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

//订单评论
public class Order_DiscussNet extends BaseHttpServiceProxy {
    IViewBase<String> view;

    public Order_DiscussNet(IViewBase<String> view) {
        this.view = view;
    }

    public void beginRequest(String user_token, OrderDiscussModel orderDiscussModel) {
        // When offline, the view is told at once and no request is built.
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
        } else {
            RequestData obj = new RequestData(user_token, orderDiscussModel);
            RequestParams params = new RequestParams();
            params.addBodyParameter("data", gson.toJson(obj));

            HttpUtils http = new HttpUtils();
            // A new callback is made for each request rather than shared in a field, so each reply
            // reaches the view through its own handler.
            http.send(HttpRequest.HttpMethod.POST, orders_url, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    ServiceResponse resp;
                    // Only parsing sits inside the try. On a parse exception the view gets
                    // server_error, and the method returns before resp is read.
                    try {
                        resp = responseToObj(stringResponseInfo.result);
                    } catch (Exception ex) {
                        view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                        return;
                    }
                    if (resp != null) {
                        if (resp.getErrorcode().equals("0")) {
                            // On success the server's message text goes to the view, where the
                            // order, cancel and confirm requests pass null.
                            view.OnSuccess(resp.getMsg());
                        }
                        else {
                            view.OnFailed(resp.getMsg());
                        }
                    } else {
                        view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // Request failures from xUtils become the fixed server_dont_access text,
                    // without the exception detail.
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
                }
            });
        }
    }

    private class RequestData extends BaseRequestData {
        Order_DiscussEntity ad08;

        /**
         * The single constructor sets both act and ad08, so every request of this class has code
         * 43000 and a mapped review entity.
         */
        RequestData(String user_token, OrderDiscussModel orderDiscussModel) {
            super(user_token);
            act = "43000";
            ad08 = new Order_DiscussEntity();
            ad08.ModelToEntityMapper(orderDiscussModel);
        }
    }
}
