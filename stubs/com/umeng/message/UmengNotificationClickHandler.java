// Stand-in for Umeng push (com.umeng.message.UmengNotificationClickHandler): runs when a push
// notification is opened.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void launchApp(Context context, UMessage msg) {
    }

    /** would open the activity that the push names; the stand-in's pushes name none */
    public void openActivity(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
