/*
 * Routes chat events from the RongIM kit to app screens. Tapping an image, a location, or a
 * received text message tagged with an action code opens the image viewer, the map, or the
 * attestation or order-editor screen; tapping an avatar opens that user's main page.
 * onStartLocation keeps the kit's location callback in a static field before opening the map, so
 * that screen can reach it. The link, long-press, avatar long-press and receive handlers do
 * nothing and return false.
 */
package com.cyrimex.rong;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.cyrimex.ViewUtils.activity.BaiduLocationActivity;
import com.cyrimex.ViewUtils.activity.ImagesScanActivity;
import com.cyrimex.ViewUtils.activity.Order_EditorActivity;
import com.cyrimex.ViewUtils.activity.User_AttestationActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 融云SDK事件监听器
 */
public class RongCloudEvent implements  RongIM.ConversationBehaviorListener, RongIM.LocationProvider,
        RongIMClient.OnReceiveMessageListener {


    /**
     * 当点击消息时执行
     * @param context   上下文
     * @param view      触发点击的视图
     * @param message   消息
     * @return
     */
    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        //消息中的数据重新赋值
        if (message.getContent() instanceof ImageMessage) {
            // The remote URI is preferred and the local one is used only when no remote URI
            // exists, so the list holds at most one path; if both are null, no screen opens.
            ImageMessage msg = (ImageMessage) message.getContent();
            List<String> photos = new ArrayList<>();
            if(msg.getRemoteUri() == null){
                if(msg.getLocalUri() !=null){
                    photos.add(msg.getLocalUri().toString());
                }
            }else{
                photos.add(msg.getRemoteUri().toString());
            }
            if(photos.size()>0){
                Intent intent = new Intent(context, ImagesScanActivity.class);
                // ArrayList implements Serializable, so the list travels as one extra under the
                // key "photoList".
                intent.putExtra("photoList",(Serializable) photos);
                context.startActivity(intent);
            }
        }
        // Each content type has its own separate check, and a message has only one content type,
        // so at most one of these branches opens a screen.
        if(message.getContent() instanceof LocationMessage){
            Intent intent = new Intent(context,BaiduLocationActivity.class);
            intent.putExtra("location",message.getContent());
            context.startActivity(intent);
        }

        // 特定的消息类型
        if(message.getContent() instanceof TextMessage && message.getMessageDirection() != Message.MessageDirection.SEND) {
            TextMessage msg = (TextMessage) message.getContent();
            // Null or empty extras are filtered out first, because a switch on a null String
            // throws NullPointerException.
            if(!TextUtils.isEmpty(msg.getExtra())){
                //当用户点击认证通知时，执行到认证界面
                switch (msg.getExtra()){
                    case TextMessageType.ATTESTATION_TIPS:
                        Intent intent = new Intent(context, User_AttestationActivity.class);
                        context.startActivity(intent);
                        break;
                    case TextMessageType.REQUEST_SEND_ORDER:
                        Intent intent1 = new Intent(context, Order_EditorActivity.class);
                        // The conversation's target id is passed as the user the new order is
                        // meant for.
                        intent1.putExtra(Order_EditorActivity.PARAM_TARGET_USERID, message.getTargetId());
                        context.startActivity(intent1);
                        break;
                }
            }
        }
        // Returns false even when a screen was opened above.
        return false;
    }

    /**
     * 点击超链接执行
     * @param context
     * @param s
     * @return
     */
    @Override
    public boolean onMessageLinkClick(Context context, String s) {
        return false;
    }

    /**
     * 消息长按执行事件
     * @param context
     * @param view
     * @param message
     * @return
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    /**
     * 客户端用户头像点击时触发，打开该用户的主页
     * @param context
     * @param conversationType
     * @param userInfo
     * @return
     */
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        Intent intent = new Intent(context, User_MainPageActivity.class);
        intent.putExtra("UserID",userInfo.getUserId());
        context.startActivity(intent);

        // This is the only handler here that returns true.
        return true;
    }

    /**
     * 客户端用户头像长按触发
     * @param context
     * @param conversationType
     * @param userInfo
     * @return
     */
    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {
        return false;
    }

    /**
     * The field is static, so every instance shares it and each onStartLocation call replaces the
     * previous callback; readers always see the most recent one.
     */
    public static RongIM.LocationProvider.LocationCallback locationCallback;
    @Override
    public void onStartLocation(Context context, RongIM.LocationProvider.LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
        Intent intent = new Intent(context,BaiduLocationActivity.class);
        // NEW_TASK is added because the supplied context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接收消息啊
     * @param message
     * @param i
     * @return
     */
    @Override
    public boolean onReceived(Message message, int i) {
        return false;
    }
}
