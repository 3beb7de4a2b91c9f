/*
 * Resets a user's password using the phone number and a verification code, then hands the returned
 * access token to a view. beginRequest checks connectivity and sends a RequestData (act "11007")
 * as the "data" field through the inherited Request helper, with the shared callBack. RequestData
 * AES-encrypts the phone number into aac002 and stores an MD5 digest of the new password in
 * aac008. On error code "0", callBack calls view.OnSuccess with getAccess_token(); in every other
 * case it calls view.OnFailed.
 */
package com.cyrimex.data.net;

import android.util.Log;

import com.cyrimex.AppContext;
import com.cyrimex.general.SecureAES;
import com.cyrimex.general.SecureMd5;
import com.cyrimex.presenter.User_ResetPwdPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class User_ResetPwdNet extends BaseHttpServiceProxy {
    private static final String TAG = User_ResetPwdNet.class.getName();
    User_ResetPwdPresenter.IView_ResetPwd view;

    public User_ResetPwdNet(User_ResetPwdPresenter.IView_ResetPwd iView_resetPwd){
        view = iView_resetPwd;
    }

    public void beginRequest(String phoneNumber, String pwd, String verifyCode){

        //判断网络是否可达
        if(!(AppContext.getInstance().isNetworkConnected())){
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
            return ;
        }

        // The argument order differs from beginRequest: the constructor takes the code before the
        // password.
        RequestData data = new RequestData(phoneNumber, verifyCode, pwd);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(data));

        Request(params, callBack);
    }

    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            //反序列化从服务器返回的结果
            ServiceResponse response = responseToObj(responseInfo.result);

            if(null != response){//服务器返回信息可识别
                if(response.getErrorcode().equals("0")){//服务器返回成功
                    if(null != view){
                        // The success payload is the access token from the reply, not a message.
                        view.OnSuccess(response.getAccess_token());
                    }
                }else{//服务器返回错误
                    if(null != view){
                        // A server-side error passes the server's own message to the view.
                        view.OnFailed(response.getMsg());
                    }
                }
            }else{//服务器返回信息不可识别
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                Log.e(TAG, "服务器返回一个无法解析的错误");
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            Log.e(TAG, msg);
        }
    };

    class RequestData{
        private String aac002;
        private String verifyCode;
        private String act = "11007";
        private String aac008;

        public RequestData(String phoneNumber, String verifyCode, String pwd){

            try {
                // If encryption throws, the exception is only printed and aac002 stays null. Gson
                // omits null fields by default, so the JSON then has no aac002 key.
                this.aac002 = SecureAES.encrypt("YOUR_AES_KEY_16B", phoneNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.verifyCode = verifyCode;
            // Only the MD5 digest of the password is sent, in aac008.
            this.aac008 = SecureMd5.md5(pwd);
        }
    }
}
