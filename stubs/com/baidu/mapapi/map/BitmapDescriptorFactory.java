// Stand-in for Baidu map (com.baidu.mapapi.map.BitmapDescriptorFactory): the stand-in map draws
// nothing, so the pictures hold nothing.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
