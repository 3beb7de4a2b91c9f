/*
 * Drives the personal centre (the 我的 tab of MainActivity) and every screen it opens under
 * Robolectric, checking both what the screens show and what the server's store holds for the
 * logged-in user. Each test starts from a newly registered user whose token setUp keeps. The
 * helpers me, my, set and mine read and write that user's record in store(), always while holding
 * the store's lock. Screens started for a result are never run by Robolectric, so the tests take
 * the started intent, build the screen themselves where needed, and hand its result back with
 * receiveResult. Asynchronous work is awaited by polling with waitUntil, waitForServer and
 * waitForRow.
 */
package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cyrimex.server.AbyServer.store;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrimex.ViewUtils.activity.*;
import com.cyrimex.ViewUtils.fragment.Main_Fragment;
import com.cyrimex.ViewUtils.myControl.OptionBarItem;
import com.cyrimex.ViewUtils.myControl.SwitchView;
import com.cyrimex.server.AbyServer;
import com.cyrimex.server.Store;
import com.galrivel.me.R;
import com.google.gson.JsonElement;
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

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The personal centre and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobsTest extends AppDriver {
    /**
     * Login token of the user registered in setUp. me() looks the store record up by it. Removing
     * it from store().tokens makes the server reject that user's requests until it is put back, as
     * the switch test shows.
     */
    private String token;

    /**
     * Runs before every test, so each test has its own account and starts logged in. Tests that
     * change fields the app reads at login call loginAs again before opening a screen.
     */
    @Before
    public void setUp() throws Exception {
        AppContext.getInstance().init(); // as SplashActivity does at the program's start
        // register returns the new account's token. The nickname given here is what the dress
        // screen later shows as the name.
        token = register(newPhone(), "abc123", "小周");
        loginAs(token);
    }

    /**
     * The avatar field aac007 gets the URL that /aby/test returns in msg for an uploaded JPEG.
     * aac012 is set to "2" before the centre opens, so the header and the attestation row show
     * their texts for that value.
     */
    @Test
    public void personalCentreShowsTheUserAndOpensEachEntry() throws Exception {
        set("aac007", JsonParser.parseString(AbyServer.handle("/aby/test", null, Collections.singletonMap("data", jpeg())))
                .getAsJsonObject().get("msg").getAsString());
        set("aac012", "2");
        // openMyTab also sets the nickname and waits until the centre shows it, so the fields set
        // above are already loaded.
        MainActivity main = openMyTab(Robolectric.buildActivity(MainActivity.class));
        // The avatar loads asynchronously, so the test waits for a drawable before reading the
        // other views.
        waitUntil(() -> ((ImageView) main.findViewById(R.id.iv_Gravatar)).getDrawable() != null);
        assertEquals("已认证", text(main, R.id.tv_certificate));
        assertEquals("审核通过", ((OptionBarItem) main.findViewById(R.id.obi_attestation)).getOptionBarText());
        // Each pair is a view id and what its click must start. A class means that exact screen. A
        // string means Order_ListActivity opened with that order state, e.g. tv_notover must start
        // Order_ListActivity with KEY_ORDERSTATE "1".
        Object[][] entries = {{R.id.iv_Gravatar, User_MainPageActivity.class}, {R.id.ll_userInfo, User_MainPageActivity.class},
                {R.id.tv_integral, User_MyIntegrateActivity.class}, {R.id.tv_assets_buds, User_AssetBudsActivity.class},
                {R.id.tv_assets_flower, User_AssetFlowerActivity.class}, {R.id.tv_honey, User_AssetHoneyActivity.class},
                {R.id.obi_attestation, User_AttestationProgressActivity.class}, {R.id.obi_time_mamager, User_TimeManagerActivity.class},
                {R.id.obi_strategy, Strategy_EditorActivity.class}, {R.id.obi_linkman, User_LinkmanManageActivity.class},
                {R.id.obi_my_QR_code, User_QRCodeActivity.class}, {R.id.obi_setting, SettingActivity.class},
                {R.id.tv_refund, Order_RefundActivity.class}, {R.id.obi_all_orders, Order_ListActivity.class},
                {R.id.tv_no_pay_order, "0"}, {R.id.tv_notover, "1"}, {R.id.tv_no_discoss, "3"}};
        // clicked consumes each started intent, so every iteration sees only the screen started by
        // its own click.
        for (Object[] e : entries) {
            Intent intent = clicked(main, (Integer) e[0]);
            // A String in the second slot marks the three order shortcuts. Everything else is cast
            // to Class.
            boolean order = e[1] instanceof String;
            assertEquals(order ? Order_ListActivity.class.getName() : ((Class<?>) e[1]).getName(), intent.getComponent().getClassName());
            // For class entries the expected extra is null, so a non-order screen that carried an
            // order state would fail here.
            assertEquals(order ? e[1] : null, intent.getStringExtra(Order_ListActivity.KEY_ORDERSTATE));
        }
        // The avatar is clicked again to read isSelf. The default false means a missing extra
        // fails the assertion.
        assertTrue(clicked(main, R.id.iv_Gravatar).getBooleanExtra("isSelf", false));
    }

    @Test
    public void serviceSwitchIsSavedAndSwitchedBackWhenSavingFails() throws Exception {
        // A fresh user's service switch starts off.
        MainActivity main = openMyTab(Robolectric.buildActivity(MainActivity.class));
        SwitchView service = (SwitchView) main.findViewById(R.id.view_switch);
        assertEquals(SwitchView.STATE_SWITCH_OFF, service.getState());
        service.performClick();
        // The state is checked only after the store shows aac213 as "1", so the assertion sees the
        // switch after the save has completed.
        waitForServer("aac213", "1");
        assertEquals(SwitchView.STATE_SWITCH_ON, service.getState());
        // the login expires on the server: saving fails, the switch goes back and says why
        String id;
        // The removed value is the user id the token mapped to. It is kept so the mapping can be
        // restored unchanged.
        synchronized (store()) {
            id = store().tokens.remove(token);
        }
        // With the token gone, this click's save is refused. The switch must end where it was
        // before the click (on) and show the server_error toast.
        service.performClick();
        waitForToast(main.getString(R.string.server_error));
        assertEquals(SwitchView.STATE_SWITCH_ON, service.getState());
        // Putting the same token and id back lets the third click save again, so aac213 returns to
        // "0".
        synchronized (store()) {
            store().tokens.put(token, id);
        }
        service.performClick();
        waitForServer("aac213", "0");
        assertEquals(SwitchView.STATE_SWITCH_OFF, service.getState());
    }

    @Test
    public void loggingOutHandsTheCentreBackToHome() throws Exception {
        // The controller is kept so main can be paused and resumed the way the system does while
        // another screen covers it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMyTab(controller);
        Intent settings = clicked(main, R.id.obi_setting);
        // Robolectric does not pause main when it records a started screen, so the test pauses it
        // before building SettingActivity.
        controller.pause();
        open(SettingActivity.class, settings).findViewById(R.id.btn_logout).performClick();
        // Resuming after the logout lets main react to the lost login. idle then runs the work it
        // posted.
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The nickname view belongs to the centre, so its absence together with Main_Fragment in
        // main_content shows the home page replaced it.
        assertNull(main.findViewById(R.id.tv_nikename));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof Main_Fragment);
    }

    @Test
    public void accountInformationIsEditedAndSubmitted() throws Exception {
        set("_cert", "510104199001011234");
        set("aac003", "周小游");
        // _cert and aac003 are set first and the login is repeated, so the account screen reads
        // them when it opens.
        loginAs(token);
        String oldAvatar = my("aac007");
        User_AccountSafeActivity account = Robolectric.setupActivity(User_AccountSafeActivity.class);
        String phone = my("_phone");
        // The masked phone keeps the first three digits and everything from index 7. For an
        // 11-digit number such as 13812345678 that gives 138****5678.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(account, R.id.tv_phoneNum));
        // The 18-character number keeps its first and last four characters, with ten asterisks
        // between them.
        assertEquals("5101**********1234", text(account, R.id.tv_certificateNumber));
        assertEquals("周小游", text(account, R.id.tv_real_name));

        // The spaces around the nickname are typed on purpose. The store later holds "游侠", so the
        // save trims them.
        type(account, R.id.tv_nickName, " 游侠 ");
        account.findViewById(R.id.ll_locus_city).performClick();
        // pickCity confirms the first city of the chosen province, which is why the screen shows
        // 四川省-成都市.
        pickCity("四川省");
        account.findViewById(R.id.ll_hometown_city).performClick();
        pickCity("浙江省");
        assertEquals("四川省-成都市", text(account, R.id.tv_locus_city));
        assertEquals("浙江省-杭州市", text(account, R.id.tv_hometown_city));

        // avatar from the album, cut by the system's crop screen
        account.findViewById(R.id.iv_Gravatar).performClick();
        // Item 0 of the avatar dialog is the album, as the ACTION_PICK check below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = forResult(account);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album's answer is a file URI of a real JPEG in the cache dir.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("avatar.jpg"))));
        // Accepting the picked photo starts the system crop screen for a result.
        Intent crop = forResult(account);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop screen answers with a bitmap in the "data" extra. The next test shows the
        // screen uses it only when storage is mounted.
        shadowOf(account).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));

        // Set just before saving. With it mounted, the cropped avatar is uploaded and aac007
        // changes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        account.findViewById(R.id.title_right_btn).performClick();
        // The nickname is the signal that the save reached the server, so the city fields are read
        // only afterwards.
        waitForServer("aac005", "游侠");
        assertEquals("四川省-成都市", my("aac204"));
        assertEquals("浙江省-杭州市", my("aac203"));
        // The new avatar must be an http URL and differ from the one seen before editing.
        assertTrue(my("aac007").startsWith("http") && !my("aac007").equals(oldAvatar));
        // The screen finishes with RESULT_OK after saving and leaves the app's cached user info
        // updated too.
        waitUntil(account::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(account).getResultCode());
        assertEquals("游侠", AppContext.getInstance().getUserInfo().getNickname());
        assertEquals("浙江省-杭州市", AppContext.getInstance().getUserInfo().getHometown());
    }

    /**
     * Same avatar path as above, but storage is unmounted at save time. The account fields are
     * still saved and aac007 stays unchanged.
     */
    @Test
    public void withoutMountedStorageTheAccountIsSavedAndTheAvatarKept() throws Exception {
        String oldAvatar = my("aac007");
        User_AccountSafeActivity account = Robolectric.setupActivity(User_AccountSafeActivity.class);
        type(account, R.id.tv_nickName, "无卡");
        account.findViewById(R.id.iv_Gravatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(account).receiveResult(forResult(account), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("avatar.jpg"))));
        shadowOf(account).receiveResult(forResult(account), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
        // The storage state is changed only after cropping, so only the save step sees it
        // unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        account.findViewById(R.id.title_right_btn).performClick();
        waitUntil(account::isFinishing);
        assertEquals("无卡", my("aac005"));
        assertEquals(oldAvatar, my("aac007"));
    }

    @Test
    public void avatarFromACameraClosedWithoutAPhotoIsNotCut() throws Exception {
        // Item 1 of the avatar dialog starts the camera with ACTION_IMAGE_CAPTURE.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        User_AccountSafeActivity account = Robolectric.setupActivity(User_AccountSafeActivity.class);
        account.findViewById(R.id.iv_Gravatar).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = forResult(account);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera with no data must not lead on to the crop screen, so no further
        // screen may be started.
        shadowOf(account).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(account).getNextStartedActivityForResult());
    }

    @Test
    public void ownPageOpensTheDressPictureSavedAfterItOpened() throws Exception {
        // PARAM_KEY_IS_SELF true opens the user's own page, where btn_edit_dress is shown.
        User_MainPageActivity page = open(User_MainPageActivity.class,
                new Intent().putExtra(User_MainPageActivity.PARAM_KEY_IS_SELF, true));
        page.findViewById(R.id.btn_edit_dress).performClick();
        // The dress screen is only recorded, not run, so its save is imitated by writing aac502
        // directly.
        Intent dress = forResult(page);
        String picture = JsonParser.parseString(AbyServer.handle("/aby/test", null, Collections.singletonMap("data", jpeg())))
                .getAsJsonObject().get("msg").getAsString();
        set("aac502", picture); // as the dress screen's save leaves it
        // Result code 1 is what a saved dress screen returns, as dressIsEditedAndSaved checks. The
        // page must then reload the user.
        shadowOf(page).receiveResult(dress, 1, null);
        // The cached user info changing to the new URL shows the page fetched the user again after
        // the result.
        waitUntil(() -> picture.equals(AppContext.getInstance().getUserInfo().getDressImgUrl()));
        // Tapping the picture opens a viewer whose photoList holds only the new picture.
        assertEquals("[" + picture + "]", clicked(page, R.id.iv_img).getSerializableExtra("photoList").toString());
    }

    @Test
    public void dressIsEditedAndSaved() throws Exception {
        User_DressActivity dress = Robolectric.setupActivity(User_DressActivity.class);
        // The dress screen shows the nickname given at registration.
        assertEquals("小周", text(dress, R.id.tv_name));
        trait(dress, "爱爬山，爱吃火锅", R.id.tv_sure);
        assertEquals("爱爬山，爱吃火锅", text(dress, R.id.tv_trait));

        // tags: three added, one taken off again
        dress.findViewById(R.id.ll_tags).performClick();
        View tags = popup().getContentView();
        for (String tag : new String[]{"摄影", "美食", "徒步"}) {
            ((TextView) tags.findViewById(R.id.txt_tag)).setText(tag);
            tags.findViewById(R.id.tv_tag_add).performClick();
        }
        ((ViewGroup) tags.findViewById(R.id.ll_tags)).getChildAt(1).performClick();
        tags.findViewById(R.id.tv_sure).performClick();
        LinearLayout shown = (LinearLayout) dress.findViewById(R.id.ll_tags);
        // After confirming, the screen keeps two tags: 摄影 at index 0 and 徒步 at index 1.
        assertEquals(2, shown.getChildCount());
        assertEquals("徒步", ((TextView) shown.getChildAt(1)).getText().toString());

        // city from the city list, filtered by what the user types
        dress.findViewById(R.id.tv_geolocation).performClick();
        Intent cityIntent = forResult(dress);
        // The city list is built from the recorded intent and filtered by typing. Position 0 is
        // then the first city that matches.
        CityFilterActivity cities = open(CityFilterActivity.class, cityIntent);
        type(cities, R.id.filter_edit, "杭州");
        ((ListView) cities.findViewById(R.id.country_lvcountry)).performItemClick(null, 0, 0);
        // The city screen's own result code and intent are handed back to the dress screen.
        shadowOf(dress).receiveResult(cityIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertEquals("杭州市", text(dress, R.id.tv_geolocation));

        // image from the album, cut by ClipPhotoActivity
        dress.findViewById(R.id.iv_img).performClick();
        // The album item of the popup is used, and its photo is then sent to ClipPhotoActivity for
        // cutting.
        popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        shadowOf(dress).receiveResult(forResult(dress), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo("dress.jpg"))));
        Intent clipIntent = forResult(dress);
        ClipPhotoActivity clip = open(ClipPhotoActivity.class, clipIntent);
        clip.findViewById(R.id.btn_sure).performClick();
        // The clip screen's result, after btn_sure, goes back to the dress screen as its picture.
        shadowOf(dress).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        dress.findViewById(R.id.title_right_btn).performClick();
        // The introduction key is awaited first. Then the city, the tags joined with "|" (摄影|徒步)
        // and the uploaded picture URL are checked.
        waitForServer("aac503", "爱爬山，爱吃火锅");
        assertEquals("杭州市", my("aac204"));
        assertEquals("摄影|徒步", my("aac221"));
        assertTrue(my("aac502").startsWith("http"));
        waitUntil(dress::isFinishing);
        // The dress screen finishes with code 1, not RESULT_OK. The own page relies on that code.
        assertEquals(1, shadowOf(dress).getResultCode());
    }

    @Test
    public void dressIntroductionCancelledOrClearedKeepsWhatTheServerHas() throws Exception {
        set("aac503", "旧的介绍");
        loginAs(token);
        User_DressActivity dress = Robolectric.setupActivity(User_DressActivity.class);
        // Cancel closes the window and keeps the text loaded from the server.
        trait(dress, "不要了", R.id.tv_cancel);
        assertFalse(popup().isShowing());
        assertEquals("旧的介绍", text(dress, R.id.tv_trait));
        // Confirming an empty text shows the placeholder 编辑自我介绍, yet saving must leave the
        // server's introduction as it was.
        trait(dress, "", R.id.tv_sure);
        assertEquals("编辑自我介绍", text(dress, R.id.tv_trait));
        dress.findViewById(R.id.title_right_btn).performClick();
        waitUntil(dress::isFinishing);
        assertEquals("旧的介绍", my("aac503"));
    }

    @Test
    public void attestationIsSubmittedFromTheCentre() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = openMyTab(controller);
        // A fresh user is shown 未认证 on the attestation row.
        assertEquals("未认证", ((OptionBarItem) main.findViewById(R.id.obi_attestation)).getOptionBarText());
        Intent intent = clicked(main, R.id.obi_attestation);
        // Main is paused while the attestation screen is in front and resumed at the end, so the
        // row refreshes on resume.
        controller.pause();
        User_AttestationActivity attest = open(User_AttestationActivity.class, intent);
        String phone = my("_phone");
        // Unlike the account screen, the attestation screen shows the phone number unmasked.
        assertEquals(phone, text(attest, R.id.txt_phoneNum));
        attest.findViewById(R.id.btn_getVerifyCode).performClick();
        waitForToast("验证码发送成功");
        synchronized (store()) {
            // The code is read from store().codes under the store's lock, as the user would read
            // it from the text message.
            type(attest, R.id.txt_verifyCode, store().codes.get(phone)); // the text message the user reads
        }
        type(attest, R.id.txt_real_name, "周小游");
        ((Spinner) attest.findViewById(R.id.sp_sex)).setSelection(1);
        ((Spinner) attest.findViewById(R.id.sp_certificate)).setSelection(2);
        type(attest, R.id.txt_certificate_num, "510104199001011234");

        // the photo held in hand from the camera, the other two from the album
        attest.findViewById(R.id.iv_card_whole).performClick();
        popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        Intent camera = forResult(attest);
        // The camera would write to EXTRA_OUTPUT, so the test moves a photo to that path and
        // answers with null data. The screen must read the file it chose itself.
        assertTrue(photo("shot.jpg").renameTo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())));
        shadowOf(attest).receiveResult(camera, Activity.RESULT_OK, null);
        pickPhoto(attest, R.id.iv_card_after, "after.jpg");
        // A wrong photo is picked on purpose so it can be deleted and replaced below.
        pickPhoto(attest, R.id.iv_card_face, "wrong.jpg");
        // preview one, delete the wrong one and choose again
        attest.findViewById(R.id.iv_card_after).performClick();
        // Preview on a filled photo starts ImagesScanActivity. The first entry of photoList is the
        // file picked for that slot.
        popup().getContentView().findViewById(R.id.btn_preview).performClick();
        Intent preview = shadowOf(attest).getNextStartedActivity();
        assertEquals(ImagesScanActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(((List<?>) preview.getSerializableExtra("photoList")).get(0).toString().endsWith("after.jpg"));
        attest.findViewById(R.id.iv_card_face).performClick();
        // Delete clears the slot's tag, which leaves it empty again for pickPhoto.
        popup().getContentView().findViewById(R.id.btn_delete).performClick();
        assertNull(attest.findViewById(R.id.iv_card_face).getTag());
        pickPhoto(attest, R.id.iv_card_face, "face.jpg");

        Intent agreement = clicked(attest, R.id.tv_agreement);
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        // The agreement link opens AgreementActivity with agreementType "1".
        assertEquals("1", agreement.getStringExtra("agreementType"));
        ((CheckBox) attest.findViewById(R.id.ckb_agree_rule)).setChecked(true);
        // Submitting requires the agreement box to be checked first.
        attest.findViewById(R.id.title_right_btn).performClick();
        waitUntil(attest::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(attest).getResultCode());
        // After submitting, aac012 is "1" and all three photos are stored in _certimgs.
        assertEquals("1", my("aac012"));
        assertEquals("2", my("aac205"));
        assertEquals("0", my("aac004"));
        assertEquals("510104199001011234", my("_cert"));
        assertEquals(3, me().getAsJsonArray("_certimgs").size());
        // The real name also reaches the app's cached user info.
        assertEquals("周小游", AppContext.getInstance().getUserInfo().getName());
        controller.resume();
        // Resuming main refreshes the row to 审核中, matching aac012 "1".
        assertEquals("审核中", ((OptionBarItem) main.findViewById(R.id.obi_attestation)).getOptionBarText());
    }

    /**
     * aac205 "4" is shown as 驾驶证. Each change of aac012 is followed by loginAs and a newly set up
     * screen, because the screen reads the state when it opens.
     */
    @Test
    public void attestationProgressShowsTheReviewAndARejectionLeadsToAttestAgain() throws Exception {
        set("aac205", "4");
        set("_cert", "510104199001011234");
        set("aac012", "1"); // as 12000 leaves it
        loginAs(token);
        Activity progress = Robolectric.setupActivity(User_AttestationProgressActivity.class);
        assertEquals("5101**********1234", text(progress, R.id.tv_certificateNumber));
        assertEquals("驾驶证", text(progress, R.id.tv_certificate_type));
        // While under review (aac012 "1"), the failure row stays hidden.
        assertEquals(View.GONE, progress.findViewById(R.id.ll_fail_reson).getVisibility());

        set("aac012", "2"); // the reviewer passes it
        loginAs(token);
        progress = Robolectric.setupActivity(User_AttestationProgressActivity.class);
        assertEquals("已通过", text(progress, R.id.tv_audited_text));
        assertEquals(View.GONE, progress.findViewById(R.id.ll_fail_reson).getVisibility());

        set("aac012", "3"); // or rejects it; a short paper number is shown as it is
        set("_cert", "D123456");
        loginAs(token);
        progress = Robolectric.setupActivity(User_AttestationProgressActivity.class);
        assertEquals("未通过", text(progress, R.id.tv_audited_text));
        assertEquals("D123456", text(progress, R.id.tv_certificateNumber));
        assertEquals(View.VISIBLE, progress.findViewById(R.id.ll_fail_reson).getVisibility());
        // The visible failure row leads to the attestation screen to try again.
        assertEquals(User_AttestationActivity.class.getName(), clicked(progress, R.id.ll_fail_reson).getComponent().getClassName());
    }

    @Test
    public void budsAndFlowersListTheUsersInvited() throws Exception {
        // Two invited users point aac211 at this user's aac001. aac012 "0" puts one under buds and
        // "2" puts the other under flowers.
        for (String[] u : new String[][]{{"花蕾甲", "0"}, {"鲜花乙", "2"}}) {
            String t = register(newPhone(), "abc123", u[0]);
            synchronized (store()) {
                store().userByToken(t).addProperty("aac211", my("aac001"));
                store().userByToken(t).addProperty("aac012", u[1]);
            }
        }
        // Each list must show exactly its one user, so row 1 is null in both.
        Activity buds = Robolectric.setupActivity(User_AssetBudsActivity.class);
        assertEquals("花蕾甲", waitForRow(buds, R.id.lv_buds, 0, R.id.tv_name));
        assertNull(row(buds, R.id.lv_buds, 1, R.id.tv_name));
        Activity flowers = Robolectric.setupActivity(User_AssetFlowerActivity.class);
        assertEquals("鲜花乙", waitForRow(flowers, R.id.lv_buds, 0, R.id.tv_name));
        assertNull(row(flowers, R.id.lv_buds, 1, R.id.tv_name));
    }

    /**
     * Two incomes of 5 and 3 and one withdrawal of 2 give a balance of 5 + 3 − 2 = 6, shown as 6元.
     */
    @Test
    public void honeyShowsBalanceIncomeAndWithdrawals() throws Exception {
        String me = my("aac001");
        // The token returned by register is swapped for that user's aac001 inside the lock, which
        // is the id the income records use.
        String from = register(newPhone(), "abc123", "送花人");
        synchronized (store()) {
            from = store().userByToken(from).get("aac001").getAsString();
            store().honey.add(Store.obj("aac001", me, "aaz001", from, "aaz002", "5", "aaz003", "2024-05-01 10:00:00"));
            store().honey.add(Store.obj("aac001", me, "aaz001", from, "aaz002", "3", "aaz003", "2024-05-02 10:00:00"));
            store().honeyOut.add(Store.obj("aac001", me, "aaz202", "2", "aaz203", "2024-05-03 10:00:00",
                    "aaz204", "1", "aaz205", "zhou@alipay"));
        }
        Activity honey = Robolectric.setupActivity(User_AssetHoneyActivity.class);
        // Row 1 is the second income added, shown as +3.
        assertEquals("送花人", waitForRow(honey, R.id.lv_honey, 1, R.id.tv_name));
        assertEquals("+3", row(honey, R.id.lv_honey, 1, R.id.tv_count));
        waitUntil(() -> text(honey, R.id.tv_balance).equals("6元"));
        // The out tab lists the withdrawal with its account and −2. Switching back to in shows the
        // sender again at row 0.
        honey.findViewById(R.id.rbt_out).performClick();
        assertEquals("提现至zhou@alipay", waitForRow(honey, R.id.lv_honey, 0, R.id.tv_account));
        assertEquals("-2", row(honey, R.id.lv_honey, 0, R.id.tv_count));
        honey.findViewById(R.id.rbt_in).performClick();
        assertEquals("送花人", row(honey, R.id.lv_honey, 0, R.id.tv_name));
    }

    @Test
    public void pointsShowBalanceIncomeAndSpending() throws Exception {
        // Incomes of 50 and 20 and spending of 30 give a balance of 50 + 20 − 30 = 40.
        synchronized (store()) {
            store().pointsIn.add(Store.obj("aac001", my("aac001"), "aaj001", "2", "aaj003", "50", "aaj004", "2024-05-01"));
            store().pointsIn.add(Store.obj("aac001", my("aac001"), "aaj001", "3", "aaj003", "20", "aaj004", "2024-05-02"));
            store().pointsOut.add(Store.obj("aac001", my("aac001"), "aaj001", "4", "aaj003", "30", "aaj004", "2024-05-03"));
        }
        Activity points = Robolectric.setupActivity(User_MyIntegrateActivity.class);
        // aaj001 "2" is shown as 实名注册 in the in list, and "4" as 兑换 in the out list.
        assertEquals("实名注册", waitForRow(points, R.id.lv_integrate, 0, R.id.tv_title));
        assertEquals("+20", row(points, R.id.lv_integrate, 1, R.id.tv_integrateValue));
        waitUntil(() -> text(points, R.id.tv_integrate_value).equals("40"));
        points.findViewById(R.id.rbt_out).performClick();
        assertEquals("兑换", waitForRow(points, R.id.lv_integrate, 0, R.id.tv_title));
        assertEquals("-30", row(points, R.id.lv_integrate, 0, R.id.tv_integrateValue));
        // Only one spending record exists, so the out list has no second row.
        assertNull(row(points, R.id.lv_integrate, 1, R.id.tv_title));
    }

    @Test
    public void listsAnsweredWithoutTheirItemsShowNone() throws Exception {
        // Each listed act is answered with success but no list field. Every screen must then show
        // an empty list rather than fail.
        for (String act : new String[]{"16000", "16001", "16002", "50000", "50001", "14003"}) {
            serverAnswers(act, "{\"errorcode\":\"0\",\"msg\":\"查询成功\"}");
        }
        Activity buds = Robolectric.setupActivity(User_AssetBudsActivity.class);
        Activity honey = Robolectric.setupActivity(User_AssetHoneyActivity.class);
        Activity points = Robolectric.setupActivity(User_MyIntegrateActivity.class);
        Activity manage = Robolectric.setupActivity(User_LinkmanManageActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the pull-to-refresh delay
        settle();
        // Switching tabs makes honey and points query their out lists too. The same delay is then
        // waited out again.
        honey.findViewById(R.id.rbt_out).performClick();
        points.findViewById(R.id.rbt_out).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        assertNull(row(buds, R.id.lv_buds, 0, R.id.tv_name));
        assertNull(row(honey, R.id.lv_honey, 0, R.id.tv_account));
        assertNull(row(points, R.id.lv_integrate, 0, R.id.tv_title));
        assertNull(row(manage, R.id.lv_linkmans, 0, R.id.tv_linkman_name));
    }

    @Test
    public void contactsAreListedEditedAddedAndSwipedAway() throws Exception {
        // act 14000 stores one contact directly, so the list has a row to edit when it opens.
        act("/aby/user", "{\"act\":\"14000\",\"user_token\":\"" + token + "\",\"ac08\":{\"aac801\":\"张三\","
                + "\"aac802\":\"1\",\"aac804\":\"510104199001011234\",\"aac805\":\"13800000000\"}}");
        Activity manage = Robolectric.setupActivity(User_LinkmanManageActivity.class);
        assertEquals("张三", waitForRow(manage, R.id.lv_linkmans, 0, R.id.tv_linkman_name));

        ListView list = (ListView) manage.findViewById(R.id.lv_linkmans);
        list.performItemClick(null, 0, 0);
        // peek leaves the intent queued, so saveContact can later take it with forResult and hand
        // the result back to the list.
        Activity editor = open(User_linkmanEditorActivity.class, shadowOf(manage).peekNextStartedActivityForResult().intent);
        assertEquals("张三", text(editor, R.id.txt_userName));
        type(editor, R.id.txt_phone_num, "13800000009");
        saveContact(manage, editor);
        // The list reloads after the result and row 0 shows the new number.
        waitUntil(() -> "13800000009".equals(row(manage, R.id.lv_linkmans, 0, R.id.tv_phone_num)));

        // adding one after that edit starts from an empty editor
        manage.findViewById(R.id.title_right_btn).performClick();
        editor = open(User_linkmanEditorActivity.class, shadowOf(manage).peekNextStartedActivityForResult().intent);
        // The add button must open an empty editor even though an edited contact was just open.
        assertEquals("", text(editor, R.id.txt_userName));
        type(editor, R.id.txt_userName, "李四");
        ((Spinner) editor.findViewById(R.id.sp_sex)).setSelection(1);
        type(editor, R.id.txt_id_card_num, "510104199202021234");
        saveContact(manage, editor);
        waitUntil(() -> "李四".equals(row(manage, R.id.lv_linkmans, 1, R.id.tv_linkman_name)));
        assertEquals("[张三/13800000009/1, 李四//0]", mine(store().contacts, "aac801", "aac805", "aac802"));

        // swipe the first row to the left and tap its delete button
        View first = list.getChildAt(0);
        // The touch starts 10 px from the row's right edge, at its vertical centre.
        float x = first.getWidth() - 10, y = first.getTop() + first.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < actions.length; k++) {
            // The events run at 0, 50, 100 and 150 ms. Math.min caps the move at 200 px left, so
            // the up event lands where the last move ended.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * k, actions[k], x - Math.min(k, 2) * 100, y, 0));
        }
        // A positive scrollX means the row slid left and revealed its menu. Child 1's first child
        // is the delete button.
        assertTrue(first.getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) first).getChildAt(1)).getChildAt(0).performClick();
        // Confirming the dialog deletes the contact. The list then shrinks to one row and only 李四
        // remains in the store.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> row(manage, R.id.lv_linkmans, 1, R.id.tv_linkman_name) == null);
        assertEquals("李四", row(manage, R.id.lv_linkmans, 0, R.id.tv_linkman_name));
        assertEquals("[李四//0]", mine(store().contacts, "aac801", "aac805", "aac802"));
    }

    @Test
    public void scheduleShowsTheMonthAndSavesADay() throws Exception {
        // Day 10 of the current month. act 17001 stores one busy day with its yyyyMM month and a
        // note.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 10);
        act("/aby/user", "{\"act\":\"17001\",\"user_token\":\"" + token + "\",\"ac04\":[{\"aac401\":\""
                + new SimpleDateFormat("yyyyMM").format(day.getTime()) + "\",\"aac402\":\"10\",\"aac406\":"
                + day.getTimeInMillis() + ",\"aac405\":\"带团去九寨沟\",\"aac403\":\"1\"}]}");
        Activity schedule = Robolectric.setupActivity(User_TimeManagerActivity.class);
        assertEquals(new SimpleDateFormat("yyyy年M月").format(day.getTime()), text(schedule, R.id.Top_Date));
        GridView grid = (GridView) schedule.findViewById(R.id.calendar_grid);
        day.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts from Sunday as 1. If the 1st falls on a Wednesday (4), there are 3
        // blank cells and day 10 sits at cell 3 + 9 = 12.
        int before = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY; // blank cells before the 1st
        waitUntil(() -> cell(grid, before + 9).equals("10\n忙"));

        // Cell before + 14 is day 15.
        grid.performItemClick(null, before + 14, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The radio button with id 2 marks the day busy. The second child of its grandparent is
        // the note field.
        RadioButton busy = (RadioButton) dialog.findViewById(2);
        busy.setChecked(true);
        ((TextView) ((ViewGroup) busy.getParent().getParent()).getChildAt(1)).setText("接机");
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming updates the cell and the warning line at once. The save button then writes
        // both days to the store.
        assertEquals("15\n忙", cell(grid, before + 14));
        assertEquals("接机", text(schedule, R.id.tv_warning));
        schedule.findViewById(R.id.title_right_btn).performClick();
        waitForToast("日程已保存");
        assertEquals("[10/1/带团去九寨沟, 15/1/接机]", mine(store().schedules, "aac402", "aac403", "aac405"));
    }

    @Test
    public void qrCodeShowsTheImageAndTheInviteCode() throws Exception {
        Activity qr = Robolectric.setupActivity(User_QRCodeActivity.class);
        // The invite code must equal the stored aac210 and the QR image must have loaded. Both are
        // polled together.
        waitUntil(() -> text(qr, R.id.tv_invite_code).equals(my("aac210"))
                && ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() != null);
    }

    // ---- helpers

    /** Home with the 我的 tab open, once the centre shows the server's 11005 answer. */
    private MainActivity openMyTab(ActivityController<MainActivity> controller) throws Exception {
        set("aac005", "周游");
        // setup runs the full create, start and resume sequence before the tab is clicked.
        MainActivity main = controller.setup().get();
        main.findViewById(R.id.btn_menu_my).performClick();
        // The test waits for the nickname set just above, so the centre has shown the server's
        // answer.
        waitUntil(() -> text(main, R.id.tv_nikename).equals("周游"));
        return main;
    }

    /** The server's record of the logged-in user. */
    private JsonObject me() {
        // Callers read and change the returned record while the lock is held.
        synchronized (store()) {
            return store().userByToken(token);
        }
    }

    /**
     * Missing keys and JSON nulls both give null, so waitForServer keeps polling until the key
     * exists with the expected value.
     */
    private String my(String key) {
        synchronized (store()) {
            JsonElement e = me().get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /**
     * addProperty replaces any existing value of the key.
     */
    private void set(String key, String value) {
        synchronized (store()) {
            me().addProperty(key, value);
        }
    }

    private void waitForServer(String key, String value) throws Exception {
        // value.equals is called on the expected value, so a null from my simply compares false.
        waitUntil(() -> value.equals(my(key)));
    }

    /** The server's records of the logged-in user (by _owner), each as its values of keys joined by "/". */
    private String mine(List<JsonObject> records, String... keys) {
        // Java locks are reentrant, so calling my inside this synchronized block does not
        // deadlock.
        List<String> found = new ArrayList<>();
        synchronized (store()) {
            for (JsonObject r : records) {
                if (r.get("_owner").getAsString().equals(my("aac001"))) {
                    StringBuilder b = new StringBuilder();
                    for (String k : keys) {
                        // Values are joined with "/", so an empty value leaves two slashes side by
                        // side, as in 李四//0.
                        b.append(b.length() == 0 ? "" : "/").append(r.get(k).getAsString());
                    }
                    found.add(b.toString());
                }
            }
        }
        // List.toString gives the bracketed, comma-separated form the tests compare against.
        return found.toString();
    }

    /** A small photo in the app's cache dir, as the album or the camera leaves one. */
    private static File photo(String name) throws Exception {
        // A file of the same name is overwritten. The tests rely on the file name, e.g. preview
        // checks that the path ends with after.jpg.
        File file = new File(AppContext.getInstance().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg());
        }
        return file;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the screen through create, start and resume with the given intent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view and returns the screen it starts (null for none). */
    private static Intent clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper first runs work the click posted, so a screen started that way is
        // recorded too.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each click's screen is read
        // once.
        return shadowOf(a).getNextStartedActivity();
    }

    private static Intent forResult(Activity a) {
        // This also removes the intent from the queue. It would throw if no screen was started for
        // a result.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** Opens the dress screen's introduction window, types text and taps button (tv_sure or tv_cancel). */
    private static void trait(Activity dress, String text, int button) {
        // popup() is asked again for each step, so the window found is the one currently open.
        dress.findViewById(R.id.tv_trait).performClick();
        ((TextView) popup().getContentView().findViewById(R.id.txt_content)).setText(text);
        popup().getContentView().findViewById(button).performClick();
    }

    /** Turns the province wheel of the open city window to province and confirms its first city. */
    private static void pickCity(String province) {
        NumberPicker provinces = (NumberPicker) popup().getContentView().findViewById(R.id.id_province);
        // The province's index in the displayed values is used as the wheel value.
        provinces.setValue(Arrays.asList(provinces.getDisplayedValues()).indexOf(province));
        popup().getContentView().findViewById(R.id.btn_sure).performClick();
    }

    /** Taps an empty photo of the attestation and picks a new photo from the album. */
    private static void pickPhoto(Activity a, int id, String name) throws Exception {
        a.findViewById(id).performClick();
        popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // Answers the album pick with a file URI of a fresh JPEG written by photo.
        shadowOf(a).receiveResult(forResult(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(name))));
    }

    /** Saves the contact editor and hands its result back to the list. */
    private static void saveContact(Activity manage, Activity editor) throws Exception {
        editor.findViewById(R.id.btn_submit).performClick();
        // The editor must finish with RESULT_OK. Only then is the list's started intent taken and
        // answered OK.
        waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        shadowOf(manage).receiveResult(forResult(manage), Activity.RESULT_OK, null);
    }

    /** What row pos of the list shows in its view id, or null while the list is shorter. */
    private static String row(Activity a, int list, int pos, int id) {
        ListView lv = (ListView) a.findViewById(list);
        // A row view is built through the adapter with no recycled view, so it reads adapter data
        // even if the ListView has not laid out. A null or short adapter gives null.
        View v = lv.getAdapter() == null || lv.getAdapter().getCount() <= pos ? null : lv.getAdapter().getView(pos, null, lv).findViewById(id);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private static String waitForRow(Activity a, int list, int pos, int id) throws Exception {
        // The list loads after a 300 ms delay, so that time is first run on the main looper before
        // polling for the row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the pull-to-refresh delay
        waitUntil(() -> row(a, list, pos, id) != null);
        return row(a, list, pos, id);
    }

    private static String cell(GridView grid, int pos) {
        // Builds the cell's view through the adapter and reads its text, e.g. "10\n忙" for a busy
        // day 10.
        return ((TextView) grid.getAdapter().getView(pos, null, grid)).getText().toString();
    }
}
