// Stand-in for Baidu geocoding (com.baidu.mapapi.search.geocode.GeoCoder): a reverse geocoding
// answers, on the main looper, with the address of the fix that the aby.location property sets
// (see LocationClient), or with an error result (no location, no address) when none is set.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BDLocation fix = LocationClient.currentFix(true);
                boolean found = fix.getLocType() == BDLocation.TypeNetWorkLocation;
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(found ? option.location : null,
                            found ? fix.getAddrStr() : null));
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
