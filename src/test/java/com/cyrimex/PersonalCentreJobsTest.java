package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.cyrimex.ViewUtils.activity.CityFilterActivity;
import com.cyrimex.ViewUtils.activity.ClipPhotoActivity;
import com.cyrimex.ViewUtils.activity.MainActivity;
import com.cyrimex.ViewUtils.activity.Order_ListActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundActivity;
import com.cyrimex.ViewUtils.activity.SettingActivity;
import com.cyrimex.ViewUtils.activity.Strategy_EditorActivity;
import com.cyrimex.ViewUtils.activity.User_AccountSafeActivity;
import com.cyrimex.ViewUtils.activity.User_AssetBudsActivity;
import com.cyrimex.ViewUtils.activity.User_AssetFlowerActivity;
import com.cyrimex.ViewUtils.activity.User_AssetHoneyActivity;
import com.cyrimex.ViewUtils.activity.User_AttestationProgressActivity;
import com.cyrimex.ViewUtils.activity.User_DressActivity;
import com.cyrimex.ViewUtils.activity.User_LinkmanManageActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.activity.User_MyIntegrateActivity;
import com.cyrimex.ViewUtils.activity.User_QRCodeActivity;
import com.cyrimex.ViewUtils.activity.User_TimeManagerActivity;
import com.cyrimex.ViewUtils.fragment.Main_Fragment;
import com.cyrimex.ViewUtils.myControl.OptionBarItem;
import com.cyrimex.ViewUtils.myControl.SwitchView;
import com.cyrimex.server.AbyServer;
import com.galrivel.me.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The personal centre and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobsTest {
    private String token;

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        AppContext.getInstance().init(); // as SplashActivity does at the program's start
        token = AppDriver.register(AppDriver.newPhone(), "abc123", "小周");
        AppDriver.loginAs(token);
    }

    /** The server's record of the logged-in user. */
    private JsonObject me() {
        synchronized (AbyServer.store()) {
            return AbyServer.store().userByToken(token);
        }
    }

    private void set(String key, String value) {
        synchronized (AbyServer.store()) {
            me().addProperty(key, value);
        }
    }

    private static byte[] jpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    /** A small photo in the app's cache dir, as the album or camera leaves one. */
    private static File photo(String name) throws Exception {
        File file = new File(AppContext.getInstance().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(jpeg());
        out.close();
        return file;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Home with the 我的 tab open, once the centre shows the server's 11005 answer. */
    private MainActivity openMyTab(ActivityController<MainActivity> controller) throws Exception {
        set("aac005", "周游");
        final MainActivity main = controller.setup().get();
        main.findViewById(R.id.btn_menu_my).performClick();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text(main, R.id.tv_nikename).equals("周游");
            }
        });
        return main;
    }

    @Test
    public void personalCentreShowsTheUserAndOpensEachEntry() throws Exception {
        String avatar = JsonParser.parseString(AbyServer.handle("/aby/test", null,
                Collections.singletonMap("data", jpeg()))).getAsJsonObject().get("msg").getAsString();
        set("aac007", avatar);
        set("aac012", "2");
        final MainActivity main = openMyTab(Robolectric.buildActivity(MainActivity.class));
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) main.findViewById(R.id.iv_Gravatar)).getDrawable() != null;
            }
        });
        assertEquals("已认证", text(main, R.id.tv_certificate));
        assertEquals("审核通过", ((OptionBarItem) main.findViewById(R.id.obi_attestation)).getOptionBarText());

        Object[][] entries = {{R.id.iv_Gravatar, User_MainPageActivity.class}, {R.id.ll_userInfo, User_MainPageActivity.class},
                {R.id.tv_integral, User_MyIntegrateActivity.class}, {R.id.tv_assets_buds, User_AssetBudsActivity.class},
                {R.id.tv_assets_flower, User_AssetFlowerActivity.class}, {R.id.tv_honey, User_AssetHoneyActivity.class},
                {R.id.obi_attestation, User_AttestationProgressActivity.class},
                {R.id.obi_time_mamager, User_TimeManagerActivity.class}, {R.id.obi_strategy, Strategy_EditorActivity.class},
                {R.id.obi_linkman, User_LinkmanManageActivity.class}, {R.id.obi_my_QR_code, User_QRCodeActivity.class},
                {R.id.obi_setting, SettingActivity.class}, {R.id.tv_refund, Order_RefundActivity.class},
                {R.id.obi_all_orders, Order_ListActivity.class}};
        for (Object[] e : entries) {
            Intent intent = clicked(main, (Integer) e[0]);
            assertEquals(((Class<?>) e[1]).getName(), intent.getComponent().getClassName());
        }
        assertTrue(clicked(main, R.id.iv_Gravatar).getBooleanExtra("isSelf", false));
        assertNull(clicked(main, R.id.obi_all_orders).getStringExtra(Order_ListActivity.KEY_ORDERSTATE));
        int[] shortcuts = {R.id.tv_no_pay_order, R.id.tv_notover, R.id.tv_no_discoss};
        String[] states = {"0", "1", "3"};
        for (int i = 0; i < shortcuts.length; i++) {
            Intent intent = clicked(main, shortcuts[i]);
            assertEquals(Order_ListActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(states[i], intent.getStringExtra(Order_ListActivity.KEY_ORDERSTATE));
        }
    }

    @Test
    public void serviceSwitchIsSavedAndSwitchedBackWhenSavingFails() throws Exception {
        final MainActivity main = openMyTab(Robolectric.buildActivity(MainActivity.class));
        SwitchView service = (SwitchView) main.findViewById(R.id.view_switch);
        assertEquals(SwitchView.STATE_SWITCH_OFF, service.getState());
        service.performClick();
        waitForServer("aac213", "1");
        assertEquals(SwitchView.STATE_SWITCH_ON, service.getState());
        // the login expires on the server: saving fails, the switch goes back and says why
        String id;
        synchronized (AbyServer.store()) {
            id = AbyServer.store().tokens.remove(token);
        }
        service.performClick();
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return main.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(SwitchView.STATE_SWITCH_ON, service.getState());
        synchronized (AbyServer.store()) {
            AbyServer.store().tokens.put(token, id);
        }
        service.performClick();
        waitForServer("aac213", "0");
        assertEquals(SwitchView.STATE_SWITCH_OFF, service.getState());
    }

    @Test
    public void loggingOutHandsTheCentreBackToHome() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMyTab(controller);
        Intent settings = clicked(main, R.id.obi_setting);
        controller.pause();
        Robolectric.buildActivity(SettingActivity.class, settings).setup().get().findViewById(R.id.btn_logout).performClick();
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.findViewById(R.id.tv_nikename));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof Main_Fragment);
    }

    @Test
    public void accountInformationIsEditedAndSubmitted() throws Exception {
        set("_cert", "510104199001011234");
        set("aac205", "1");
        set("aac003", "周小游");
        AppDriver.loginAs(token);
        String oldAvatar = me().has("aac007") ? me().get("aac007").getAsString() : null;
        User_AccountSafeActivity account = Robolectric.setupActivity(User_AccountSafeActivity.class);
        String phone = me().get("_phone").getAsString();
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(account, R.id.tv_phoneNum));
        assertEquals("5101**********1234", text(account, R.id.tv_certificateNumber));
        assertEquals("身份证", text(account, R.id.tv_certificate_type));
        assertEquals("周小游", text(account, R.id.tv_real_name));

        ((TextView) account.findViewById(R.id.tv_nickName)).setText(" 游侠 ");
        account.findViewById(R.id.ll_locus_city).performClick();
        pickCity(account, "四川省");
        account.findViewById(R.id.ll_hometown_city).performClick();
        pickCity(account, "浙江省");
        assertEquals("四川省-成都市", text(account, R.id.tv_locus_city));
        assertEquals("浙江省-杭州市", text(account, R.id.tv_hometown_city));

        // avatar from the album, cropped by the system's crop screen
        account.findViewById(R.id.iv_Gravatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("avatar.jpg"))));
        Intent crop = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        account.findViewById(R.id.title_right_btn).performClick();
        waitForServer("aac005", "游侠");
        assertEquals("四川省-成都市", me().get("aac204").getAsString());
        assertEquals("浙江省-杭州市", me().get("aac203").getAsString());
        assertTrue(me().get("aac007").getAsString().startsWith("http") && !me().get("aac007").getAsString().equals(oldAvatar));
        AppDriver.waitUntil(finished(account));
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertEquals("游侠", AppContext.getInstance().getUserInfo().getNickname());
        assertEquals("浙江省-杭州市", AppContext.getInstance().getUserInfo().getHometown());
    }

    @Test
    public void dressIsEditedAndSaved() throws Exception {
        User_DressActivity dress = Robolectric.setupActivity(User_DressActivity.class);
        assertEquals("小周", text(dress, R.id.tv_name));
        dress.findViewById(R.id.tv_trait).performClick();
        ((TextView) popup(dress).findViewById(R.id.txt_content)).setText("爱爬山，爱吃火锅");
        popup(dress).findViewById(R.id.tv_sure).performClick();
        assertEquals("爱爬山，爱吃火锅", text(dress, R.id.tv_trait));

        // tags: two added, one taken off again
        dress.findViewById(R.id.ll_tags).performClick();
        View tags = popup(dress);
        for (String tag : new String[]{"摄影", "美食", "徒步"}) {
            ((TextView) tags.findViewById(R.id.txt_tag)).setText(tag);
            tags.findViewById(R.id.tv_tag_add).performClick();
        }
        ViewGroup flow = (ViewGroup) tags.findViewById(R.id.ll_tags);
        assertEquals(3, flow.getChildCount());
        flow.getChildAt(1).performClick();
        tags.findViewById(R.id.tv_sure).performClick();
        ViewGroup shown = (ViewGroup) dress.findViewById(R.id.ll_tags);
        assertEquals(2, shown.getChildCount());
        assertEquals("徒步", ((TextView) shown.getChildAt(1)).getText().toString());

        // city from the city list, filtered by what the user types
        dress.findViewById(R.id.tv_geolocation).performClick();
        Intent cityIntent = shadowOf(dress).getNextStartedActivityForResult().intent;
        CityFilterActivity cities = Robolectric.buildActivity(CityFilterActivity.class, cityIntent).setup().get();
        ((TextView) cities.findViewById(R.id.filter_edit)).setText("杭州");
        ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
        list.performItemClick(null, 0, 0);
        shadowOf(dress).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("杭州市", text(dress, R.id.tv_geolocation));

        // image from the album, cut by ClipPhotoActivity
        dress.findViewById(R.id.iv_img).performClick();
        popup(dress).findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(dress).getNextStartedActivityForResult().intent;
        shadowOf(dress).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("dress.jpg"))));
        Intent clipIntent = shadowOf(dress).getNextStartedActivityForResult().intent;
        ClipPhotoActivity clip = Robolectric.buildActivity(ClipPhotoActivity.class, clipIntent).setup().get();
        clip.findViewById(R.id.btn_sure).performClick();
        shadowOf(dress).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        dress.findViewById(R.id.title_right_btn).performClick();
        waitForServer("aac503", "爱爬山，爱吃火锅");
        assertEquals("杭州市", me().get("aac204").getAsString());
        assertEquals("摄影|徒步", me().get("aac221").getAsString());
        assertTrue(me().get("aac502").getAsString().startsWith("http"));
        AppDriver.waitUntil(finished(dress));
        assertEquals(1, shadowOf(dress).getResultCode());
    }

    @Test
    public void dressIntroductionCancelledOrClearedKeepsWhatTheServerHas() throws Exception {
        set("aac503", "旧的介绍");
        AppDriver.loginAs(token);
        User_DressActivity dress = Robolectric.setupActivity(User_DressActivity.class);
        dress.findViewById(R.id.tv_trait).performClick();
        ((TextView) popup(dress).findViewById(R.id.txt_content)).setText("不要了");
        popup(dress).findViewById(R.id.tv_cancel).performClick();
        assertFalse(shadowOf(dress.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("旧的介绍", text(dress, R.id.tv_trait));
        dress.findViewById(R.id.tv_trait).performClick();
        ((TextView) popup(dress).findViewById(R.id.txt_content)).setText("");
        popup(dress).findViewById(R.id.tv_sure).performClick();
        dress.findViewById(R.id.title_right_btn).performClick();
        AppDriver.waitUntil(finished(dress));
        assertEquals("旧的介绍", me().get("aac503").getAsString());
    }

    /** Turns the province wheel of the open city window to province and confirms its first city. */
    private static void pickCity(Activity a, String province) {
        View pop = popup(a);
        NumberPicker provinces = (NumberPicker) pop.findViewById(R.id.id_province);
        provinces.setValue(Arrays.asList(provinces.getDisplayedValues()).indexOf(province));
        pop.findViewById(R.id.btn_sure).performClick();
    }

    /** The content of the popup window that the screen showed last. */
    private static View popup(Activity a) {
        return shadowOf(a.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static Callable<Boolean> finished(final Activity a) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        };
    }

    private void waitForServer(final String key, final String value) throws Exception {
        AppDriver.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                synchronized (AbyServer.store()) {
                    return me().has(key) && value.equals(me().get(key).getAsString());
                }
            }
        });
    }
}
