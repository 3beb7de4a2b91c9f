// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): every payment comes back unpaid
// (resultStatus 6001, cancelled by the user) unless test code sets paid (9000); a paid payment
// first posts Alipay's notice (out_trade_no, trade_status) to the order's notify_url.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    /** set only by test code: payments then come back paid */
    public static boolean paid = false;

    public PayTask(Activity activity) {
    }

    /** runs the payment for the order string and returns Alipay's result string */
    public String pay(String orderInfo) {
        if (paid) {
            notifyPaid(orderInfo);
            return "resultStatus={9000};result={" + orderInfo + "};memo={}";
        }
        return "resultStatus={6001};result={};memo={用户中途取消}";
    }

    private static void notifyPaid(String orderInfo) {
        Matcher url = Pattern.compile("notify_url=\"([^\"]+)\"").matcher(orderInfo);
        Matcher no = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(orderInfo);
        if (!url.find() || !no.find()) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url.group(1)).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            OutputStream out = c.getOutputStream();
            out.write(("out_trade_no=" + URLEncoder.encode(no.group(1), "UTF-8") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            out.close();
            c.getResponseCode();
            c.disconnect();
        } catch (IOException e) {
            // the notice is lost, as when the network fails
        }
    }
}
