/*
 * Wraps a Baidu LocationClient that asks for address details and hands each result, success or
 * failure, to an IViewBase; OnStart and OnStop only start and stop the client.
 */
package com.cyrimex.ViewUtils.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.cyrimex.ViewUtils.IViewBase;

/**
 * 百度定位：OnStart 开始定位，结果交给 view，OnStop 停止定位
 */
public class BaiduMapLBSUtils {

    private LocationClient mLocationClient;
    private IViewBase<BDLocation> view;

    public BaiduMapLBSUtils(Context context, IViewBase<BDLocation> view) {
        this.view = view;
        // Uses the application context, so the client keeps no reference to an Activity passed in.
        mLocationClient = new LocationClient(context.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);// 需要地址信息
        mLocationClient.setLocOption(option);
        // Field initializers run before the constructor body, so locationListener is already set
        // here although it is declared below.
        mLocationClient.registerLocationListener(locationListener);
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location and any locType other than TypeNetWorkLocation both go to OnFailed.
            if (location != null && location.getLocType() == BDLocation.TypeNetWorkLocation) {
                view.OnSuccess(location);
            } else {
                view.OnFailed("定位失败");
            }
        }
    };

    public void OnStart() {
        mLocationClient.start();
    }

    public void OnStop() {
        mLocationClient.stop();
    }
}
