/*
 * Loads a page of tushuo items for a user and delivers them as TravelModel objects to a presenter
 * view. beginRequest builds a RequestData from the user id, item number, token, timestamp and page
 * size. It serializes that into the data POST field and sends it to travel_notes_url, using the
 * shared callBack field. That callback parses the body with Gson into TushuoResponse and maps each
 * ay01 entity through EntityToModelMapper before reporting success. Otherwise it reports the
 * server's msg or a local error string.
 */
package com.cyrimex.data.net;

import android.util.Log;

import com.cyrimex.AppContext;
import com.cyrimex.data.db.entities.TushuoEntity;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.presenter.Tushuo_GetTushuoPresenter;
import com.google.gson.reflect.TypeToken;
import com.galrivel.me.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取图说
 */
public class Tushuo_GetTushuoNet extends BaseHttpServiceProxy {

    public Tushuo_GetTushuoNet(Tushuo_GetTushuoPresenter.IView_TushuoList view) {
        // The view is public and is read by callBack whenever a reply arrives, so reassigning it
        // redirects the results of requests already in flight.
        this.view = view;
    }

    public Tushuo_GetTushuoPresenter.IView_TushuoList view;

    public void beginRequest(String userId, String tushuo_num, String user_token, String timestamp, int pagesize) {


        // Without a connection nothing is sent, and only the network message reaches the view.
        if (AppContext.getInstance().isNetworkConnected()) {
            //Initial request params.
            RequestData data = new RequestData(userId, tushuo_num, user_token, timestamp, pagesize);
            RequestParams params = new RequestParams();


            try {
                gson.toJson(data);
            } catch (Exception e) {

            }
            params.addBodyParameter("data", gson.toJson(data));

            //Http utils.
            HttpUtils httpUtils = new HttpUtils();
            // callBack is one field instance shared by all calls on this object, so overlapping
            // requests all report to the same view, in completion order.
            httpUtils.send(HttpRequest.HttpMethod.POST, travel_notes_url, params, callBack);

        } else {
            view.OnFailed(AppContext.getInstance().getString(R.string.network_not_connect));
        }
    }

    RequestCallBack<String> callBack = new RequestCallBack<String>() {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            //Response as object.
            TypeToken<TushuoResponse> token = new TypeToken<TushuoResponse>() {
            };
            Type type = token.getType();

            TushuoResponse response = null;
            try {
                // Gson returns null for a null or empty body, and a malformed body throws; the
                // exception is only logged, so both cases leave response null.
                response = gson.fromJson(responseInfo.result, type);
            } catch (Exception e2) {
                Log.e("error", e2.getMessage());
            }

            if (response == null) {
                // The early return lets the branches below read response without further null
                // checks.
                view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_error));
                return;
            }

            if (response != null && response.getErrorcode().equals("0")) {

                //Deal response.
                if (response.ay01 != null) {
                    // Entities are converted in index order, so the model list keeps the server's
                    // ordering; for example, five ay01 entries give five TravelModels.
                    List<TravelModel> travelModels = new ArrayList<TravelModel>();

                    for (int i = 0; i < response.ay01.size(); i++) {
                        TushuoEntity entity = response.ay01.get(i);
                        travelModels.add(entity.EntityToModelMapper());

                    }
                    //Finished.
                    view.OnSuccess(travelModels);

                } else {
                    // A success reply with no ay01 key counts as success with an empty list, not
                    // as a failure.
                    view.OnSuccess(new ArrayList<TravelModel>());
                }
            } else {
                // Any nonzero errorcode forwards the server's msg text.
                view.OnFailed(response.getMsg());
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            view.OnFailed(AppContext.getInstance().getResources().getString(R.string.server_dont_access));
        }
    };

    //Request data.
    class RequestData {

        /**
         * The timestamp argument is stored as lastdate. firstdate is never assigned here, so it
         * stays null.
         */
        public RequestData(String userId, String tushuo_num, String user_token, String timestamp, int pagesize) {
            this.user_token = user_token;
            this.pagesize = pagesize;
            this.aac001 = userId;
            this.aay001 = tushuo_num;
            this.lastdate = timestamp;
        }

        /**
         * This class does not extend BaseRequestData, so act and user_token are declared here and
         * serialized from these fields directly.
         */
        private String act = "22000";
        private String aay001;
        private String aac001;
        private String user_token;
        private String firstdate;
        private String lastdate;
        /**
         * Being an int, pagesize is written as a JSON number rather than a string.
         */
        private int pagesize;
    }


    //Response data.
    class TushuoResponse extends ServiceResponse {
        /**
         * Filled from the ay01 key; null when the reply lacks it, which the success branch treats
         * as an empty result.
         */
        public List<TushuoEntity> ay01;
    }


}
