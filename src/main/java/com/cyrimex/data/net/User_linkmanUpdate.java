/*
 * Sends one contact-person update to the server and reports the outcome to an IViewBase<String>.
 * beginRequest first checks connectivity. It then wraps the token and the mapped entity in
 * RequestData, serializes that with the inherited gson into a single "data" form field, and POSTs
 * it to the inherited user_url. The xUtils callback routes the reply to view.OnSuccess or
 * view.OnFailed. The instance keeps only the view handed in at construction.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.User_LinkmanEntity;
import com.cyrimex.data.model.ContactPersonModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class User_linkmanUpdate extends BaseHttpServiceProxy {
    IViewBase<String> view;

    public User_linkmanUpdate(IViewBase<String> viewA){
        view = viewA;
    }

    public void beginRequest(final String user_token, ContactPersonModel model) {
        // Without a network the view gets the localized not-connected message at once, and no
        // request is built.
        if (AppContext.getInstance().isNetworkConnected() == false) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }
        RequestData data = new RequestData(user_token, model);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                user_url,
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ServiceResponse data = null;
                        try{
                            // responseToObj comes from the base class; any exception while parsing
                            // the body is reported to the view as a server error.
                            data = responseToObj(responseInfo.result);
                        }catch (Exception e){
                            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                        }
                        if (data != null) {
                            // Errorcode "0" means success, and the server's msg goes to OnSuccess;
                            // any other code passes the same msg to OnFailed.
                            if (data.getErrorcode().equals("0")) {
                                view.OnSuccess(data.getMsg());
                            } else {
                                view.OnFailed(data.getMsg());
                            }
                        } else {
                            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // Failures reported by xUtils map to the server-not-accessible message;
                        // the exception and the text s are not forwarded to the view.
                        view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
                    }
                });
    }


    private class RequestData extends BaseRequestData {
        private RequestData(String user_tokenA, ContactPersonModel model) {
            super(user_tokenA);
            act = "14002";
            // ac08 already exists here because instance field initializers run right after super()
            // returns and before the rest of the constructor body.
            ac08.ModelToEntityMapper(model);
        }

        // 字段名即请求 JSON 中的键名
        User_LinkmanEntity ac08 = new User_LinkmanEntity();
    }


}
