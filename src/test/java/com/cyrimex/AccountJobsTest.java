/*
 * Robolectric tests that drive the account screens the way a user does, by typing into fields and
 * clicking views. Each test then checks toasts, the next started activity, AppContext state and
 * the records kept by the in-process server. Inherited helpers such as type, next, register and
 * waitUntil are used throughout. The Store from AbyServer.store() is read for SMS codes, tokens
 * and users, always while holding its monitor. The version test restores its system property and
 * the AppUpdate flag in a finally block so that later tests start clean.
 */
package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.cyrimex.ViewUtils.activity.AboutActivity;
import com.cyrimex.ViewUtils.activity.AgreementActivity;
import com.cyrimex.ViewUtils.activity.FeedBackActivity;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.MainActivity;
import com.cyrimex.ViewUtils.activity.SettingActivity;
import com.cyrimex.ViewUtils.activity.SplashActivity;
import com.cyrimex.ViewUtils.activity.UserRegisterSueecssActivity;
import com.cyrimex.ViewUtils.activity.User_ChangePwdActivity;
import com.cyrimex.ViewUtils.activity.User_FindPwdActivity;
import com.cyrimex.ViewUtils.activity.User_FindPwd_ConfirmPwdActivity;
import com.cyrimex.ViewUtils.activity.User_RegisterActivity;
import com.cyrimex.ViewUtils.fragment.Main_Fragment;
import com.cyrimex.ViewUtils.fragment.MyAby_Fragment;
import com.cyrimex.ViewUtils.myControl.OptionBarItem;
import com.cyrimex.ViewUtils.util.AppUpdate;
import com.cyrimex.server.AbyServer;
import com.cyrimex.server.Store;
import com.galrivel.me.R;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Scanner;

/** Account jobs: log in, register, find and change the password, settings, about and agreements. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppDriver {
    /**
     * findViewById returns null for an id not in the current layout, so a wrong id fails here with
     * a NullPointerException rather than doing nothing.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Types phone and password on the login screen and taps 登录. */
    private static LoginActivity login(LoginActivity login, String phone, String pwd) {
        type(login, R.id.txt_phoneNumber, phone);
        type(login, R.id.txt_pwd, pwd);
        click(login, R.id.btn_login);
        // The same activity is returned so that callers can later check whether it finished or
        // which screen it started.
        return login;
    }

    /** Types phone and password on a new login screen and taps 登录. */
    private static LoginActivity login(String phone, String pwd) {
        // setupActivity takes the screen through create, start and resume before the fields are
        // typed.
        return login(Robolectric.setupActivity(LoginActivity.class), phone, pwd);
    }

    /** The code that the server sent to phone (the SMS the user reads). */
    private static String sentCode(final String phone) throws Exception {
        final Store st = AbyServer.store();
        // The code is absent until the server has handled the request, so this waits for the key
        // before reading; both reads lock the Store.
        waitUntil(() -> {
            synchronized (st) {
                return st.codes.containsKey(phone);
            }
        });
        synchronized (st) {
            return st.codes.get(phone);
        }
    }

    private static JsonObject serverUser(String phone) {
        Store st = AbyServer.store();
        synchronized (st) {
            return st.userByPhone(phone);
        }
    }

    @Test
    public void logInKeepsTheAccountConnectsChatAndReturnsToTheScreenThatSentTheUser() throws Exception {
        String phone = newPhone();
        register(phone, "abc123", "小李");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        click(main, R.id.btn_menu_my);
        final LoginActivity login = login(next(main, LoginActivity.class), phone, "abc123");
        // Both conditions are needed: the login screen must finish and the chat connection must be
        // up before the account checks run.
        waitUntil(() -> login.isFinishing() && AppContext.getInstance().RongIM_IsConnect);
        AppContext app = AppContext.getInstance();
        JsonObject u = serverUser(phone);
        Store st = AbyServer.store();
        synchronized (st) {
            // The token the app now holds must map on the server to this user's aac001 id.
            assertEquals(u.get("aac001").getAsString(), st.tokens.get(app.getUser_token()));
        }
        assertEquals("小李", app.getUserInfo().getNickname());
        assertEquals(phone, app.getUserInfo().getPhoneNumber());
        assertEquals(u.get("_chat").getAsString(), app.getUserInfo().getChatToken());
        // The personal centre is shown again and the main looper drained, so the fragment has
        // bound the nickname before it is read.
        click(main, R.id.btn_menu_my);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("小李", text(main, R.id.tv_nikename));
    }

    @Test
    public void logInRefusesAWrongPasswordWithTheServersMessageAndABadPhoneBeforeAnyRequest() throws Exception {
        String phone = newPhone();
        register(phone, "abc123", "小张");
        LoginActivity wrong = login(phone, "abc124");
        // A wrong password reaches the server and its message is shown as a toast, while the
        // screen stays open.
        waitForToast("密码错误");
        assertFalse(wrong.isFinishing());
        // the server takes this number, the screen must not send it
        String bad = "2" + newPhone().substring(1);
        register(bad, "abc123", "小赵");
        LoginActivity refused = login(bad, "abc123");
        // The toast is read at once with no wait, so the refusal must be raised on the screen
        // before any network reply.
        assertEquals("手机号码格式不正确~", ShadowToast.getTextOfLatestToast());
        // The pause and the looper drain give any stray request time to finish; the token must
        // still be empty afterwards.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", AppContext.getInstance().getUser_token());
        assertFalse(refused.isFinishing());
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.tv_register);
        User_RegisterActivity reg = next(login, User_RegisterActivity.class);
        String phone = newPhone();
        type(reg, R.id.txt_Phone, phone);
        click(reg, R.id.btn_getVerifyCode);
        waitForToast("验证码发送成功");
        type(reg, R.id.et_verifyCode, sentCode(phone));
        type(reg, R.id.txt_pwd, "pass88");
        type(reg, R.id.txt_niceName, "新人");
        // an avatar from the album, on a phone whose storage is not mounted: it can't be kept to send
        File picture = new File(reg.getCacheDir(), "me.jpg");
        Files.write(picture.toPath(), jpeg());
        click(reg, R.id.ll_gravatar_setting);
        // The album chooser that the screen launched is answered with RESULT_OK and the picture's
        // file URI.
        shadowOf(reg).receiveResult(shadowOf(reg).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Storage is unmounted only after the picture is chosen, and the submit below must still
        // reach the success screen.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ((CheckBox) reg.findViewById(R.id.cbk_xieyi)).setChecked(true);
        click(reg, R.id.btn_submit);
        UserRegisterSueecssActivity done = next(reg, UserRegisterSueecssActivity.class);
        assertTrue(reg.isFinishing());
        // The server stores the nickname under aac005.
        assertEquals("新人", serverUser(phone).get("aac005").getAsString());
        click(done, R.id.btn_share);
        assertEquals("http://share.example/share/downloadPage/shareguide.html", ShareAction.lastContent.mTargetUrl);
        click(done, R.id.btn_back);
        assertTrue(done.isFinishing());
        // The account just registered must now log in with the chosen password.
        final LoginActivity again = login(phone, "pass88");
        waitUntil(again::isFinishing);
        assertEquals("新人", AppContext.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void findPasswordThenTheNewOneLogsInAndTheOldOneIsRefused() throws Exception {
        String phone = newPhone();
        register(phone, "old111", "忘记");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.tv_findPwd);
        final User_FindPwdActivity find = next(login, User_FindPwdActivity.class);
        type(find, R.id.txt_phone, phone);
        click(find, R.id.btn_getVerifyCode);
        // The code button disables itself as soon as it is tapped.
        assertFalse(find.findViewById(R.id.btn_getVerifyCode).isEnabled());
        type(find, R.id.txt_verifyCode, sentCode(phone));
        // the user taps 下一步 until the code has come back to the screen
        waitUntil(() -> {
            click(find, R.id.btn_submit);
            // peekNextStartedActivity leaves the intent in place, so it is still there for the
            // next call.
            return shadowOf(find).peekNextStartedActivity() != null;
        });
        final User_FindPwd_ConfirmPwdActivity confirm = next(find, User_FindPwd_ConfirmPwdActivity.class);
        type(confirm, R.id.txt_pwd, "new222");
        type(confirm, R.id.txt_repwd, "new222");
        click(confirm, R.id.btn_submit);
        // Confirming the new password closes both the confirm screen and the find screen.
        waitUntil(() -> confirm.isFinishing() && find.isFinishing());
        // The old password must now be refused by the server.
        login(phone, "old111");
        waitForToast("密码错误");
        final LoginActivity again = login(phone, "new222");
        waitUntil(again::isFinishing);
    }

    @Test
    public void changePasswordClearsTheTokenAndOpensLogin() throws Exception {
        String phone = newPhone();
        // The result of register is passed to loginAs, so the settings screen opens with a
        // signed-in user.
        loginAs(register(phone, "old333", "改密"));
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        click(setting, R.id.obi_account_safe);
        User_ChangePwdActivity change = next(setting, User_ChangePwdActivity.class);
        // No phone is typed: the change screen sends the code for the signed-in account, and that
        // code is read back for the same phone.
        click(change, R.id.btn_getVerifyCode);
        waitForToast("验证码发送成功");
        type(change, R.id.txt_verifyCode, sentCode(phone));
        type(change, R.id.txt_new_pwd, "new444");
        click(change, R.id.btn_submit);
        // Submitting opens the login screen, closes this one and clears the stored token, so the
        // user must sign in again.
        next(change, LoginActivity.class);
        assertTrue(change.isFinishing());
        assertEquals("", AppContext.getInstance().getUser_token());
        final LoginActivity again = login(phone, "new444");
        waitUntil(again::isFinishing);
    }

    @Test
    public void changePasswordRefusesAnEmptyCodeBeforeAnyRequest() throws Exception {
        loginAs(register(newPhone(), "old555", "空码"));
        User_ChangePwdActivity change = Robolectric.setupActivity(User_ChangePwdActivity.class);
        type(change, R.id.txt_new_pwd, "new666");
        // Only the new password is filled in, leaving the code empty.
        click(change, R.id.btn_submit);
        // refused on the spot, not by the server's later answer
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsEntriesOpenTheirScreens() throws Exception {
        // When signed out, logout is hidden and account safety leads to login instead of the
        // password screen.
        SettingActivity out = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.GONE, out.findViewById(R.id.btn_logout).getVisibility());
        click(out, R.id.obi_account_safe);
        next(out, LoginActivity.class);
        // After signing in, the same entries open their own screens; the version check and cache
        // clearing answer with toasts.
        loginAs(register(newPhone(), "set777", "设置"));
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.btn_logout).getVisibility());
        click(setting, R.id.obi_account_safe);
        next(setting, User_ChangePwdActivity.class);
        click(setting, R.id.obi_feedback);
        next(setting, FeedBackActivity.class);
        click(setting, R.id.obi_about);
        next(setting, AboutActivity.class);
        click(setting, R.id.obi_checkNewVerson);
        waitForToast("当前已是最新版本");
        click(setting, R.id.btn_clearCache);
        // The toast is checked at once, so clearing the cache reports synchronously.
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutClearsTheAccountAndThePersonalCentreShowsNobody() throws Exception {
        loginAs(register(newPhone(), "out888", "退出"));
        AppContext app = AppContext.getInstance();
        // A chat token is set and the chat connected so the test can see logout disconnect it.
        app.setChat_token("chat-of-user");
        app.RongIM_Connect();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        click(main, R.id.btn_menu_my);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.RongIM_IsConnect);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MyAby_Fragment);
        click(main, R.id.obi_setting);
        SettingActivity setting = next(main, SettingActivity.class);
        click(setting, R.id.btn_logout);
        // Logout finishes settings and clears the token, the user info, the chat connection and
        // the saved chat_token preference.
        assertTrue(setting.isFinishing());
        assertEquals("", app.getUser_token());
        assertNull(app.getUserInfo());
        assertFalse(app.RongIM_IsConnect);
        assertFalse(app.getSharedPreferences("aby_app", Context.MODE_PRIVATE).contains("chat_token"));
        // Pausing and resuming main lets it react to the logout, after which its content is
        // Main_Fragment rather than the personal centre.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof Main_Fragment);
    }

    @Test
    public void aNewerPublishedVersionShowsItsDotsFromTheStartAndTheCheckNamesIt() throws Exception {
        // The property carries 1.1, the version the check later names in its toast; it is cleared
        // in finally.
        System.setProperty("umeng.update.version", "1.1");
        try {
            // Set before the splash screen starts, which then opens MainActivity.
            AppContext.getInstance().setFirstRun(false);
            loginAs(register(newPhone(), "new111", "新版"));
            MainActivity main = next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
            // The dot is visible on the first main screen, before any check is tapped.
            assertEquals(View.VISIBLE, main.findViewById(R.id.dot).getVisibility());
            click(main, R.id.btn_menu_my);
            shadowOf(Looper.getMainLooper()).idle();
            click(main, R.id.obi_setting);
            SettingActivity setting = next(main, SettingActivity.class);
            assertEquals("有新的版本", ((OptionBarItem) setting.findViewById(R.id.obi_checkNewVerson)).getOptionBarText());
            click(setting, R.id.obi_checkNewVerson);
            waitForToast("发现新版本 1.1");
        } finally {
            // Both values are reset so that later tests in the same process see no new version.
            System.clearProperty("umeng.update.version");
            AppUpdate.hasNewVersion = false; // as the next start's check would find
        }
    }

    @Test
    public void aboutShowsTheVersionAndEachAgreementLoadsItsAsset() throws Exception {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("1.0", text(about, R.id.tv_version));
        click(about, R.id.obi_checkNewVerson);
        waitForToast("当前已是最新版本");
        click(about, R.id.obj_introduce);
        AgreementActivity intro = next(about, AgreementActivity.class);
        assertEquals("file:///android_asset/about.html",
                shadowOf((WebView) intro.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
        // Agreement types 0 and 1 share the registration page, and type 3 loads the order page.
        String[][] pages = {{"0", "registeragre.html"}, {"1", "registeragre.html"}, {"3", "order_agre.html"}};
        for (String[] page : pages) {
            Intent intent = new Intent().putExtra(AgreementActivity.AGREEMENT_TYPE_KEY, page[0]);
            // Each page is a fresh activity built from an intent that carries the type under
            // AGREEMENT_TYPE_KEY.
            AgreementActivity a = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
            assertEquals("file:///android_asset/" + page[1],
                    shadowOf((WebView) a.findViewById(R.id.wv_agreement)).getLastLoadedUrl());
        }
        for (String asset : new String[]{"about.html", "registeragre.html", "order_agre.html"}) {
            // The \A delimiter makes next() return the whole asset, which must contain an h3
            // heading.
            assertTrue(new Scanner(about.getAssets().open(asset), "UTF-8").useDelimiter("\\A").next().contains("<h3>"));
        }
    }
}
