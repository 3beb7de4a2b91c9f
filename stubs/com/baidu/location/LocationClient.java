// Stand-in for Baidu location (com.baidu.location.LocationClient): on start() it reports one fix,
// on the main looper, taken from the system property aby.location ("lat,lng,address", e.g.
// "30.67,104.06,四川省成都市"), or a failed fix (TypeServerError) when the property is not set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentFix(option.needAddress);
            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                l.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }

    /** the fix that the aby.location property sets, or a failed fix */
    public static BDLocation currentFix(boolean withAddress) {
        String setting = System.getProperty("aby.location");
        if (setting != null) {
            String[] parts = setting.split(",", 3);
            try {
                return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(parts[0].trim()),
                        Double.parseDouble(parts[1].trim()), withAddress && parts.length > 2 ? parts[2].trim() : null);
            } catch (RuntimeException e) {
                // not a fix
            }
        }
        return new BDLocation(BDLocation.TypeServerError, 0, 0, null);
    }
}
