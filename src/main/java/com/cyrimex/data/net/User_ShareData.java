/*
 * Loads the share title, description, link and image path for the user and delivers them as a
 * UserInfoShareModel. beginRequest builds a plain BaseRequestData with act "F0003" and posts it as
 * the "data" field to sysdict_url rather than user_url. The reply is parsed into ResponseData with
 * Gson. On error code "0" the four share fields are copied into the model for view.OnSuccess. A
 * server error passes its message to view.OnFailed, and a parse failure or null reply passes the
 * generic server-error string.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.UserInfoShareModel;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public class User_ShareData extends BaseHttpServiceProxy {
    IViewBase <UserInfoShareModel> view;

    public User_ShareData(IViewBase<UserInfoShareModel> view){
        this.view = view;
    }

    /**
     * No connectivity check runs first, so when offline the outcome arrives through onFailure as
     * the access-error string.
     */
    public void beginRequest(String user_token){
        BaseRequestData data = new BaseRequestData(user_token);
        // act is set on the base object directly, because no subclass is defined for this request.
        data.act = "F0003";

        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, sysdict_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                Type type = new TypeToken<ResponseData>(){}.getType();
                ResponseData data;

                try{
                    // Malformed JSON throws here and is caught. An empty body yields null instead,
                    // which is handled below.
                    data = gson.fromJson(responseInfo.result, type);
                }catch(Exception e){
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    return ;
                }

                if(null != data){
                    if(data.getErrorcode().equals("0")){
                        UserInfoShareModel model = new UserInfoShareModel();
                        model.setShareDesc(data.shareDesc);
                        model.setShareImgPath(data.shareImgPath);
                        model.setShareTitle(data.shareTitle);
                        model.setShareUrl(data.shareUrl);
                        view.OnSuccess(model);
                    }else{
                        view.OnFailed(data.getMsg());
                    }
                }else{
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }

            }

        });
    }

    /**
     * Gson fills these fields only where the reply's JSON keys match their names. Keys that are
     * missing leave the fields null, and the model then gets null values.
     */
    private class ResponseData extends ServiceResponse{

        private String shareDesc;
        private String shareTitle;
        private String shareUrl;
        private String shareImgPath;

    }
}
