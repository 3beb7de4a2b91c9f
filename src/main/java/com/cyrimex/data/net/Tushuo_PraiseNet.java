/*
 * Sends a praise action for one tushuo item and returns a single string value from the server to
 * the view. beginRequest checks connectivity and serializes a RequestData with the token and item
 * number into the data POST field, posted to travel_notes_url. The callback parses the reply into
 * ResponseData. It passes the aay007 value to OnSuccess, or passes the server's message or a local
 * error string to OnFailed.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public class Tushuo_PraiseNet extends BaseHttpServiceProxy {

    //Constructor.

    public Tushuo_PraiseNet(IViewBase<String> view) {
        // Must be set to a non-null view, since all outcomes of beginRequest are reported through
        // it.
        this.view = view;
    }

    //Request params.

    private class RequestData extends BaseRequestData {

        RequestData(String user_token) {
            super(user_token);
        }

        RequestData(String user_token, String tushuo_num) {
            this(user_token);

            // act is set in this two-argument constructor, not the one-argument one, so only
            // instances built with an item number carry this code.
            act = "20004";
            aay001 = tushuo_num;
        }

        private String aay001;
    }

    //Response data.

    private class ResponseData extends ServiceResponse {
        /**
         * Read only by the success branch; if the reply lacks aay007, null is passed to OnSuccess
         * as is.
         */
        String aay007;
    }

    //Begin request method.

    IViewBase<String> view;

    public void beginRequest(String user_token, String tushuo_num) {

        //Detect network.
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            // Returning before the params are built means nothing is sent while offline.
            return;
        }

        //Initial request params.
        RequestData data = new RequestData(user_token, tushuo_num);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        //Http request.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, travel_notes_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                //Response as object.
                TypeToken<ResponseData> token = new TypeToken<ResponseData>() {
                };
                Type type = token.getType();


                // The raw body goes to responseToObj with no separate emptiness test, and a null
                // return is treated below as a server error.
                ResponseData responseData = responseToObj(responseInfo.result, type);

                //Deal response.
                if (responseData != null) {
                    //Success.
                    if (responseData.getErrorcode().equals("0")) {
                        // On success the view gets only aay007, not the server's message.
                        view.OnSuccess(responseData.aay007);
                    }
                    //Failed.
                    else {
                        view.OnFailed(responseData.getMsg());
                    }
                }
                //response empty.
                else {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures use the server_dont_access string, separate from the parse
                // and errorcode cases.
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }
        });
    }
}
