/*
 * Fetches the discussion entries for one tushuo item and hands them to the view callback as a list
 * of models. beginRequest checks connectivity first. It then wraps the token and item number in a
 * RequestData, which Gson serializes into a single "data" POST field sent to travel_notes_url. The
 * asynchronous reply is parsed into ResponseData, and its ay04 entities are mapped one by one into
 * TushuoDiscussModel. Results reach viewCallBack through OnSuccess, and errors through OnFailed
 * with either the server's message or a local string.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.TushuoDiscussEntity;
import com.cyrimex.data.model.TushuoDiscussModel;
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

public class Tushuo_GetDiscussNet extends BaseHttpServiceProxy {

    //Vars.

    IViewBase<List<TushuoDiscussModel>> viewCallBack;

    //Construct method.

    public Tushuo_GetDiscussNet(IViewBase<List<TushuoDiscussModel>> viewCallBack) {
        // Must be non-null, because beginRequest and its callback call into it without any null
        // check.
        this.viewCallBack = viewCallBack;
    }

    //Begin request.

    public void beginRequest(String user_token, String tushuoNum) {

        //Network detects.
        if (!AppContext.getInstance().isNetworkConnected()) {
            // With no connection this reports the local network message and sends nothing; the
            // return keeps the request from being built.
            viewCallBack.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        //Initial request params.
        RequestData data = new RequestData(user_token, tushuoNum);
        RequestParams params = new RequestParams();
        // The whole request travels as one form field named data, holding the JSON of RequestData
        // with the act code and token set by its constructors.
        params.addBodyParameter("data", gson.toJson(data));

        //Http utils.
        HttpUtils httpUtils = new HttpUtils();
        // send returns at once and the outcome arrives later in onSuccess or onFailure, so a
        // started request reports nothing from beginRequest itself.
        httpUtils.send(HttpRequest.HttpMethod.POST, travel_notes_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                //Response as object.
                TypeToken<ResponseData> token = new TypeToken<ResponseData>() { };
                Type type = token.getType();

                // TextUtils.isEmpty is true for both null and "", so a missing or blank body is
                // reported as a server error rather than as an empty list.
                if (!TextUtils.isEmpty(responseInfo.result)) {

                    //Response as object.
                    ResponseData resObj = responseToObj(responseInfo.result, type);

                    // A null result from responseToObj is reported with the same server_error
                    // string as an empty body.
                    if (resObj != null) {

                        //Deal response.
                        if (resObj.getErrorcode().equals("0")) {

                            // The list is created before ay04 is checked, so a success without
                            // ay04 still yields an empty list, not null. For example, three
                            // entities in ay04 give three models in the same order.
                            List<TushuoDiscussModel> discussModels = new ArrayList<TushuoDiscussModel>();

                            if (resObj.ay04 != null) {
                                for (TushuoDiscussEntity discussEntity : resObj.ay04) {
                                    discussModels.add(discussEntity.EntityToModelMapper());
                                }
                            }

                            //Callback.
                            viewCallBack.OnSuccess(discussModels);

                        } else {
                            // Any errorcode other than "0" passes the server's msg to the view
                            // unchanged.
                            viewCallBack.OnFailed(resObj.getMsg());
                        }
                    } else {
                        viewCallBack.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    }
                } else {
                    viewCallBack.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures reported by xUtils use server_dont_access, which keeps them
                // apart from the server_error cases above.
                viewCallBack.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }
        });
    }

    //Request data.

    class RequestData extends BaseRequestData {

        RequestData(String user_token) {
            super(user_token);

            // act is inherited from BaseRequestData, and both constructors pass through here, so
            // every RequestData sends this code.
            act = "22003";
        }

        public RequestData(String user_token, String tushuoNum) {
            // Chains to the one-argument constructor, so the token and act are set before aay001
            // is stored.
            this(user_token);
            this.aay001 = tushuoNum;
        }

        /**
         * Although private, it is still written to the JSON, because Gson reads fields by
         * reflection regardless of access.
         */
        private String aay001;
    }

    //Response data.

    class ResponseData extends ServiceResponse {
        /**
         * Gson fills this from the ay04 key; it stays null when the reply has no such key.
         */
        public List<TushuoDiscussEntity> ay04;
    }
}
