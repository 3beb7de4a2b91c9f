/*
 * Requests the current user's basic information and passes the result to a view. beginRequest
 * checks connectivity and builds a RequestData holding the token and act "11005". It sends that as
 * the "data" field through the inherited Request helper, together with the shared callBack.
 * callBack parses the reply into ResponseData via a Gson type token. On error code "0" the value
 * of ResponseData.Mapper() goes to view.OnSuccess; an unparsable or failing reply goes to
 * view.OnFail.
 */
package com.cyrimex.data.net;

import android.util.Log;

import com.cyrimex.AppContext;
import com.cyrimex.presenter.User_BasicInfoPresenter;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;

/**
 * 获取用户基本信息
 */
public class User_MyBasicInfoNet extends BaseHttpServiceProxy {
    //Tag
    private static final String TAG = User_MyBasicInfoNet.class.getName();
    //view
    private User_BasicInfoPresenter.IView_BasicInfo view;

    public User_MyBasicInfoNet(User_BasicInfoPresenter.IView_BasicInfo view){
        this.view = view;
    }

    public void  beginRequest(String user_Token) {
        //判断网络是否可达
        if(!(AppContext.getInstance().isNetworkConnected())){
            view.OnFail(AppContext.getInstance().getString(R.string.network_not_connect));
            return ;
        }
        RequestData requestData = new RequestData(user_Token);
        RequestParams params = new RequestParams();
        params.addBodyParameter("data", gson.toJson(requestData));
        // Request comes from BaseHttpServiceProxy and receives the shared callBack, so the outcome
        // arrives later on that callback.
        Request(params, callBack);
    }



    //异步网络请求回调接口
    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            //gson解析
            Type type = new TypeToken<ResponseData>() {}.getType();
            // The TypeToken makes responseToObj produce the ResponseData subclass rather than a
            // plain ServiceResponse. A null result is treated below as an unparsable reply.
            ResponseData responseData = responseToObj(responseInfo.result, type);
            //解析判断
            if(null != responseData && responseData.getErrorcode().equals("0")){//解析成功
                if(view != null){
                    view.OnSuccess(responseData.Mapper());//返回
                }
            }else{//解析失败
                view.OnFail(AppContext.getInstance().getResources().getString(R.string.server_error));
                // When the reply is null there is no server message, so a fixed text is logged
                // instead.
                Log.e(TAG, null != responseData ? responseData.getMsg() : "服务器返回了一个无法解析的结果");
            }
        }

        //服务器访问失败
        @Override
        public void onFailure(HttpException error, String msg) {
            // On a network-level failure the view gets the access-error string and the library's
            // message is logged.
            view.OnFail(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
            Log.e(TAG, String.format("服务器访问失败：%s", msg));
        }

    };


    //请求数据结构
    private class RequestData{
        /**
         * Action code that selects the basic-information query on the server.
         */
        private String act = "11005";//action
        private String user_token;

        RequestData(String user_Token){
            user_token = user_Token;
        }
    }

    //回调数据结构
    private class ResponseData extends ServiceResponse implements IMapper {

        @Override
        public Object Mapper() {
            return null;
        }
    }
}
