/*
 * Fetches the user's QR code URL and invite code and delivers them to a view as a
 * User_QrCodeModel. beginRequest checks connectivity, then serializes a RequestData holding the
 * token, the user id under "aac001" and act "13002" into the "data" field. It posts this to
 * user_url with an inline callback, which parses the body into ResponseData with Gson. On error
 * code "0" the callback copies barcodeurl and aac210 into the model; otherwise it passes the
 * server message or a generic error to view.OnFailed.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.User_QrCodeModel;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

/**
 * Only the view is kept as state. Each call builds its own HttpUtils and callback, so separate
 * requests share nothing else.
 */
public class User_QrCodeGetNet extends BaseHttpServiceProxy {

    IViewBase<User_QrCodeModel>  view;

    public User_QrCodeGetNet(IViewBase<User_QrCodeModel>  view){
        this.view = view;
    }

    //开始请求
    public void beginRequest(String user_token, String userid){

        //判断网络是否可达
        if(!(AppContext.getInstance().isNetworkConnected())){
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return ;
        }

        RequestData data = new RequestData(user_token, userid);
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

                Type type = new TypeToken<ResponseData>(){}.getType();
                ResponseData data;
                // Gson throws on malformed JSON. Catching it here turns that into the server-error
                // message instead of an exception inside the callback.
                try{
                    data = gson.fromJson(responseInfo.result, type);
                }catch(Exception e){
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    return ;
                }

                // Gson returns null for an empty body, which falls through to the generic server
                // error in the else branch.
                if(null != data){
                    if(data.getErrorcode().equals("0")){
                        User_QrCodeModel model = new User_QrCodeModel();
                        model.setBarCodeUrl(data.barcodeurl);
                        // The reply's aac210 field carries the invite code.
                        model.setInviteCode(data.aac210);
                        view.OnSuccess(model);
                    }else{
                        // Unlike a parse failure, a server-side error shows the server's own
                        // message.
                        view.OnFailed(data.getMsg());
                    }
                }else{
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }

            }

        });
    }

    //请求参数
    private class RequestData extends BaseRequestData{
        String aac001;

        RequestData(String user_token, String userid){
            super(user_token);
            this.user_token = user_token;
            this.aac001 = userid;
            // Sets act to "13002", which selects the QR code query.
            this.act = "13002";
        }
    }

    //返回
    private class ResponseData extends ServiceResponse {
        String barcodeurl;
        String aac210;
    }
}
