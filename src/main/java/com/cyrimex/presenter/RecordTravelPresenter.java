/*
 * Supports the travel-recording screen in two ways. LoadLocation takes a single location fix
 * through BaiduMapLBSUtils and hands the address string to the view. releaseTravel posts a
 * TravelModel through Trip_RecordTravelNet, and the same IViewRecordsTravel receives both results.
 * Context and view are fixed at construction.
 */
package com.cyrimex.presenter;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.IViewRecordsTravel;
import com.cyrimex.ViewUtils.util.BaiduMapLBSUtils;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.net.Trip_RecordTravelNet;

public class RecordTravelPresenter {
    public RecordTravelPresenter(Context context,IViewRecordsTravel view) {
        this.view = view;
        this.context = context;
    }
    Context context;
    IViewRecordsTravel view;
    TravelModel model;
    BaiduMapLBSUtils locationUtils;
    // 定位一次，地址交给 view（定位失败时为 null）
    public void LoadLocation(){
        // The callbacks read the locationUtils field, which is set here before OnStart begins
        // locating, so either branch can stop the locator after the first result.
        locationUtils = new BaiduMapLBSUtils(context, new IViewBase<BDLocation>() {
            @Override
            public void OnSuccess(BDLocation location) {
                locationUtils.OnStop();
                view.OnLocationLoaded(location.getAddrStr());
            }

            @Override
            public void OnFailed(String msg) {
                locationUtils.OnStop();
                view.OnLocationLoaded(null);
            }
        });
        locationUtils.OnStart();
    }

    public void releaseTravel(TravelModel travel) {
        this.model = travel;
        Trip_RecordTravelNet net = new Trip_RecordTravelNet(view);
        net.send(model);
    }
}
