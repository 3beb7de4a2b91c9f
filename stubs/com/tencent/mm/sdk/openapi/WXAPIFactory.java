// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): an IWXAPI whose every
// request is answered, on the main looper, to the last handler given to handleIntent: unpaid
// (errCode -2, cancelled) unless test code sets paid. It also plays WeChat Pay's platform: a paid
// PayReq for a prepay order that the merchant's server placed (prepay) first posts the platform's
// notice (out_trade_no, result_code SUCCESS) to that order's notify_url.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXAPIFactory {

    /** set only by test code: requests are then answered as done (errCode 0) */
    public static boolean paid = false;

    /** a WeChat app new enough for payments */
    private static final int SUPPORTED_API = 0x22000001;

    /** the prepay orders placed and not paid yet: prepay id to {out_trade_no, notify_url} */
    private static final Map<String, String[]> PREPAY_ORDERS = new ConcurrentHashMap<>();

    /** places a prepay order with the platform, as the merchant's server does before the app pays */
    public static void prepay(String prepayId, String outTradeNo, String notifyUrl) {
        PREPAY_ORDERS.put(prepayId, new String[]{outTradeNo, notifyUrl});
    }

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
                final String[] order = paid && req instanceof PayReq
                        ? PREPAY_ORDERS.remove(((PayReq) req).prepayId) : null;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (order != null) {
                            notifyPaid(order[0], order[1]);
                        }
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                target.onResp(resp);
                            }
                        });
                    }
                }).start();
                return true;
            }
        };
    }

    private static void notifyPaid(String outTradeNo, String notifyUrl) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(notifyUrl).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("out_trade_no=" + URLEncoder.encode(outTradeNo, "UTF-8")
                    + "&result_code=SUCCESS").getBytes("UTF-8"));
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // the notice is lost, as when the network fails
        }
    }
}
