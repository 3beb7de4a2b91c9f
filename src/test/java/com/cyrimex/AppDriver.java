package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrimex.data.db.entities.UserEntity;
import com.cyrimex.general.SecureAES;
import com.cyrimex.general.SecureMd5;
import com.cyrimex.server.AbyServer;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Test helper: the stand-in server, the main looper that the server's answers are posted to,
 * the screens that a screen starts, and accounts made through the server's own acts. The test
 * classes extend it: it starts the server before each test and settles its answers after it.
 */
public class AppDriver {
    private static int phones = 0;
    private static final Map<String, String> brokenActs = new HashMap<>();

    @Before
    public void startServer() {
        server();
    }

    @After
    public void settleAnswers() throws Exception {
        settle();
        if (!brokenActs.isEmpty()) {
            brokenActs.clear();
            standInServer().removeContext("/aby/");
        }
    }

    /**
     * Until the test ends, the stand-in server answers each request of act with body, as a broken
     * server or a proxy's error page might, or with HTTP 500 when body is null; other requests
     * reach it as before.
     */
    public static void serverAnswers(String act, String body) throws Exception {
        if (brokenActs.isEmpty()) {
            final Method serve = AbyServer.class.getDeclaredMethod("serve", HttpExchange.class);
            serve.setAccessible(true);
            standInServer().createContext("/aby/", ex -> {
                ByteArrayOutputStream read = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) {
                    read.write(buf, 0, n);
                }
                byte[] in = read.toByteArray();
                String sent = new String(in, StandardCharsets.UTF_8);
                for (Map.Entry<String, String> broken : brokenActs.entrySet()) {
                    String a = broken.getKey();
                    if (sent.contains("\"act\":\"" + a + "\"") || sent.contains("%22act%22%3A%22" + a + "%22")) {
                        byte[] out = broken.getValue() == null ? new byte[0] : broken.getValue().getBytes(StandardCharsets.UTF_8);
                        ex.sendResponseHeaders(broken.getValue() == null ? 500 : 200, out.length == 0 ? -1 : out.length);
                        ex.getResponseBody().write(out);
                        ex.close();
                        return;
                    }
                }
                ex.setStreams(new ByteArrayInputStream(in), null);
                try {
                    serve.invoke(null, ex);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
        brokenActs.put(act, body);
    }

    private static HttpServer standInServer() throws Exception {
        Field f = AbyServer.class.getDeclaredField("server");
        f.setAccessible(true);
        return (HttpServer) f.get(null);
    }

    /** Starts the stand-in server once; call it before any app code talks to the server. */
    public static void server() {
        AbyServer.start();
    }

    /**
     * Lets the answers still on their way reach the screens of the test that sent them, so that
     * they cannot change the next test's app; settleAnswers() calls it after each test.
     */
    public static void settle() throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return HttpUtils.inFlight() == 0;
            }
        });
    }

    /** Runs the main looper until cond holds, failing after 30 s. */
    public static void waitUntil(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: "
                        + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, its clock moving on 100 ms a turn (lists refresh after a delay), until cond holds. */
    public static void until(final Callable<Boolean> cond) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.call();
        });
    }

    /** Waits until the latest toast says text. */
    public static void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the next screen that from starts and returns its intent. */
    public static Intent started(final Activity from) throws Exception {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits for the next screen that from starts and returns its intent, checking its class. */
    public static Intent started(Activity from, Class<?> type) throws Exception {
        Intent intent = started(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Waits for the next screen that from starts, checks its class, and creates and shows it. */
    public static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A phone number that no account uses yet. */
    public static String newPhone() {
        return String.format("139%08d", ++phones);
    }

    /** Calls one act on the stand-in server in-process and returns its answer. */
    public static JsonObject act(String path, Object request) {
        String json = request instanceof String ? (String) request : new Gson().toJson(request);
        return JsonParser.parseString(AbyServer.handle(path,
                Collections.singletonMap("data", json), null)).getAsJsonObject();
    }

    /** Registers an account through acts 10001 and 11001 and returns its token. */
    public static String register(String phone, String pwd, String nickname) throws Exception {
        JsonObject code = act("/aby/user", "{\"act\":\"10001\",\"smstype\":\"1\",\"aac002\":\""
                + SecureAES.encrypt("AES_KEY_16_BYTES", phone) + "\"}");
        JsonObject req = new JsonObject();
        req.addProperty("act", "11001");
        req.addProperty("aac002", SecureAES.encrypt("YOUR_AES_KEY_16B", phone));
        req.addProperty("aac004", "1");
        req.addProperty("aac005", nickname);
        req.addProperty("aac008", SecureMd5.md5(pwd));
        req.addProperty("aac204", "成都市");
        req.addProperty("verifyCode", code.get("verifyCode").getAsString());
        JsonObject answer = act("/aby/user", req);
        assertEquals(answer.toString(), "0", answer.get("errorcode").getAsString());
        return answer.get("access_token").getAsString();
    }

    /** Keeps the account of token in AppContext as a login does. */
    public static void loginAs(String token) {
        JsonObject info = act("/aby/user", "{\"act\":\"11005\",\"user_token\":\"" + token + "\"}");
        assertNotNull(info.get("userinfo"));
        AppContext.getInstance().setUser_token(token);
        AppContext.getInstance().setUserInfo(
                new Gson().fromJson(info.get("userinfo"), UserEntity.class).UserModelMapper());
    }

    /** Types text into the text view id of the screen. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The text that the text view id of the screen shows. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text that the text view id under v shows. */
    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row i of the list, as its adapter makes it. */
    public static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /** Answers the latest dialog with one of its buttons and runs the main looper. */
    public static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The popup window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A small picture as JPEG bytes. */
    public static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
