/*
 * Posts a user token and a user type to the user endpoint and returns the matching users to the
 * view as a list of UserModel. beginRequest serializes a RequestData with gson into the single
 * form field "data" and sends it with xUtils HttpUtils. The asynchronous callback then reports
 * through the IViewBase given at construction. Transport errors, unreadable replies and non-"0"
 * error codes each become an OnFailed message; only errorcode "0" produces a list.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.UserEntity;
import com.cyrimex.data.model.UserModel;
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

public class User_Asset_GetBudsOrFlowsNet extends BaseHttpServiceProxy {

    /**
     * Receives the outcome of every request started by this instance; set once in the constructor
     * and read later from the HTTP callback.
     */
    IViewBase<List<UserModel>> view;

    public User_Asset_GetBudsOrFlowsNet(IViewBase<List<UserModel>> view) {
        this.view = view;
    }


    public void beginRequest(String user_token,String userType) {
        // The token and type travel inside the JSON, not as separate form fields.
        RequestData data = new RequestData(user_token,userType);

        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        HttpUtils utils = new HttpUtils();
        // The call returns at once; the anonymous callback below runs when the reply or error
        // arrives.
        utils.send(HttpRequest.HttpMethod.POST, user_url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ResponseData responseData = null;
                        Type type = new TypeToken<ResponseData>() {
                        }.getType();
                        try {
                            // A parse error is swallowed on purpose, leaving responseData null so
                            // the server_error branch below reports it.
                            responseData = gson.fromJson(responseInfo.result, type);
                        } catch (Exception ex) {

                        }
                        if (responseData != null) {
                            // Comparing from the literal side means a missing errorcode falls to
                            // the else branch instead of throwing.
                            if ("0".equals(responseData.getErrorcode())) {
                                List<UserModel> models = new ArrayList<UserModel>();
                                // The null check sits in the loop condition, so a reply without
                                // userlist yields an empty list rather than a failure; for
                                // example, three entities give three models in the same order.
                                for (int i = 0; responseData.userlist != null && i < responseData.userlist.size(); i++) {
                                    UserEntity item = responseData.userlist.get(i);
                                    models.add(item.UserModelMapper());
                                }

                                view.OnSuccess(models);
                            } else {
                                // Passes the server's own message through to the view unchanged.
                                view.OnFailed(responseData.getMsg());
                            }
                        } else {
                            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                        }

                    }
                });
    }

    private class RequestData extends BaseRequestData {

        String usertype;

        /**
         * Builds on BaseRequestData for the token and fixes the act code for this call.
         */
        private RequestData(String user_token,String usertype) {
            super(user_token);
            this.act = "16000";
            this.usertype=usertype;
        }
    }

    private class ResponseData extends ServiceResponse {
        /**
         * The field name must match the JSON key for gson to fill it.
         */
        List<UserEntity> userlist;
    }
}
