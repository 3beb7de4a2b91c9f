/*
 * Sends the user's profile to the server, with an optional avatar image, and reports the outcome
 * to a view. beginRequest checks connectivity and wraps the token and model in RequestData, which
 * the inherited gson serializes into the "data" form field. It writes any avatar bitmap to a JPEG
 * on external storage, attaches it as "aac007", then posts to user_url. The shared callBack field
 * parses the reply with responseToObj and calls view.OnSuccess only when the error code is "0";
 * otherwise it calls view.OnFail with a localized message.
 */
package com.cyrimex.data.net;

import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import com.cyrimex.AppContext;
import com.cyrimex.data.db.entities.UserEntity;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.User_ModifyUserInfoPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 用户个人信息修改
 */

public class User_ModifyUserInfoNet extends  BaseHttpServiceProxy{

    private static final String TAG = User_ModifyUserInfoNet.class.getName();

    /**
     * Receives the outcome. The offline path and both server-error branches call it without a null
     * check, so the constructor expects a non-null view.
     */
    User_ModifyUserInfoPresenter.IView_ModifyUserInfo view;
    /**
     * Holds the avatar JPEG written by the latest beginRequest that was given a bitmap. It stays
     * null if no bitmap has been given.
     */
    File file = null;

    public User_ModifyUserInfoNet(User_ModifyUserInfoPresenter.IView_ModifyUserInfo view){
        this.view = view;
    }

    /**
     * 开始网络请求
     * @param user_token 用户令牌，唯一识别用户
     * @param model  用户个人信息
     */
    public void beginRequest(String user_token, UserModel model, Bitmap gravatarBitmap){

        //判断网络是否可达
        if(!(AppContext.getInstance().isNetworkConnected())){
            // Returns before any parameters are built, so nothing is written to storage while
            // offline.
            view.OnFail(AppContext.getInstance().getString(R.string.network_not_connect));
            return ;
        }
        // The constructor maps the model into a UserEntity and tags it with act "11006".
        RequestData requestData = new RequestData(user_token, model);

        RequestParams params = new RequestParams();
        if(null != gravatarBitmap){
            // An empty string comes back when the file can't be opened or compression fails. new
            // File("") does not exist, so the exists check below then leaves the avatar part out.
            String filepath = saveBitmap2file(gravatarBitmap);
            file = new File(filepath);
            if(file.exists()) {
                params.addBodyParameter("aac007", file, "image/jpeg");
            }
        }

        // The JSON travels as its own multipart field named "data", beside the optional file part.
        params.addBodyParameter("data", gson.toJson(requestData));

        HttpUtils httpUtils = new HttpUtils();
        // The send is asynchronous, so the result arrives later on callBack rather than from this
        // method.
        httpUtils.send(HttpRequest.HttpMethod.POST,user_url,params,callBack);
    }

    /**
     * Returns the external storage root as a string, or null when the storage state is anything
     * other than mounted.
     */
    public String getSDPath()
    {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }

    private String saveBitmap2file(Bitmap bmp)
    {
        // The file name is fixed, so each call overwrites the previous temporary avatar.
        String pathString = String.format("%s/tempGravatar.jpg", getSDPath());
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Uses full JPEG quality, where the registration upload uses 50.
        int quality = 100;
        OutputStream stream = null;
        try
        {
            stream = new FileOutputStream(pathString);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return "";//无法写入，返回空
        }
        // compress returns false on failure. The stream is still closed below, and the empty path
        // tells the caller to skip the upload.
        if(!(bmp.compress(format, quality, stream))){
            pathString = "";//保存失败，返回空
        }
        try
        {
            stream.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return pathString;
    }

    //异步网络请求回调接口
    RequestCallBack<String> callBack = new RequestCallBack<String>(){
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            //反序列化从服务器返回的结果
            ServiceResponse response = responseToObj(responseInfo.result);

            if(null != response){//服务器返回信息可识别
                // Only the string "0" counts as success. Any other code is logged with the server
                // message and shown as the generic server error.
                if(response.getErrorcode().equals("0")){//服务器返回成功
                    if(null != view){
                        view.OnSuccess();
                    }
                }else{//服务器返回错误
                    view.OnFail(AppContext.getInstance().getResources().getString(R.string.server_error));
                    Log.e(TAG, response.getMsg());
                }
            }else{//服务器返回信息不可识别
                // A null from responseToObj means the body could not be parsed.
                view.OnFail(AppContext.getInstance().getResources().getString(R.string.server_error));
            }
        }
        //服务器访问失败
        @Override
        public void onFailure(HttpException error, String msg) {

            // Handles transport-level failures such as an unreachable server or a timeout, which
            // are shown as an access error.
            if(null != view){
                view.OnFail(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
                Log.e(TAG, msg);
            }
        }
    };


    //请求数据结构
    private class RequestData{
        private UserEntity userinfo;
        /**
         * Gson serializes this private field together with userinfo and user_token into the "data"
         * JSON.
         */
        private String act = "11006";//action
        private String user_token = "";

        public RequestData(String user_token, UserModel model){
            this.user_token = user_token;
            userinfo = new UserEntity();
            // UserEntityMapper copies the model's values into the entity, which is serialized
            // under "userinfo".
            userinfo.UserEntityMapper(model);
        }
    }
}
