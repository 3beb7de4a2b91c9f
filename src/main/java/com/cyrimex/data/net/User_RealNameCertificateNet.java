/*
 * Submits a real-name verification to the server: identity fields, a verification code and three
 * JPEG images. Upload progress and the result go to a view. beginRequest checks connectivity and
 * maps the model into a User_RealNameEntity. It wraps the entity with the token and code in
 * RequestData (act "12000") as the "data" field, attaches three files as image1 to image3, and
 * posts to user_url. The inline callback forwards each loading tick to view.OnProgress. It treats
 * an empty or unparsable reply as a server error and error code "0" as success.
 */
package com.cyrimex.data.net;

import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewWithUploadProgress;
import com.cyrimex.data.db.entities.User_RealNameEntity;
import com.cyrimex.data.model.UserModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

/**
 * 实名认证，提交数据
 */

public class User_RealNameCertificateNet  extends BaseHttpServiceProxy{

    IViewWithUploadProgress<String> view;

    public User_RealNameCertificateNet(IViewWithUploadProgress<String> callback){
        this.view = callback;
    }

    //开始请求
    public void beginRequest(String user_token, String verifyCode, UserModel model){

        //判断网络是否可达
        if(!(AppContext.getInstance().isNetworkConnected())){
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return ;
        }

        User_RealNameEntity entity = new User_RealNameEntity();
        // ModelToEntityMapper copies the identity fields from the model; the entity is serialized
        // under "ac01".
        entity.ModelToEntityMapper(model);

        RequestData data = new RequestData(user_token, verifyCode, entity);
        RequestParams params = new RequestParams();
        // The three image parts that follow read attachment paths 0, 1 and 2, so the model must
        // carry at least three. A shorter list throws IndexOutOfBoundsException before anything is
        // sent.
        params.addBodyParameter("data", gson.toJson(data));//添加参数
        //图片内容
        params.addBodyParameter("image1", new File(model.getAttachImgs().get(0)), "image/jpeg");
        params.addBodyParameter("image2", new File(model.getAttachImgs().get(1)), "image/jpeg");
        params.addBodyParameter("image3", new File(model.getAttachImgs().get(2)), "image/jpeg");

        //上传超时设置
        HttpUtils httpUtils = new HttpUtils(120 * 1000);
        // The timeout set on the HttpUtils constructor is 120 * 1000 = 120000 ms, which is two
        // minutes.
        httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // An empty body is caught here before parsing and gets the generic error directly.
                if(TextUtils.isEmpty(responseInfo.result)){//上传到服务器的数据返回值没有
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                    return;
                }
                //json转对象
                ServiceResponse response = responseToObj(responseInfo.result);
                if(null != response){
                    if(response.getErrorcode().equals("0")){//服务器返回OK
                        // On success, the server's message string is the result handed to the
                        // view.
                        view.OnSuccess(response.getMsg());//返回
                    }else{//服务器返回未OK
                        view.OnFailed(response.getMsg());
                    }
                }else{
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Passes the total and current byte counts straight to the view. The call to super
                // keeps the library's default handling.
                view.OnProgress(total,current);
                super.onLoading(total, current, isUploading);
            }

        });
    }

    //请求参数
    private class RequestData extends BaseRequestData{
        User_RealNameEntity ac01;
        String verifyCode;


        /**
         * This constructor sets only the token and act "12000". The public constructor chains here
         * and then fills in the entity and the code.
         */
        RequestData(String user_token){
            super(user_token);
            this.act = "12000";
        }

        public RequestData(String user_token, String verifyCode, User_RealNameEntity user){
            this(user_token);
            this.ac01 = user;
            this.verifyCode = verifyCode;
        }
    }

}
