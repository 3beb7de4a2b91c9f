/*
 * Forwards every broadcast it receives to the listener given at construction and ignores the
 * intent; flag is the action that GalleryActivity and ImageFileActivity send after changing the
 * selection.
 */
package com.cyrimex.ViewUtils.activity.imagechose;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImageChoseReceiver extends BroadcastReceiver {
    public static final String TAG = "ImageChoseBeceiver";
    public static final String flag = "ImageChoseBeceiver.ChoseResultUpdate";
    // 注册本广播的页面（onReceive 收到的 context 不一定就是它）
    OnImageChoseListener listener;
    public ImageChoseReceiver(OnImageChoseListener listener) {
        this.listener = listener;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        listener.OnImageChoseOver();
    }
}
