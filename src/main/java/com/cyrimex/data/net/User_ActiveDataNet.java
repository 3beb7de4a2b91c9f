/*
 * Reports a device-activity event for a menu and tells the view only whether the server accepted
 * it. beginRequest wraps the token, device id and menu id in a RequestData and posts it as the
 * data field to sysdict_url. The callback reads the generic ServiceResponse. Errorcode "0" gives
 * OnSuccess(null), any other code passes on the server message, and an unparsable reply gives the
 * server_error string.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class User_ActiveDataNet extends BaseHttpServiceProxy {

    //Vars.

    IViewBase<Object> view;

    //Constructor.

    public User_ActiveDataNet(IViewBase<Object> callBack) {
        // Must be non-null, because both callback paths call it unconditionally.
        view = callBack;
    }

    //Request params.

    /**
     * 设备活跃度上报
     */
    private class RequestData extends BaseRequestData {
        String deviceid;

        /**
         * 设备类型:1.android 2.ios
         */
        String devicetype;

        /**
         * 菜单编号:
         */
        String menuid;

        /**
         * Although private, this constructor is callable from beginRequest, because an outer class
         * can reach the private members of its inner classes.
         */
        private RequestData(String user_token, String deviceId, String menuId) {
            super(user_token);

            act = "F0004";
            deviceid = deviceId;
            // Always the Android value from the code list noted on the field, whatever device
            // sends the request.
            devicetype = "1";
            menuid = menuId;
        }
    }

    //Begin request.

    public void beginRequest(String user_token, String deviceId, String menuId) {

        //Enclosing data.
        RequestData data = new RequestData(user_token, deviceId, menuId);

        //Initial request params.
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
                ServiceResponse resObj = null;
                try {
                    // Any parsing exception is swallowed, which leaves resObj null, so the
                    // server_error branch below handles malformed replies.
                    resObj = responseToObj(responseInfo.result);
                } catch (Exception e) {
                }

                if (resObj != null) {
                    // Calling "0".equals tolerates a null errorcode: a reply without one goes to
                    // the failure branch instead of throwing.
                    if ("0".equals(resObj.getErrorcode())) {

                        //Callback.
                        view.OnSuccess(null);

                    } else {
                        view.OnFailed(resObj.getMsg());
                    }
                } else {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });
    }
}
