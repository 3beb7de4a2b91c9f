/*
 * Fetches the user's account balance figures and returns them as one User_AmountBalanceModel.
 * beginRequest needs only a token, so it sends a plain BaseRequestData with its act set as the
 * data field to user_url. The callback parses the reply with Gson into ResponseData. It copies
 * balance, aaz202 and aaz002 into the model's balance, new-charges and total-revenue fields, or
 * reports a failure.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.User_AmountBalanceModel;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public class User_AssetAmountNet extends BaseHttpServiceProxy {

    //Vars.

    IViewBase<User_AmountBalanceModel> view;

    //Constructor.

    public User_AssetAmountNet(IViewBase<User_AmountBalanceModel> callBack) {
        // Stored for the callback, which reports every outcome through this view.
        view = callBack;
    }

    //Begin request.

    public void beginRequest(String user_token) {

        BaseRequestData data = new BaseRequestData(user_token);
        // act is assigned on the base object itself, because a token-only request needs no
        // subclass.
        data.act = "16003";

        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                //Response as object.
                TypeToken<ResponseData> token = new TypeToken<ResponseData>() {
                };
                Type type = token.getType();

                ResponseData responseData = null;
                try {
                    // Parsed directly with gson. A thrown exception is swallowed, and a null or
                    // empty body also yields null, so all of these end in server_error.
                    responseData = gson.fromJson(responseInfo.result, type);
                } catch (Exception e) {
                }

                if (responseData != null) {
                    // Calling "0".equals means a missing errorcode goes to the failure branch
                    // rather than throwing.
                    if ("0".equals(responseData.getErrorcode())) {

                        //Return amount balance value.
                        User_AmountBalanceModel amountBalanceModel = new User_AmountBalanceModel();
                        amountBalanceModel.setBalance(responseData.balance);
                        // The values are copied as strings without conversion: aaz202 becomes new
                        // charges and aaz002 total revenue. A key missing from the reply leaves
                        // that model field null.
                        amountBalanceModel.setNewCharges(responseData.aaz202);
                        amountBalanceModel.setTotalRevenue(responseData.aaz002);

                        //Callback.
                        view.OnSuccess(amountBalanceModel);

                    } else {
                        // Any nonzero errorcode passes the server's msg to the view.
                        view.OnFailed(responseData.getMsg());
                    }
                } else {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });
    }

    //Response data.

    private class ResponseData extends ServiceResponse {
        /**
         * Gson fills these by field name, so the reply keys must be exactly aaz002, aaz202 and
         * balance. A JSON number under those keys is stored as its string form.
         */
        String aaz002, aaz202, balance;
    }

}
