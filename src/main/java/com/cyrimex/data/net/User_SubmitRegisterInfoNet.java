/*
 * Registers a new user account, optionally with an avatar, and reports an access token or an error
 * to an IViewRegister. register checks connectivity and builds RequestData from the model and
 * invite code (act "11001") as the "data" field. It writes any avatar bitmap to a temporary JPEG
 * on external storage, attaches it as "aac007", and posts to user_url. callBack deletes that file
 * when a reply arrives and parses the reply with responseToObj. On error code "0" it calls
 * registerSuccess with the access token; otherwise it calls error with a message.
 */
package com.cyrimex.data.net;

import android.graphics.Bitmap;
import android.os.Environment;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewRegister;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.general.SecureAES;
import com.cyrimex.general.SecureMd5;
import com.cyrimex.rong.UmengPushEvent;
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

public class User_SubmitRegisterInfoNet extends BaseHttpServiceProxy {

    //View
    IViewRegister view;
    /**
     * Shared between register and callBack. It is deleted in onSuccess when a view is set;
     * onFailure leaves it on storage.
     */
    File file = null;

    public User_SubmitRegisterInfoNet(IViewRegister iview){
        view = iview;
    }

    /**
     * Declared to throw because the RequestData constructor lets SecureAES exceptions out. In that
     * case nothing is sent.
     */
    public void register(UserModel model, Bitmap gravatarBitmap,String inviteCode) throws Exception {

        //判断网络是否可达
        if(!(AppContext.getInstance().isNetworkConnected())){
            view.error(AppContext.getInstance().getString(R.string.network_not_connect));
            return ;
        }

        RequestParams params = new RequestParams();

        RequestData requestData = new RequestData(model,inviteCode);

        params.addBodyParameter("data", gson.toJson(requestData));

        if(null != gravatarBitmap){
            // Returns an empty string on a write or compression failure, and the exists check then
            // skips the avatar part.
            String filepath = saveBitmap2file(gravatarBitmap);
            file = new File(filepath);
            if(file.exists()) {
                params.addBodyParameter("aac007", file, "image/jpeg");
            }
        }

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, callBack);
    }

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
        String pathString = String.format("%s/tempGravatar.jpg", getSDPath());
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        // Compresses at quality 50 of 100, lower than the 100 used when the profile is edited.
        int quality = 50;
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

    class RequestData{
        public String aac002;
        public String aac004;
        /**
         * Action code for registration.
         */
        public String act = "11001";
        public String aac005;
        public String aac008;
        public String aac009;
        public String aac204;
        /**
         * Always sent as "1", because the constructor never changes it.
         */
        public String aac214="1";
        public String verifyCode;
        public  String aac210;

        RequestData(UserModel model, String inviteCode) throws Exception {
            // Unlike the password reset, an encryption failure here propagates out of register.
            this.aac002 = SecureAES.encrypt("YOUR_AES_KEY_16B", model.getPhoneNumber());

            // "女" becomes "0" and "男" becomes "1". Any other value, such as an already coded "1"
            // or null, is passed through unchanged.
            if(!("男".equals(model.getSex()) || "女".equals(model.getSex()))){
                this.aac004 = model.getSex();
            }else{
                this.aac004 = "女".equals(model.getSex()) ? "0" : "1";
            }

            this.aac005 = model.getNickname();
            this.aac008 = SecureMd5.md5(model.getPwd());
            // aac009 carries the device id returned by the push-event singleton.
            this.aac009 = UmengPushEvent.getInstance().getDeviceId();
            this.aac204 = model.getLocusCity();
            this.verifyCode = model.getVerifyCode();
            this.aac210 = inviteCode;
        }
    }

    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            if(null != view){

                // The temporary avatar is removed before parsing, so it is gone whatever the
                // server answers.
                if(null != file){
                    file.delete();
                }

                ServiceResponse response = responseToObj(responseInfo.result);
                if(null != response){
                    if(response.getErrorcode().equals("0")){
                        view.registerSuccess(response.getAccess_token());
                    }else{
                        view.error(response.getMsg());
                    }
                }else{
                    view.error("服务器返回了一个无法解析的值");
                }

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            if(null != view){
                // Passes the library's raw failure message to the view rather than a localized
                // string.
                view.error(msg);
            }
        }
    };
}
