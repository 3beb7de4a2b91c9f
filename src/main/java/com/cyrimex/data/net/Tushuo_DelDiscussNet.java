/*
 * Deletes a comment from a travel record. beginRequest copies only the comment number and the
 * record number from the TushuoDiscussModel into a fresh TushuoDiscussEntity, wraps it with the
 * token in a RequestData and posts it as JSON in the "data" field to travel_notes_url. The reply
 * goes through responseToObj and ends as OnSuccess(null) or OnFailed on the IViewBase<Object>.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.TushuoDiscussEntity;
import com.cyrimex.data.model.TushuoDiscussModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class Tushuo_DelDiscussNet extends BaseHttpServiceProxy {
    IViewBase<Object> callback;

    public Tushuo_DelDiscussNet(IViewBase<Object> callback) {
        this.callback = callback;
    }

    public void beginRequest(String user_token, TushuoDiscussModel model) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            this.callback.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }
        // Only aay401 and aay001 are set, and the entity's other fields are left unset.
        TushuoDiscussEntity entity = new TushuoDiscussEntity();
        entity.setAay401(model.getDiscussNum());
        entity.setAay001(model.getTravelNum());
        RequestData requestData = new RequestData(user_token, entity);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(requestData));
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, travel_notes_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A null result from responseToObj is reported as server_error; unlike the add
                // request, there is no separate empty-body check.
                ServiceResponse response = responseToObj(responseInfo.result);
                if (response != null) {
                    // Errorcode "0" means success; any other value forwards the server's message.
                    if (response.getErrorcode().equals("0"))
                        callback.OnSuccess(null);
                    else
                        callback.OnFailed(response.getMsg());
                } else {
                    callback.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport errors use the fixed server_dont_access text.
                callback.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }
        });
    }

    /**
     * Same shape as the add request, under the key ay04; it differs in its act code and in which
     * entity fields are set.
     */
    class RequestData extends BaseRequestData {

        TushuoDiscussEntity ay04;

        RequestData(String user_token) {
            super(user_token);
            // The fixed act code is set before the two-argument constructor fills ay04.
            this.act = "21002";
        }

        RequestData(String user_token, TushuoDiscussEntity model) {
            this(user_token);
            this.ay04 = model;
        }
    }
}
