/*
 * Uploads a batch of schedule items for the user and reports the server's reply text. beginRequest
 * has RequestData convert each User_ScheduleModel into a User_ScheduleEntity, then serializes the
 * whole object, with its ac04 list, into the data field and posts it to user_url. The callback
 * parses a ServiceResponse. It passes msg to OnSuccess on errorcode "0", or to OnFailed otherwise,
 * and reports server_error when the reply cannot be parsed.
 */
package com.cyrimex.data.net;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.db.entities.User_ScheduleEntity;
import com.cyrimex.data.model.User_ScheduleModel;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class User_AddScheduleNet extends BaseHttpServiceProxy {

    //Vars.

    IViewBase<String> view;

    //Construct method.

    public User_AddScheduleNet(IViewBase<String> callBack) {
        // Stored for the callback, which reports every outcome through this view.
        view = callBack;
    }

    //Begin request.

    public void beginRequest(String user_token, List<User_ScheduleModel> list) {

        // The list must be non-null; all models are converted here, before anything is sent.
        RequestData data = new RequestData(user_token, list);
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
                ServiceResponse resObj = null;
                try {
                    // A parsing exception is swallowed and leaves resObj null, so the server_error
                    // branch handles it.
                    resObj = responseToObj(responseInfo.result);
                } catch (Exception e) {
                }

                if (resObj != null) {
                    // Calling "0".equals means a missing errorcode falls to the failure branch
                    // instead of throwing.
                    if ("0".equals(resObj.getErrorcode())) {

                        //Callback.
                        view.OnSuccess(resObj.getMsg());

                    } else {
                        view.OnFailed(resObj.getMsg());
                    }
                } else {
                    view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                }
            }
        });
    }

    //Request params.

    private class RequestData extends BaseRequestData {

        /**
         * ac04 is already an empty list when the loop runs, because field initializers execute
         * after super returns and before the rest of this body.
         */
        RequestData(String user_token, List<User_ScheduleModel> list) {
            super(user_token);
            act = "17001";

            //Enclosing data.
            for (int i = 0; i < list.size(); i++) {
                // Each model gets a fresh entity, filled in place by ModelToEntityMapper. Two
                // models yield two entities in ac04 in the same order, and an empty list sends an
                // empty ac04.
                User_ScheduleEntity scheduleEntity = new User_ScheduleEntity();
                scheduleEntity.ModelToEntityMapper(list.get(i));

                ac04.add(scheduleEntity);
            }
        }

        /**
         * Serialized under the key ac04, next to the token and act from the base class.
         */
        List<User_ScheduleEntity> ac04 = new ArrayList<>();
    }
}
