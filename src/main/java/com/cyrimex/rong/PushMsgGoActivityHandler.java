/*
 * Turns a push message into a screen launch: args is parsed with Gson as a JSON array of strings,
 * and type chooses the target Activity, which receives the first element as an extra. Malformed,
 * null or empty args end the call quietly. Example: type "2" with args ["K7"] starts
 * Order_DeatilActivity with orderKey "K7".
 */
package com.cyrimex.rong;

import android.content.Context;
import android.content.Intent;

import com.cyrimex.ViewUtils.activity.Order_AttachAssuranceActivity;
import com.cyrimex.ViewUtils.activity.Order_DeatilActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundDetailActivity;
import com.cyrimex.ViewUtils.activity.Order_Travel_RefundDetail;
import com.cyrimex.ViewUtils.activity.TushuoDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PushMsgGoActivityHandler {

    /**
     * type must be non-null, since switching on a null String throws NullPointerException; every
     * launch below adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void goActivity(Context context, String  type, String args){
        Gson gson = new Gson();
        // The TypeToken keeps the List<String> element type, so ["K7","x"] becomes a two-item list
        // of strings; only index 0 is read below.
        Type t = new TypeToken<List<String>>(){}.getType();
        List<String> argsArray;
        try {
            // A parse error is printed and the push is dropped without launching anything.
            argsArray = gson.fromJson(args, t);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Checked before the switch so every get(0) below has an element; a null parse result or
        // an empty array ends here.
        if (argsArray == null || argsArray.isEmpty()) {
            return;
        }
        Intent intent;
        // Types with no case, such as "5", fall out of the switch without starting anything.
        switch (type){
            case "1":
                intent = new Intent(context, Order_AttachAssuranceActivity.class);
                //这里的Activity不在栈里，也就是说，现在不在应用程序打开状态下，则需要加FLAG_ACTIVITY_NEW_TASK这个标志，
                // 否则点击时，只能看到系统通知栏上的未读通知个数，点击不起任何作用（pendingIntent的作用）
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderKey", argsArray.get(0));
                context.startActivity(intent);
                return;

            case "2"://服务订单详情
                intent = new Intent(context, Order_DeatilActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderKey", argsArray.get(0));
                context.startActivity(intent);
                return;

            case "3"://退款详情
                intent = new Intent(context, Order_RefundDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderKey", argsArray.get(0));
                context.startActivity(intent);
                return;

            case "4":
                intent = new Intent(context, Order_Travel_RefundDetail.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderKey", argsArray.get(0));
                context.startActivity(intent);
                return;

            // Type 6 passes its id under tushuoId rather than orderKey.
            case "6":
                intent = new Intent(context, TushuoDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("tushuoId", argsArray.get(0));
                context.startActivity(intent);
                return;

        }
    }
}
