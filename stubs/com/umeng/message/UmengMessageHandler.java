// Stand-in for Umeng push (com.umeng.message.UmengMessageHandler): receives a push as it arrives.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    /** would show the notification; the stand-in shows none */
    public void dealWithNotificationMessage(Context context, UMessage msg) {
    }
}
