/*
 * Handles Umeng push messages through a lazily created singleton. Init must store a Context before
 * initPushAgent runs. initPushAgent registers the instance as the click handler and an inner
 * handler for custom messages, enables push, and caches the registration id. Notification clicks
 * open the app, then forward the "msgType" and "params" extras to PushMsgGoActivityHandler. Custom
 * actions parse the JSON payload into BaseCustomPushMessage and open an order, refund or Tushuo
 * screen chosen by a type code, passing the first param.
 */
package com.cyrimex.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.cyrimex.ViewUtils.activity.Order_AttachAssuranceActivity;
import com.cyrimex.ViewUtils.activity.Order_DeatilActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundDetailActivity;
import com.cyrimex.ViewUtils.activity.Order_Travel_RefundDetail;
import com.cyrimex.ViewUtils.activity.TushuoDetailActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 友盟推送事件处理类
 */
public class UmengPushEvent extends UmengNotificationClickHandler {
    /**
     * 环境变量
     */
    static Context context;

    /*
        获得唯一实例
     */
    private static UmengPushEvent pushEvent = null;

    /*
        设备唯一标识
     */
    static String deviceId = null;

    /**
     * One Gson instance, reused by every dealWithCustomAction call on this object.
     */
    Gson gson = new Gson();

    /**
     * 自定义推送动作
     */
    UmengMessageHandler messageHandler = new UmengMessageHandler(){
        @Override
        public void dealWithCustomMessage(final Context context,final UMessage msg) {
            // new Handler() binds to the calling thread's Looper, so the toast runs later on that
            // thread's queue.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();

                }
            });
        }

        @Override
        public void dealWithNotificationMessage(Context context,UMessage msg) {
            super.dealWithNotificationMessage(context,msg);
        }
    };

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private UmengPushEvent(){

    }

    /**
     * 初始化
     */
    public static void Init(Context mContext){
        // The context is stored statically and read by initPushAgent, so Init must be called
        // before it.
        context = mContext;
    }

    /**
     * 获取唯一对象状态
     * @return
     */
    public static UmengPushEvent getInstance(){
        // Created on the first call and reused on every later call.
        if(pushEvent == null){
            pushEvent = new UmengPushEvent();
        }
        return pushEvent;
    }

    /**
     * 初始化消息通知服务
     */
    public void initPushAgent(){

        PushAgent mPushAgent = PushAgent.getInstance(context);

        mPushAgent.setNotificationClickHandler(this);
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setDebugMode(false);
        mPushAgent.enable();


        // The value read at this moment is cached for getDeviceId and is not refreshed later.
        deviceId = UmengRegistrar.getRegistrationId(context);
    }


    /**
     * 在友盟上有消息通知打包的消息上有部分处理方式是通过此句柄处理的
     * @param context
     * @param msg
     */
    @Override
    public void launchApp(Context context, UMessage msg) {
        // The app or activity named in the message is opened first, and the routing below then
        // runs.
        super.openActivity(context, msg);
        String msgType = "";
        String paramList="";
        // A missing key leaves its value as "", and that empty string is what goActivity receives.
        for ( Map.Entry<String,String> entry : msg.extra.entrySet() ) {
            if("msgType".equals(entry.getKey())){
                msgType = entry.getValue();
            }else if("params".equals(entry.getKey())){
                paramList = entry.getValue();
            }
        }
        PushMsgGoActivityHandler.goActivity(context,msgType,paramList);
        Log.d("UmengPushEvent","paramList："+paramList+"；msgType："+ msgType );
    }



    /**
     * 自定义消息友盟调用
     * @param context
     * @param uMsg
     */
    @Override
    public void dealWithCustomAction(Context context, UMessage uMsg) {
        Toast.makeText(context, uMsg.custom, Toast.LENGTH_SHORT).show();
        Type type = new TypeToken<BaseCustomPushMessage>(){}.getType();
        BaseCustomPushMessage cusMsg = null;
        // Malformed JSON prints a stack trace and ends the action without opening a screen.
        try {
            cusMsg = gson.fromJson(uMsg.custom, type);
        }catch (Exception e){
            e.printStackTrace();
            return ;
        }
        // A non-empty params list is required because every branch below reads params.get(0).
        if (cusMsg == null || cusMsg.getMsgType() == null || cusMsg.getParams() == null || cusMsg.getParams().isEmpty()) {
            return ;
        }

        // For example, type "2" with first param "K1" opens Order_DeatilActivity with orderKey
        // "K1"; codes not listed here, such as "5", open nothing.
        switch (cusMsg.getMsgType()){
            //转手的订单
            case "1":
                Intent intent = new Intent(context, Order_AttachAssuranceActivity.class);
                // NEW_TASK is set in each branch because the push context need not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("orderKey",cusMsg.getParams().get(0));
                context.startActivity(intent);
                break;
            case "6":
                Intent intent1 = new Intent(context, TushuoDetailActivity.class);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent1.putExtra("tushuoId",cusMsg.getParams().get(0));
                context.startActivity(intent1);
                break;
            case "2":
                /*
                    已接单
                 */
                Intent intent2 = new Intent(context, Order_DeatilActivity.class);
                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("orderKey",cusMsg.getParams().get(0));
                context.startActivity(intent2);

                break;
            case "3":
                Intent intent3 = new Intent(context, Order_RefundDetailActivity.class);
                intent3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent3.putExtra("orderKey",cusMsg.getParams().get(0));
                context.startActivity(intent3);
                break;
            case "4":
                Intent intent4 = new Intent(context, Order_Travel_RefundDetail.class);
                intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent4.putExtra("orderKey",cusMsg.getParams().get(0));
                context.startActivity(intent4);
                break;
        }
    }

    /**
     * 获取友盟的设备ID
     * @return
     */
    public String getDeviceId(){
        // Returns null until initPushAgent has run.
        return deviceId;
    }
}
