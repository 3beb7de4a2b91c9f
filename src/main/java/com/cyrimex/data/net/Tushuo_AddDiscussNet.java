/*
 * Adds a comment to a travel record. beginRequest checks connectivity, maps the TushuoDiscussModel
 * into a TushuoDiscussEntity, wraps it with the token in a RequestData and posts it as JSON in the
 * "data" field to travel_notes_url. The reply is checked for emptiness and parsed with
 * responseToObj. It is then reported as OnSuccess(null) or OnFailed with a message.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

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

public class Tushuo_AddDiscussNet extends BaseHttpServiceProxy {
    IViewBase<Object> viewCallBack;

    public Tushuo_AddDiscussNet(IViewBase<Object> viewCallBack) {
        this.viewCallBack = viewCallBack;
    }

    public void beginRequest(String userToken, TushuoDiscussModel model) {
        if (!AppContext.getInstance().isNetworkConnected()) {
            this.viewCallBack.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        // The whole model is mapped, unlike the delete request, which copies only the comment and
        // record numbers.
        TushuoDiscussEntity entity = new TushuoDiscussEntity();
        entity.ModelToEntityMapper(model);

        RequestData requestData = new RequestData(userToken, entity);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(requestData));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, travel_notes_url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
               // A null or empty body is reported as server_error before responseToObj ever sees
               // it.
               if(!TextUtils.isEmpty(responseInfo.result))
               {
                   ServiceResponse response = responseToObj(responseInfo.result);
                   if (response != null) {
                       // Errorcode "0" means success; any other value forwards the server's
                       // message.
                       if (response.getErrorcode().equals("0"))
                           viewCallBack.OnSuccess(null);
                       else
                           viewCallBack.OnFailed(response.getMsg());
                   } else {
                       // A null parse result gets the same generic text as an empty body.
                       viewCallBack.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                   }
               }else
               {
                   viewCallBack.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
               }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport errors use the fixed server_dont_access text and drop the library's
                // msg.
                viewCallBack.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }
        });
    }


    /**
     * Comment request body; the one-argument constructor fixes act, and the two-argument one
     * chains to it before setting ay04.
     */
    class RequestData extends BaseRequestData {

        /**
         * Serialized under the key ay04, which the delete request also uses.
         */
        TushuoDiscussEntity ay04;

        RequestData(String user_token) {
            super(user_token);
            this.act = "20003";
        }

        RequestData(String user_token, TushuoDiscussEntity model) {
            this(user_token);
            this.ay04 = model;
        }
    }

}
