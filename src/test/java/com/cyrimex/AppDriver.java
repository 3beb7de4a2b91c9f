package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cyrimex.data.db.entities.UserEntity;
import com.cyrimex.general.SecureAES;
import com.cyrimex.general.SecureMd5;
import com.cyrimex.server.AbyServer;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * Test helper: the stand-in server, the main looper that the server's answers are posted to,
 * the screens that a screen starts, and accounts made through the server's own acts.
 */
public final class AppDriver {
    private static int phones = 0;

    /** Starts the stand-in server once; call it before any app code talks to the server. */
    public static void server() {
        AbyServer.start();
    }

    /**
     * Lets the answers still on their way reach the screens of the test that sent them, so that
     * they cannot change the next test's app; each test class calls it after each test.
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
}
