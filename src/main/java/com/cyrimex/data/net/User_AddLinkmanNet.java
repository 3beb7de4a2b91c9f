/*
 * Sends a new contact to the server for the signed-in user and reports the outcome to an IViewBase
 * callback. beginRequest checks connectivity, then wraps the user token and a User_LinkmanEntity
 * mapped from the ContactPersonModel in a RequestData with action code 14000. It POSTs that JSON
 * as the "data" parameter to the inherited user_url. On a reply with errorcode "0", the view gets
 * OnSuccess with null, since no payload is read back.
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

public class User_AddLinkmanNet extends BaseHttpServiceProxy {

    //Vars.

    IViewBase<Object> view;

    //Construct method.

    public User_AddLinkmanNet(IViewBase<Object> callBack) {
        view = callBack;
    }

    //Begin request.

    public void beginRequest(String user_token, ContactPersonModel personModel) {
        //Detect network.
        if (!AppContext.getInstance().isNetworkConnected()) {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return;
        }

        RequestData data = new RequestData(user_token, personModel);
        RequestParams params = new RequestParams();
        // The whole request object travels as one JSON string under the single form field "data".
        params.addBodyParameter("data", gson.toJson(data));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any exception while parsing or checking the reply, including a missing
                // errorcode, is turned into OnFailed with the server_error text.
                try{
                    ServiceResponse resObj = responseToObj(responseInfo.result);
                        if (resObj != null) {
                            if (resObj.getErrorcode().equals("0")) {

                                //Callback.
                                view.OnSuccess(null);

                            } else {
                                view.OnFailed(resObj.getMsg());
                            }
                        }
                }catch (Exception e){
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });
    }

    //Request params.

    private class RequestData extends BaseRequestData {

        RequestData(String user_token,ContactPersonModel personModel) {
            super(user_token);
            act = "14000";

            //Enclosing linkman model from model.
            ac08 = new User_LinkmanEntity();
            // The entity is filled from personModel through its own mapper; Gson uses the field
            // name ac08 as the JSON key for this payload, so renaming the field changes what the
            // server receives.
            ac08.ModelToEntityMapper(personModel);


        }

        User_LinkmanEntity ac08;
    }
}
