package com.cyrimex.ViewUtils.activity.imagechose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImageChoseBeceiver extends BroadcastReceiver {
    public static final String TAG = "ImageChoseBeceiver";
    public static final String flag = "ImageChoseBeceiver.ChoseResultUpdate";
    public static int m = 1;
    @Override
    public void onReceive(Context context, Intent intent) {
        ((OnImageChoseListener)context).OnImageChoseOver();
    }
}
