// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): an IWXAPI whose every
// request is answered, on the main looper, to the last handler given to handleIntent: unpaid
// (errCode -2, cancelled) unless test code sets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    /** set only by test code: requests are then answered as done (errCode 0) */
    public static boolean paid = false;

    /** a WeChat app new enough for payments */
    private static final int SUPPORTED_API = 0x22000001;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private IWXAPIEventHandler handler;

            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public int getWXAppSupportAPI() {
                return SUPPORTED_API;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler eventHandler) {
                handler = eventHandler;
                return false;
            }

            @Override
            public boolean sendReq(final BaseReq req) {
                final IWXAPIEventHandler target = handler;
                if (target == null) {
                    return false;
                }
                final BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return req.getType();
                    }
                };
                resp.errCode = paid ? 0 : -2;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        target.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
