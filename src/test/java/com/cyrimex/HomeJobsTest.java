/*
 * Exercises the home list, its slideshow and person filter, a user's page, the friends tab and the
 * avatar viewer end to end under Robolectric, with the app talking to AbyServer. Each test builds
 * its data through server acts or by editing AbyServer.store() under the store's own lock. It
 * opens the home screen through the splash screen with home(), drives views and waits with until()
 * for answers that arrive asynchronously. seed, names and shown line up server records with list
 * rows: seed returns users newest first, the order the home list shows them, so nicknames compare
 * position by position.
 */
package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrimex.ViewUtils.activity.CityFilterActivity;
import com.cyrimex.ViewUtils.activity.ImagesScanActivity;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.MainActivity;
import com.cyrimex.ViewUtils.activity.PersonFilterActivity;
import com.cyrimex.ViewUtils.activity.PictureViewer;
import com.cyrimex.ViewUtils.activity.SplashActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.zoom.PhotoView;
import com.cyrimex.data.model.PersonFilterModel;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.server.AbyServer;
import com.cyrimex.server.Store;
import com.galrivel.me.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** Issue 6: the home list, its slideshow and filter, a user's page, the friends tab, the avatar picture. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppDriver {
    /**
     * Twelve new users fill more than one page: the first load holds exactly the ten newest, and
     * scrolling to the last row loads the next page. The back-to-top view returns to position 0,
     * and a pull-down drag on custom_view reloads from page one, so a user registered meanwhile
     * leads and the list drops back to ten rows.
     */
    @Test
    public void homeListPagesGoesBackToTopAndRefreshes() throws Exception {
        List<String> mine = names(seed("翻页", 12, null));
        MainActivity main = home();
        final ListView lv = main.findViewById(R.id.lv);
        assertEquals(mine.subList(0, 10), shown(lv));
        lv.smoothScrollToPosition(lv.getCount() - 1);
        until(() -> shown(lv).size() > 10);
        // Only the first twelve rows are compared, because the next page may also carry older
        // users registered before this test.
        assertEquals(mine, shown(lv).subList(0, 12));
        final View backTop = main.findViewById(R.id.tv_backTop);
        assertEquals(View.VISIBLE, backTop.getVisibility());
        backTop.performClick();
        until(() -> lv.getFirstVisiblePosition() == 0);
        String newest = names(seed("翻页新", 1, null)).get(0);
        // The drag goes down from y 60 to y 400 on custom_view and starts a refresh; drag shows
        // the event sequence.
        drag(main.findViewById(R.id.custom_view), 100, 60, 100, 400);
        until(() -> shown(lv).get(0).equals(newest));
        assertEquals(10, shown(lv).size());
    }

    /**
     * A second home screen first shows the rows kept from the earlier load, captured in kept
     * before the newer user existed, and then replaces them with the server's answer led by that
     * user.
     */
    @Test
    public void homeShowsTheKeptListBeforeTheServerAnswers() throws Exception {
        seed("缓存", 2, null);
        List<String> kept = shown((ListView) home().findViewById(R.id.lv));
        String newest = names(seed("缓存新", 1, null)).get(0);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ListView lv = again.findViewById(R.id.lv);
        // This check runs straight after setup, before any wait, so the rows can only come from
        // what was kept.
        assertEquals(kept, shown(lv));
        until(() -> shown(lv).get(0).equals(newest));
    }

    /**
     * Position 1 is the first row under the header and, since seed returns newest first, holds the
     * user seeded here; the child index is that position minus the first visible position.
     */
    @Test
    public void rowOpensTheUserPageAndItsChatButtonAsksForTheChat() throws Exception {
        JsonObject user = seed("行", 1, null).get(0);
        MainActivity main = home();
        ListView lv = main.findViewById(R.id.lv);
        View row = lv.getChildAt(1 - lv.getFirstVisiblePosition());
        lv.performItemClick(row, 1, lv.getItemIdAtPosition(1));
        Intent page = next(main, User_MainPageActivity.class).getIntent();
        assertEquals(user.get("aac001").getAsString(), page.getStringExtra("UserID"));
        assertEquals(user.get("aac005").getAsString(), page.getStringExtra("UserNickname"));
        assertEquals(((UserModel) lv.getItemAtPosition(1)).getGravatar(), page.getStringExtra("UserGravatar"));
        // With no one logged in, the chat button leads to the login screen; after logging in, the
        // same row's button opens a chat aimed at that user.
        row.findViewById(R.id.iv_comment).performClick();
        started(main, LoginActivity.class);
        loginAs(register(newPhone(), "abc123", "访客"));
        row.findViewById(R.id.iv_comment).performClick();
        assertChat(started(main), user);
    }

    /** A row bound to a man, then reused for a user who gave no sex, shows no sex icon. */
    @Test
    public void aReusedRowShowsNoSexIconForAUserWithoutSex() throws Exception {
        // users.get(0) is the newest user and so shows at position 1; removing aac004 from its
        // stored record leaves it without a sex, while the older user at position 2 keeps one.
        List<JsonObject> users = seed("无性别", 2, null);
        synchronized (AbyServer.store()) {
            AbyServer.store().users.get(users.get(0).get("aac001").getAsString()).remove("aac004");
        }
        ListView lv = home().findViewById(R.id.lv);
        View man = row(lv, 2);
        assertNotNull(((ImageView) man.findViewById(R.id.iv_sex)).getDrawable());
        // getView rebinds the position-2 view to the position-1 user, so any icon left from the
        // first binding would show up here.
        assertNull(((ImageView) lv.getAdapter().getView(1, man, lv).findViewById(R.id.iv_sex)).getDrawable());
    }

    @Test
    public void slideshowShowsTheA0001Entries() throws Exception {
        // Two slides are added around whatever the store already holds: one first with a link, one
        // last with an empty url.
        String base = AbyServer.baseUrl();
        synchronized (AbyServer.store()) {
            AbyServer.store().slides.add(0, Store.obj("imgurl", base + "/aby/files/ad1.jpg", "url", "http://example.com/ad1"));
            AbyServer.store().slides.add(Store.obj("imgurl", base + "/aby/files/ad2.jpg", "url", ""));
        }
        // The expected count comes from the server's own A0001 answer, so slides already in the
        // store do not break the check.
        final int n = act("/aby/sysdict", "{\"act\":\"A0001\",\"chanel\":\"1\",\"city\":\"\"}")
                .getAsJsonArray("imglist").size();
        MainActivity main = home();
        final ViewPager pager = main.findViewById(R.id.viewPager);
        until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == n);
        assertEquals(n, AbyRuntime.getInstance().getSlideImageCache().getSlideImageList().size());
        assertEquals(n, ((ViewGroup) main.findViewById(R.id.dotLayout)).getChildCount());
        // Page 0 is the slide inserted at index 0, so its click must open that slide's url with
        // ACTION_VIEW.
        pager.getChildAt(0).performClick();
        Intent ad = started(main);
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        assertEquals("http://example.com/ad1", ad.getDataString());
    }

    @Test
    public void filterReloadsTheListFromPageOneAndPagesOnInIt() throws Exception {
        // Twelve users get hometown 乌海市 and one later user gets none; as the newest, 不在乌海0 leads
        // the unfiltered list.
        List<String> mine = names(seed("筛选", 12, "乌海市"));
        seed("不在乌海", 1, null);
        MainActivity main = home();
        final ListView lv = main.findViewById(R.id.lv);
        assertEquals("不在乌海0", shown(lv).get(0));
        main.findViewById(R.id.btn_person_filter).performClick();
        // Results are passed by hand: each screen is built from the captured intent, and its
        // result is fed back with receiveResult, first city to filter, then filter to home.
        ShadowActivity.IntentForResult toFilter = shadowOf(main).getNextStartedActivityForResult();
        PersonFilterActivity filter = Robolectric.buildActivity(PersonFilterActivity.class, toFilter.intent).setup().get();
        filter.findViewById(R.id.rb_sex_m).performClick();
        filter.findViewById(R.id.btn_age).performClick();
        PopupWindow ages = popup();
        Button age = ages.getContentView().findViewById(R.id.item_age_18to22);
        age.performClick();
        // Picking an age closes the popup and copies the button's text into tv_age_filter.
        assertFalse(ages.isShowing());
        assertEquals(age.getText(), ((TextView) filter.findViewById(R.id.tv_age_filter)).getText());
        filter.findViewById(R.id.btn_hometown_city).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(filter).getNextStartedActivityForResult();
        CityFilterActivity city = Robolectric.buildActivity(CityFilterActivity.class, toCity.intent).setup().get();
        ((EditText) city.findViewById(R.id.filter_edit)).setText("乌海");
        ListView cities = city.findViewById(R.id.country_lvcountry);
        shadowOf(cities).performItemClick(0);
        shadowOf(filter).receiveResult(toCity.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
        assertEquals("乌海市", text(filter, R.id.tv_hometown_city));
        filter.findViewById(R.id.title_right_btn).performClick();
        assertTrue(filter.isFinishing());
        shadowOf(main).receiveResult(toFilter.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // After the filter result, the list restarts at page one with only the ten newest matches,
        // and the next page brings the other two, with no unmatched user among them.
        until(() -> shown(lv).equals(mine.subList(0, 10)));
        lv.smoothScrollToPosition(lv.getCount() - 1);
        until(() -> shown(lv).size() > 10);
        assertEquals(mine, shown(lv));
    }

    @Test
    public void ageWindowClosedByItsBackgroundKeepsTheAgePicked() throws Exception {
        // The age popup is opened twice; the second time it is dismissed by a click on its parent
        // view, which leaves the earlier pick of 18 to 22 in place.
        PersonFilterActivity filter = Robolectric.setupActivity(PersonFilterActivity.class);
        filter.findViewById(R.id.btn_age).performClick();
        popup().getContentView().findViewById(R.id.item_age_18to22).performClick();
        filter.findViewById(R.id.btn_age).performClick();
        popup().getContentView().findViewById(R.id.parent).performClick();
        assertFalse(popup().isShowing());
        filter.findViewById(R.id.title_right_btn).performClick();
        PersonFilterModel picked = shadowOf(filter).getResultIntent().getParcelableExtra(PersonFilterActivity.KEY_FILTER_DATA);
        // The model comes back in the result intent under KEY_FILTER_DATA.
        assertEquals("[18, 22]", Arrays.toString(picked.getAge()));
    }

    @Test
    public void userPageShowsTheirPostsAndFollowsAndUnfollows() throws Exception {
        // The viewer registers first and 小李 after, so 小李 is the newest user and sits at list
        // position 1, the row clicked below.
        String me = register(newPhone(), "abc123", "看客");
        loginAs(me);
        String token = register(newPhone(), "abc123", "小李");
        for (String text : new String[] {"第一篇", "第二篇"}) {
            // Each 20000 act posts a note as 小李; the page lists them newest first, 第二篇 before 第一篇.
            act("/aby/travelnotes", "{\"act\":\"20000\",\"user_token\":\"" + token
                    + "\",\"ay01\":{\"aay002\":\"游记\",\"aay003\":\"" + text + "\"}}");
        }
        JsonObject him = info(token);
        final String id = him.get("aac001").getAsString();
        MainActivity main = home();
        ListView rows = main.findViewById(R.id.lv);
        rows.performItemClick(rows.getChildAt(1 - rows.getFirstVisiblePosition()), 1, 0);
        final User_MainPageActivity page = next(main, User_MainPageActivity.class);
        assertEquals("小李", text(page, R.id.tv_nikename));
        final ListView lv = page.findViewById(R.id.lv_page);
        // The notes sit at positions 2 and 3 while the count less the headers is 2, so the page's
        // list has two header views.
        until(() -> lv.getCount() - lv.getHeaderViewsCount() == 2);
        assertEquals("第二篇", ((TravelModel) lv.getItemAtPosition(2)).getTravelContent());
        assertEquals("第一篇", ((TravelModel) lv.getItemAtPosition(3)).getTravelContent());
        until(() -> "小李的主页".equals(text(page, R.id.titleName)));
        final Button concern = page.findViewById(R.id.btn_concern);
        // The follow button's tag flips between 0 and 1 once each click's answer arrives, and the
        // store's follow set is checked after each flip.
        until(() -> concern.isEnabled() && "0".equals(concern.getTag()));
        concern.performClick();
        until(() -> "1".equals(concern.getTag()));
        assertTrue(follows(me).contains(id));
        concern.performClick();
        until(() -> "0".equals(concern.getTag()));
        assertFalse(follows(me).contains(id));
        // The avatar opens the image scan screen, and the chat label opens a chat with 小李.
        page.findViewById(R.id.iv_Gravatar).performClick();
        started(page, ImagesScanActivity.class);
        page.findViewById(R.id.tv_chat).performClick();
        assertChat(started(page), him);
    }

    @Test
    public void friendsTabListsWhomIFollowUnfollowsBySwipeAndOpensTheChat() throws Exception {
        String me = register(newPhone(), "abc123", "我");
        // Each 15000 act with a friend's id in aac701 adds that user to my follows, which
        // follows(me) confirms at the end.
        for (JsonObject friend : seed("好友", 2, null)) {
            act("/aby/user", "{\"act\":\"15000\",\"user_token\":\"" + me + "\",\"aac701\":\""
                    + friend.get("aac001").getAsString() + "\"}");
        }
        loginAs(me);
        MainActivity main = home();
        main.findViewById(R.id.btn_menu_xunmi).performClick();
        // Idling the main looper lets the tab switch finish before the friends list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView lv = main.findViewById(R.id.lv_friends);
        // Waiting on the child count too means both rows are laid out, since row 1's top and
        // height are used for the swipe.
        until(() -> lv.getCount() == 2 && lv.getChildCount() == 2);
        UserModel first = (UserModel) lv.getItemAtPosition(0);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        assertChat(started(main), info(first));
        final String second = ((UserModel) lv.getItemAtPosition(1)).getUserId();
        View row = lv.getChildAt(1);
        float y = row.getTop() + row.getHeight() / 2f;
        // A leftward drag along the middle of row 1, from 10 px inside the right edge to x 10;
        // then the first view inside the row's second child is clicked, which unfollows that user.
        drag(lv, lv.getWidth() - 10, y, 10, y);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
        // The remaining row is the first friend, and the store no longer lists the second among my
        // follows.
        until(() -> lv.getCount() == 1);
        assertEquals(first.getUserId(), ((UserModel) lv.getItemAtPosition(0)).getUserId());
        assertFalse(follows(me).contains(second));
    }

    @Test
    public void listsAndAUsersPageReportAnswersTheyCannotUse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        seed("答复", 1, null);
        loginAs(register(newPhone(), "abc123", "我"));
        // a friends answer without its list is an empty list
        serverAnswers("15002", "{\"errorcode\":\"0\",\"msg\":\"查询成功\"}");
        // The 15002 answer carries no list, and the friends list shows zero rows instead of
        // failing.
        MainActivity main = home();
        main.findViewById(R.id.btn_menu_xunmi).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) main.findViewById(R.id.lv_friends)).getCount());
        // a home list answer without its list
        serverAnswers("11004", "{\"errorcode\":\"0\",\"msg\":\"查询成功\"}");
        // A fresh home screen now gets an 11004 answer without its list and reports 没有符合条件的数据.
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> "没有符合条件的数据".equals(ShadowToast.getTextOfLatestToast()));
        // an error page instead of the home list, and instead of a user's profile, or no answer at all
        serverAnswers("11004", "<html>502 Bad Gateway</html>");
        // An HTML error page where JSON is expected shows the server_error text.
        Robolectric.buildActivity(MainActivity.class).setup();
        until(() -> app.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        // The same intent is reused three times: for id 0, which the server does not know, then
        // for a real id with 11008 answered by an error page, then with no answer at all, which
        // shows server_dont_access.
        Intent page = new Intent(app, User_MainPageActivity.class).putExtra(User_MainPageActivity.USER_ID_KEY, "0");
        Robolectric.buildActivity(User_MainPageActivity.class, page).setup();
        waitForToast("用户不存在");
        String id = seed("主页", 1, null).get(0).get("aac001").getAsString();
        page.putExtra(User_MainPageActivity.USER_ID_KEY, id);
        serverAnswers("11008", "<html>502 Bad Gateway</html>");
        Robolectric.buildActivity(User_MainPageActivity.class, page).setup();
        waitForToast(app.getString(R.string.server_error));
        serverAnswers("11008", null);
        Robolectric.buildActivity(User_MainPageActivity.class, page).setup();
        waitForToast(app.getString(R.string.server_dont_access));
    }

    @Test
    public void rowAvatarShowsThePicture() throws Exception {
        String token = register(newPhone(), "abc123", "头像");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 7 by 5 PNG is sent as the aac007 file part of an 11006 request made straight to
        // AbyServer.handle, so the newest user, 头像, gets an avatar.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", png);
        AbyServer.handle("/aby/user", Collections.singletonMap("data",
                "{\"act\":\"11006\",\"user_token\":\"" + token + "\",\"userinfo\":{}}"),
                Collections.singletonMap("aac007", png.toByteArray()));
        MainActivity main = home();
        ListView lv = main.findViewById(R.id.lv);
        lv.getChildAt(1 - lv.getFirstVisiblePosition()).findViewById(R.id.iv_Gravatar).performClick();
        PictureViewer viewer = next(main, PictureViewer.class);
        // The viewer gets the stored aac007 value as imgUrl.
        assertEquals(info(token).get("aac007").getAsString(), viewer.getIntent().getStringExtra("imgUrl"));
        final List<View> found = new ArrayList<>();
        // The PhotoView is found by walking the content view; a bitmap width of 7 shows the
        // uploaded picture itself was decoded.
        collect(viewer.findViewById(android.R.id.content), found);
        until(() -> ((PhotoView) found.get(0)).getDrawable() instanceof BitmapDrawable);
        assertEquals(7, ((BitmapDrawable) ((PhotoView) found.get(0)).getDrawable()).getBitmap().getWidth());
    }

    /** Main_Fragment.error() resets isLoading: after a failed load (no network) a later refresh still runs. */
    @Test
    public void aFailedLoadDoesNotStopLaterRefreshes() throws Exception {
        MainActivity main = home();
        final ListView lv = main.findViewById(R.id.lv);
        // The current network info is kept for restoring; with null, the app sees no network, and
        // the pull fails with network_not_connect.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        drag(main.findViewById(R.id.custom_view), 100, 60, 100, 400);
        until(() -> main.getString(R.string.network_not_connect).equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(cm).setActiveNetworkInfo(network);
        String newest = names(seed("断网后", 1, null)).get(0);
        // A second pull after the network returns must still reach the server and bring the new
        // user to the top.
        drag(main.findViewById(R.id.custom_view), 100, 60, 100, 400);
        until(() -> shown(lv).get(0).equals(newest));
    }

    /** UserInfoAdapter masks only the middle of the phone number, even where those digits repeat. */
    @Test
    public void ownInfoTabMasksOnlyTheMiddleOfThePhoneNumber() throws Exception {
        // The number is 1371371 followed by the digits of a fresh phone from index 7, so 137 also
        // appears right after the masked part; with digits 5678 the number 13713715678 must read
        // 137****5678.
        String digits = newPhone().substring(7);
        loginAs(register("1371371" + digits, "abc123", "本人"));
        MainActivity main = home();
        main.findViewById(R.id.btn_menu_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_userInfo).performClick();
        User_MainPageActivity page = next(main, User_MainPageActivity.class);
        page.findViewById(R.id.rb_userinfo).performClick();
        ListView lv = page.findViewById(R.id.lv_page);
        // The row at the first position after the headers is built straight through the adapter to
        // read its phone field.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertTrue(text(row, R.id.tv_phoneNum).startsWith("137****" + digits));
    }

    /** Launcher to home (no first run), then the first page of the list. */
    private static MainActivity home() throws Exception {
        // First run is switched off, so the splash screen goes on to MainActivity.
        AppContext.getInstance().setFirstRun(false);
        MainActivity main = next(Robolectric.setupActivity(SplashActivity.class), MainActivity.class);
        final ListView lv = main.findViewById(R.id.lv);
        // The count is taken right after setup; waiting for it to grow means the first answer's
        // rows have arrived.
        final int before = lv.getCount();
        until(() -> lv.getCount() > before);
        return main;
    }

    private static void assertChat(Intent chat, JsonObject user) {
        // A chat intent carries a rong URI whose targetId and title query parameters must equal
        // the user's aac001 and aac005.
        Uri uri = chat.getData();
        assertEquals("rong", uri.getScheme());
        assertEquals(user.get("aac001").getAsString(), uri.getQueryParameter("targetId"));
        assertEquals(user.get("aac005").getAsString(), uri.getQueryParameter("title"));
    }

    /** A finger drag from (x0, y0) to (x1, y1). */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        // All events share the down time t; the ten moves are 10 ms apart, each a tenth further
        // along, and the up comes at t + 110. From y 60 to 400 the y steps are 34 px: 94, 128, and
        // so on up to 400.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** Registers n users named prefix0.. (hometown set when given); returns their userinfo, newest first. */
    private static List<JsonObject> seed(String prefix, int n, String hometown) throws Exception {
        List<JsonObject> users = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String token = register(newPhone(), "abc123", prefix + i);
            if (hometown != null) {
                // Hometown is written through 11006 as aac203 before the record is read back, so
                // the returned userinfo includes it.
                act("/aby/user", "{\"act\":\"11006\",\"user_token\":\"" + token
                        + "\",\"userinfo\":{\"aac203\":\"" + hometown + "\"}}");
            }
            // Inserting each user at index 0 puts the list newest first, the home list's own
            // order.
            users.add(0, info(token));
        }
        return users;
    }

    private static JsonObject info(String token) {
        return act("/aby/user", "{\"act\":\"11005\",\"user_token\":\"" + token + "\"}")
                .getAsJsonObject("userinfo");
    }

    private static JsonObject info(UserModel user) {
        // Only aac001 and aac005 are filled, the two fields assertChat reads.
        JsonObject o = new JsonObject();
        o.addProperty("aac001", user.getUserId());
        o.addProperty("aac005", user.getNickname());
        return o;
    }

    private static List<String> names(List<JsonObject> users) {
        List<String> names = new ArrayList<>();
        for (JsonObject u : users) {
            names.add(u.get("aac005").getAsString());
        }
        return names;
    }

    /** The nicknames of the rows that the home list holds, below its header. */
    private static List<String> shown(ListView lv) {
        List<String> names = new ArrayList<>();
        // Starting after the header views makes index 0 of the result the first user row.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
            names.add(((UserModel) lv.getItemAtPosition(i)).getNickname());
        }
        return names;
    }

    private static java.util.Set<String> follows(String token) {
        // The id is looked up and the set copied under the store lock, so the returned set does
        // not change with later follows.
        synchronized (AbyServer.store()) {
            String id = AbyServer.store().userByToken(token).get("aac001").getAsString();
            return new java.util.HashSet<>(AbyServer.store().follows.get(id));
        }
    }

    private static void collect(View v, List<View> found) {
        // Collects depth first, so found.get(0) is the first PhotoView in layout order.
        if (v instanceof PhotoView) {
            found.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }
}
