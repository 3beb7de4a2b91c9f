// Stand-in for RongCloud (io.rong.imkit.RongIM): connects for a non-empty token, opens a private
// chat by the rong://<package>/conversation/private Uri, and keeps the listeners the app
// registers so that the app's code can be reached.
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.HashMap;
import java.util.Map;

public class RongIM {

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface LocationProvider {
        interface LocationCallback {
            void onSuccess(LocationMessage message);
        }

        void onStartLocation(Context context, LocationCallback callback);
    }

    private static final RongIM instance = new RongIM();
    private static ConversationBehaviorListener conversationBehaviorListener;
    private static LocationProvider locationProvider;
    private static RongIMClient.OnReceiveMessageListener onReceiveMessageListener;

    private final RongIMClient client = new RongIMClient();
    private final Map<String, UserInfo> userInfoCache = new HashMap<String, UserInfo>();

    public static RongIM getInstance() {
        return instance;
    }

    /** connects with the chat token; an empty token is refused */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        // Any non-empty token connects here at once with no server round trip, while the SDK
        // checks the token with RongCloud's server and can fail even for a well-formed token.
        final boolean ok = !TextUtils.isEmpty(token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    callback.onSuccess();
                } else {
                    callback.onError(RongIMClient.ErrorCode.TOKEN_INCORRECT);
                }
            }
        });
    }

    /** disconnects; the stand-in holds no connection */
    public void logout() {
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
                .appendPath("conversation")
                .appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public UserInfo getUserInfo(String userId) {
        return userInfoCache.get(userId);
    }

    public RongIMClient getRongIMClient() {
        return client;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        conversationBehaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return conversationBehaviorListener;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static LocationProvider getLocationProvider() {
        return locationProvider;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        onReceiveMessageListener = listener;
    }

    public static RongIMClient.OnReceiveMessageListener getOnReceiveMessageListener() {
        return onReceiveMessageListener;
    }
}
