/*
 * Holds one static WeChat API object that Init creates and registers; getWeiChatPayApi returns
 * null until Init has run.
 */
package com.cyrimex.rong;

import android.content.Context;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeiChatPay {

    private static  IWXAPI api;


    public static void Init(Context context){
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    public static IWXAPI getWeiChatPayApi(){
        return api;
    }
}
