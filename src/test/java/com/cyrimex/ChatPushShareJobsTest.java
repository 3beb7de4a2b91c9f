/*
 * Drives chat, push and share flows through Robolectric against the in-process server that
 * AppDriver starts before each test. Accounts are made through the server's register acts, and
 * attestation is set by editing the server's user store directly. startAs then runs the real start
 * from SplashActivity to MainActivity, so the app's own chat and push setup runs. Each test then
 * works on the next started screen's intent, on the messages RongIM holds for a peer, on
 * ShareAction.lastContent and on the latest toast. Intents are taken from the application's queue
 * of started screens, so each test must consume the ones it causes.
 */
package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.cyrimex.ViewUtils.activity.BaiduLocationActivity;
import com.cyrimex.ViewUtils.activity.ConversationActivity;
import com.cyrimex.ViewUtils.activity.ImagesScanActivity;
import com.cyrimex.ViewUtils.activity.MainActivity;
import com.cyrimex.ViewUtils.activity.Order_AttachAssuranceActivity;
import com.cyrimex.ViewUtils.activity.Order_DeatilActivity;
import com.cyrimex.ViewUtils.activity.Order_EditorActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundDetailActivity;
import com.cyrimex.ViewUtils.activity.Order_Travel_RefundDetail;
import com.cyrimex.ViewUtils.activity.SplashActivity;
import com.cyrimex.ViewUtils.activity.TushuoDetailActivity;
import com.cyrimex.ViewUtils.activity.User_AttestationActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.activity.UserRegisterSueecssActivity;
import com.cyrimex.server.AbyServer;
import com.galrivel.me.R;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.ShareAction;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** Chat with a user, messages tapped, sending a location, push messages and share. */
@RunWith(RobolectricTestRunner.class)
public class ChatPushShareJobsTest extends AppDriver {
    /** A new account {token, id}; attested as the server's review would mark it. */
    private static String[] account(String nick, boolean attested) throws Exception {
        // newPhone never repeats within a run, so each call makes a fresh account, all with the
        // same password.
        String token = register(newPhone(), "abc123", nick);
        // The id is the userinfo's aac001 from act 11005, the same act loginAs reads.
        String id = act("/aby/user", "{\"act\":\"11005\",\"user_token\":\"" + token + "\"}")
                .getAsJsonObject("userinfo").get("aac001").getAsString();
        // Attestation is written into the store rather than reached through an act.
        attest(id, attested);
        return new String[]{token, id};
    }

    /** A new account, signed in through the program's start (which registers the chat and push events). */
    private static String[] startAs(String nick, boolean attested) throws Exception {
        String[] me = account(nick, attested);
        // The first-run flag and token are set before the splash is built, so it starts already
        // signed in; next then requires MainActivity as its next screen and fails after 30 s
        // otherwise.
        AppContext.getInstance().setFirstRun(false);
        AppContext.getInstance().setUser_token(me[0]);
        next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
        return me;
    }

    private static void attest(String id, boolean attested) {
        // Takes the store's monitor for the edit; orderMenuDoesNothingWhileThePeerIsStillLoading
        // holds the same monitor to keep the server from answering.
        synchronized (AbyServer.store()) {
            // "2" marks the account attested and "0" not.
            AbyServer.store().users.get(id).addProperty("aac012", attested ? "2" : "0");
        }
    }

    /** The conversation that the rong:// intent opens (resolved as the manifest declares it), once the peer is fetched. */
    private static ConversationActivity chat(final String peerId, final String peerNick) throws Exception {
        // Reads the application's queue, which holds intents started with the application context,
        // as startPrivateChat is called in these tests.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("rong", intent.getData().getScheme());
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        final ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
        // The peer is fetched after the screen is set up, so the test waits until both the title
        // and the chat user cache show its nickname.
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return peerNick.equals(text(conv, R.id.titleName)) && peerNick.equals(
                        AbyRuntime.getInstance().getChatUserCache().getChatUser(peerId).getName());
            }
        });
        return conv;
    }

    /** Waits until the text view id of the screen shows text. */
    private static void waitForText(final Activity a, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }

    /**
     * Unlike AppDriver.started, this does not wait: it runs the looper once and takes the
     * application's next intent, so it only suits screens started synchronously from the main
     * thread. It fails when no screen was started.
     */
    private static Intent started(Class<?> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the order menu's button and answers the dialog that follows with its positive button. */
    private static void menu(ConversationActivity conv, int button) {
        // The tap shows the order popup; after the chosen button the looper runs so that its
        // dialog exists before answer presses the positive button.
        conv.findViewById(R.id.tv_invite_send_order).performClick();
        popup().getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        answer(AlertDialog.BUTTON_POSITIVE);
    }

    /**
     * Takes the newest message stored for the peer and expects it to be text; it fails on an empty
     * list.
     */
    private static TextMessage lastSent(String peerId) {
        List<Message> sent = RongIM.getInstance().getRongIMClient().getMessages(peerId);
        return (TextMessage) sent.get(sent.size() - 1).getContent();
    }

    @Test
    public void chatFromAUserPageFetchesThePeerAndInvitesAnOrder() throws Exception {
        // Both sides attested: the travel button, once confirmed, sends an invite text tagged
        // ads001.
        startAs("小游", true);
        String peerId = account("阿青", true)[1];
        Intent page = new Intent(RuntimeEnvironment.getApplication(), User_MainPageActivity.class)
                .putExtra(User_MainPageActivity.USER_ID_KEY, peerId);
        User_MainPageActivity user = Robolectric.buildActivity(User_MainPageActivity.class, page).setup().get();
        waitForText(user, R.id.tv_nikename, "阿青");
        user.findViewById(R.id.tv_chat).performClick();
        ConversationActivity conv = chat(peerId, "阿青");
        // The chat connection was made during the start in startAs.
        assertTrue(AppContext.getInstance().RongIM_IsConnect);
        assertEquals("阿青", RongIM.getInstance().getUserInfo(peerId).getName());

        menu(conv, R.id.btn_travel);
        assertEquals("ads001", lastSent(peerId).getExtra());
        assertEquals(conv.getString(R.string.msg_send_invite_order), lastSent(peerId).getContent());
        // With both sides attested the guide button opens the order editor for the peer directly;
        // no dialog is answered here.
        conv.findViewById(R.id.tv_invite_send_order).performClick();
        popup().getContentView().findViewById(R.id.btn_guid).performClick();
        assertEquals(peerId, started(Order_EditorActivity.class).getStringExtra("targetUserId"));
    }

    @Test
    public void orderMenuAsksForAttestationOnEitherSide() throws Exception {
        String[] me = startAs("小游", true);
        String peerId = account("阿白", false)[1];
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), peerId, "阿白");
        ConversationActivity conv = chat(peerId, "阿白");
        // ads001 marks an order invite and acs001 an attestation reminder; this confirmed tap must
        // send the reminder.
        menu(conv, R.id.btn_guid); // the peer is not attested: remind them
        assertEquals("acs001", lastSent(peerId).getExtra());

        attest(me[1], false); // I am not attested: attest first, nothing is sent
        // loginAs reloads the user info into AppContext, so the app sees the changed attestation.
        loginAs(me[0]);
        menu(conv, R.id.btn_travel);
        started(User_AttestationActivity.class);
        // The count stays at the one reminder sent above: the attest-first path sends nothing.
        assertEquals(1, RongIM.getInstance().getRongIMClient().getMessages(peerId).size());
    }

    @Test
    public void orderMenuDoesNothingWhileThePeerIsStillLoading() throws Exception {
        startAs("小游", true);
        String peerId = account("阿紫", true)[1];
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), peerId, "阿紫");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // While this block holds the store's monitor the server cannot answer the peer lookup, so
        // both buttons are tapped while the peer is still unknown to the screen.
        synchronized (AbyServer.store()) { // the server has not answered the peer's lookup yet
            ConversationActivity conv = Robolectric.buildActivity(ConversationActivity.class, intent).setup().get();
            for (int button : new int[]{R.id.btn_travel, R.id.btn_guid}) {
                conv.findViewById(R.id.tv_invite_send_order).performClick();
                popup().getContentView().findViewById(button).performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Neither tap may start a screen; the message count is read only after the monitor is
            // released.
            assertNull(shadowOf(conv).getNextStartedActivity());
        }
        assertEquals(0, RongIM.getInstance().getRongIMClient().getMessages(peerId).size());
    }

    @Test
    public void chatFromAnOrderOpensForAPeerNotCachedYet() throws Exception {
        // The guide account exists before the app starts, and the app never visits its page, so
        // its user is not cached when the chat opens.
        String[] guide = account("老李", true);
        String[] me = startAs("小游", true);
        // Act 40000 is sent with the guide's token and names this user in aad004; aad001 is sent
        // empty and the answer's aad001 is used as the order key.
        JsonObject order = act("/aby/orders", "{\"act\":\"40000\",\"user_token\":\"" + guide[0]
                + "\",\"ad01\":{\"aad001\":\"\",\"aad004\":\"" + me[1] + "\",\"aad010\":100}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Order_DeatilActivity.class)
                .putExtra("orderKey", order.get("aad001").getAsString());
        Order_DeatilActivity detail = Robolectric.buildActivity(Order_DeatilActivity.class, intent).setup().get();
        // The detail screen loads the order asynchronously; the chat button is tapped only once
        // the guide's nickname is shown.
        waitForText(detail, R.id.tv_nikename, "老李");
        detail.findViewById(R.id.iv_chat).performClick();
        chat(guide[1], "老李");
    }

    @Test
    public void tappedMessagesOpenTheirScreens() throws Exception {
        startAs("小游", true);
        String peerId = account("阿红", true)[1];
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), peerId, "阿红");
        ConversationActivity conv = chat(peerId, "阿红");
        // The listener that the app registers with RongIM is called directly with messages built
        // here, so no message has to travel.
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        View v = conv.findViewById(R.id.conversation);
        TextMessage invite = TextMessage.obtain(conv.getString(R.string.msg_send_invite_order));
        invite.setExtra("ads001");
        listener.onMessageClick(conv, v, new Message(peerId, Message.MessageDirection.RECEIVE, invite));
        assertEquals(peerId, started(Order_EditorActivity.class).getStringExtra("targetUserId"));
        // The same invite as one this user sent must open nothing.
        listener.onMessageClick(conv, v, new Message(peerId, Message.MessageDirection.SEND, invite));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        TextMessage tip = TextMessage.obtain(conv.getString(R.string.msg_attestation_tips));
        tip.setExtra("acs001");
        listener.onMessageClick(conv, v, new Message(peerId, Message.MessageDirection.RECEIVE, tip));
        started(User_AttestationActivity.class);

        // An image message opens the image viewer with a one-item list holding the image URI.
        listener.onMessageClick(conv, v, new Message(peerId, Message.MessageDirection.RECEIVE,
                ImageMessage.obtain(null, Uri.parse("file:///sdcard/a.jpg"))));
        assertEquals("[file:///sdcard/a.jpg]",
                started(ImagesScanActivity.class).getSerializableExtra("photoList").toString());
        // A received location opens the map with the pick button and centre mark hidden, so it
        // only shows the place.
        listener.onMessageClick(conv, v, new Message(peerId, Message.MessageDirection.RECEIVE,
                LocationMessage.obtain(30.65, 104.08, "春熙路", null)));
        BaiduLocationActivity map = Robolectric.buildActivity(BaiduLocationActivity.class,
                started(BaiduLocationActivity.class)).setup().get();
        assertEquals(View.GONE, map.findViewById(R.id.title_right_btn).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.iv_mark).getVisibility());

        // A portrait tap returns true to report it handled and opens that user's page under the
        // extra key UserID.
        assertTrue(listener.onUserPortraitClick(conv, Conversation.ConversationType.PRIVATE,
                new UserInfo(peerId, "阿红", null)));
        assertEquals(peerId, started(User_MainPageActivity.class).getStringExtra("UserID"));
    }

    @Test
    public void sendLocationTakesTheFixAndHandsItBack() throws Exception {
        startAs("小游", true);
        String peerId = account("阿绿", true)[1];
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), peerId, "阿绿");
        ConversationActivity conv = chat(peerId, "阿绿");
        // A one-slot array lets the anonymous callback hand its message back to the test.
        final LocationMessage[] sent = new LocationMessage[1];
        RongIM.LocationProvider.LocationCallback callback = new RongIM.LocationProvider.LocationCallback() {
            public void onSuccess(LocationMessage message) {
                sent[0] = message;
            }
        };
        // no fix: the right button only says so
        RongIM.getLocationProvider().onStartLocation(conv, callback);
        BaiduLocationActivity map = Robolectric.buildActivity(BaiduLocationActivity.class,
                started(BaiduLocationActivity.class)).setup().get();
        // Running the looper lets the failed fix arrive, which shows the first toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        // Resetting makes the next check see only the toast from the button tap.
        ShadowToast.reset();
        map.findViewById(R.id.title_right_btn).performClick();
        assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
        assertNull(sent[0]);

        // With this property set a fix is found; the address screen comes to show its third field,
        // and the first two are checked below as latitude and longitude.
        System.setProperty("aby.location", "30.67,104.06,四川省成都市");
        try {
            RongIM.getLocationProvider().onStartLocation(conv, callback);
            Intent intent = started(BaiduLocationActivity.class);
            // The flag is required on this intent.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            BaiduLocationActivity pick = Robolectric.buildActivity(BaiduLocationActivity.class, intent).setup().get();
            waitForText(pick, R.id.tv_location, "四川省成都市");
            System.clearProperty("aby.location"); // the network is lost, then the map is moved: no address there
            ((MapView) pick.findViewById(R.id.bmapView)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.0, 105.0)));
            shadowOf(Looper.getMainLooper()).idle();
            pick.findViewById(R.id.title_right_btn).performClick();
            assertEquals(30.67, sent[0].getLat(), 1e-9);
            assertEquals(104.06, sent[0].getLng(), 1e-9);
            assertEquals("四川省成都市", sent[0].getPoi());
            // Handing back the point finishes the picking screen.
            assertTrue(pick.isFinishing());
        } finally {
            // Clearing the property here too keeps a failing assertion from leaving a fix for
            // later tests.
            System.clearProperty("aby.location");
        }
    }

    @Test
    public void pushesOpenTheirScreens() throws Exception {
        startAs("小游", true);
        android.content.Context app = RuntimeEnvironment.getApplication();
        PushAgent agent = PushAgent.getInstance(app);
        // Indexed by msgType minus one; type 5 has no screen and is skipped.
        Class<?>[] screens = {Order_AttachAssuranceActivity.class, Order_DeatilActivity.class,
                Order_RefundDetailActivity.class, Order_Travel_RefundDetail.class, null, TushuoDetailActivity.class};
        for (int type = 1; type <= 6; type++) {
            if (screens[type - 1] == null) {
                continue;
            }
            // Type 6 carries its key as tushuoId, every other type as orderKey.
            String key = type == 6 ? "tushuoId" : "orderKey";
            UMessage notice = new UMessage();
            notice.extra.put("msgType", String.valueOf(type));
            // params is a JSON array whose first item is the key handed to the screen.
            notice.extra.put("params", "[\"K" + type + "\"]");
            agent.getNotificationClickHandler().launchApp(app, notice);
            Intent opened = started(screens[type - 1]);
            assertEquals("K" + type, opened.getStringExtra(key));
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            UMessage custom = new UMessage();
            custom.custom = "{\"msgType\":\"" + type + "\",\"params\":[\"C" + type + "\"]}";
            // The custom-action path reads the same type and params from a JSON body and also
            // toasts that body.
            agent.getNotificationClickHandler().dealWithCustomAction(app, custom);
            assertEquals("C" + type, started(screens[type - 1]).getStringExtra(key));
            assertEquals(custom.custom, ShadowToast.getTextOfLatestToast());
        }
        // a known type without its params, a push without its type or without content opens nothing
        UMessage bare = new UMessage();
        bare.extra.put("msgType", "2");
        agent.getNotificationClickHandler().launchApp(app, bare);
        bare.extra.put("params", "[]");
        agent.getNotificationClickHandler().launchApp(app, bare);
        // Custom bodies: type without params, empty params, params without type, and an empty
        // body.
        for (String custom : new String[]{"{\"msgType\":\"2\"}", "{\"msgType\":\"2\",\"params\":[]}", "{\"params\":[\"C2\"]}", ""}) {
            bare.custom = custom;
            agent.getNotificationClickHandler().dealWithCustomAction(app, bare);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // One check after all of them, since an intent from any case would remain queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        UMessage text = new UMessage();
        text.custom = "您的订单已被接单";
        // A custom message that is plain text is shown as a toast unchanged.
        agent.getMessageHandler().dealWithCustomMessage(app, text);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("您的订单已被接单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheContentAndShowsTheAnswer() throws Exception {
        // Sharing from the registration-success screen needs no signed-in user, so it runs before
        // startAs.
        UserRegisterSueecssActivity done = Robolectric.setupActivity(UserRegisterSueecssActivity.class);
        done.findViewById(R.id.btn_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShareAction.lastContent.mText.startsWith("最近用悠游旅行"));
        assertEquals("http://share.example/share/downloadPage/shareguide.html", ShareAction.lastContent.mTargetUrl);
        assertEquals(R.drawable.ico_share_logo, ShareAction.lastContent.mMedia.resId);
        // The share ends on the cancel path, whose toast the test reads.
        assertEquals("分享被主动取消", ShadowToast.getTextOfLatestToast());

        String[] me = startAs("小游", true);
        // Act 20000 posts a travel note with title aay002 and text aay003; the answer's aay001 is
        // the note's id.
        JsonObject post = act("/aby/travelnotes", "{\"act\":\"20000\",\"user_token\":\"" + me[0]
                + "\",\"ay01\":{\"aay002\":\"成都行\",\"aay003\":\"宽窄巷子一日游\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TushuoDetailActivity.class)
                .putExtra("tushuoId", post.get("aay001").getAsString());
        TushuoDetailActivity detail = Robolectric.buildActivity(TushuoDetailActivity.class, intent).setup().get();
        waitForText(detail, R.id.tv_content, "宽窄巷子一日游");
        // Reset so the cancel toast checked below must come from this second share.
        ShadowToast.reset();
        detail.findViewById(R.id.ll_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("宽窄巷子一日游", ShareAction.lastContent.mText);
        assertEquals("成都行", ShareAction.lastContent.mTitle);
        // The shared link ends with the note's share path and id.
        assertTrue(ShareAction.lastContent.mTargetUrl.endsWith("/aby/share/tushuo/" + post.get("aay001").getAsString()));
        assertEquals("分享被主动取消", ShadowToast.getTextOfLatestToast());
    }
}
