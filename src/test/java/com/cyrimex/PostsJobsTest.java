/*
 * Drives the post feed, post detail, post writing, image viewer, strategy draft and feedback
 * screens under Robolectric against the in-process AbyServer, then reads that server's store to
 * check what the app sent. The helpers post, comment, picture and user seed the server directly
 * through its acts before a screen opens, so each test builds the server state it relies on.
 * MediaStoreProvider is registered per test under the "media" authority so the album picker and
 * the feedback picker find pictures that albumPicture writes to disk. Store reads hold the store's
 * lock, which the server also takes while it answers, and waitUntil polls until asynchronous
 * answers reach the screen.
 */
package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyrimex.ViewUtils.activity.FeedBackActivity;
import com.cyrimex.ViewUtils.activity.ImagesScanActivity;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.MainActivity;
import com.cyrimex.ViewUtils.activity.RecordsTravelActivity;
import com.cyrimex.ViewUtils.activity.Strategy_DetailActivity;
import com.cyrimex.ViewUtils.activity.Strategy_EditorActivity;
import com.cyrimex.ViewUtils.activity.Strategy_ItemEditorActivity;
import com.cyrimex.ViewUtils.activity.Strategy_ListActivity;
import com.cyrimex.ViewUtils.activity.TushuoDetailActivity;
import com.cyrimex.ViewUtils.activity.TushuoListActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.activity.imagechose.ImageFileActivity;
import com.cyrimex.data.model.StrategyModel;
import com.cyrimex.data.model.TravelModel;
import com.cyrimex.server.AbyServer;
import com.cyrimex.server.Store;
import com.galrivel.me.R;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Issue 8: Discover, the posts feed, a post's detail, writing a post, images, strategy drafts, feedback. */
@RunWith(RobolectricTestRunner.class)
public class PostsJobsTest extends AppDriver {
    /**
     * Runs before every test, so each screen opens on application state already set up the way a
     * normal start leaves it.
     */
    @Before
    public void setUp() {
        // what SplashActivity does on every start before these screens can open
        AppContext.getInstance().init();
    }

    /**
     * Each call registers a new phone number with a fixed password and returns the token that
     * register hands back, so two calls with the same nickname still make two users.
     */
    private static String user(String nickname) throws Exception {
        return register(newPhone(), "abc123", nickname);
    }

    /** Posts text through act 20000 as token's user and returns the post number. */
    private static String post(String token, String text) {
        // The body is built by string concatenation, so text must not contain a double quote or
        // backslash; the post number is read from the aay001 field of the answer.
        return act("/aby/travelnotes", "{\"act\":\"20000\",\"user_token\":\"" + token
                + "\",\"ay01\":{\"aay003\":\"" + text + "\"}}").get("aay001").getAsString();
    }

    /** Comments on post id through act 20003 as token's user. */
    private static void comment(String token, String id, String text) {
        // The answer is discarded; tests that depend on the comment check the comment count on
        // screen or in the store.
        act("/aby/travelnotes", "{\"act\":\"20003\",\"user_token\":\"" + token
                + "\",\"ay04\":{\"aay001\":\"" + id + "\",\"aay402\":\"" + text + "\"}}");
    }

    /** Adds a picture to token's post through act 20001. */
    private static void picture(String token, String id) {
        // Calls the server handler itself rather than act, because the picture travels as a
        // separate map of file parts under aay202 holding jpeg() bytes, next to the data part with
        // the act and post number; each call adds one more picture to the post.
        AbyServer.handle("/aby/travelnotes", Collections.singletonMap("data", "{\"act\":\"20001\",\"user_token\":\""
                + token + "\",\"aay001\":\"" + id + "\"}"), Collections.singletonMap("aay202", jpeg()));
    }

    /** The device's media store: image rows as the media scanner leaves them, newest first. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows in insertion order; a row's id is its 1-based position, which is what insert
         * returns in the row URI.
         */
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so the resolver routes "media"
            // queries here.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor has just the requested columns, and each cell is looked up in the stored
            // values by column name, so a column a row never set reads as null.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The collection URI ends in "media", which is not a number, so every row matches; a
            // row URI ends in its id and matches only that position, e.g. with three rows
            // .../media/2 yields only the second one inserted.
            String id = uri.getLastPathSegment();
            // Walking from the last row to the first lists the newest picture first, which is the
            // order pickFromAlbum's grid positions rely on.
            for (int i = rows.size(); i > 0; i--) {
                if (!id.matches("\\d+") || id.equals(String.valueOf(i))) {
                    Object[] row = new Object[projection.length];
                    for (int k = 0; k < row.length; k++) {
                        // i is 1-based to match row ids, so i - 1 is the list index.
                        row[k] = rows.get(i - 1).get(projection[k]);
                    }
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The id is the new list size, e.g. the second insert returns .../media/2, which query
            // later resolves back to that row.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports JPEG, which matches the files albumPicture writes.
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever removed; zero rows are reported.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Rows are never changed; zero rows are reported.
            return 0;
        }
    }

    /** Saves a picture as the camera does and lists it in the media store; returns its row. */
    private static Uri albumPicture(String name) throws Exception {
        // Pictures live under a DCIM folder in the app's files directory; mkdirs creates that
        // folder on the first call and does nothing later.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        // The media store keeps DATE_MODIFIED in seconds, hence the division of the millisecond
        // clock by 1000.
        row.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // The insert reaches MediaStoreProvider only if the test registered it under "media"
        // beforehand.
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** Picks the newest count pictures in the album that from opens. */
    private static void pickFromAlbum(Activity from, int count) throws Exception {
        // Expects the picture-source popup to be showing already; tapping its Photo entry starts
        // the album screen, which next then builds from from's started intent.
        popup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        ImageFileActivity album = next(from, ImageFileActivity.class);
        for (int i = 0; i < count; i++) {
            // Positions 0 to count - 1 are the newest pictures because the provider lists newest
            // first; each click selects one more.
            shadowOf((GridView) album.findViewById(R.id.fileGridView)).performItemClick(i);
        }
        // The OK button hands the selection back to from.
        album.findViewById(R.id.ok_button).performClick();
    }

    /** Fills in one day of a strategy in the item editor that from opens, and hands it back to from. */
    /** On the write screen: waits for the aby.location fix, types text and adds pictures from the album. */
    private static void compose(RecordsTravelActivity write, String text, int pictures) throws Exception {
        // The screen shows the place from the aby.location property once its location lookup
        // completes, so the text is not touched until that fix has arrived.
        waitUntil(() -> "四川省成都市".equals(text(write, R.id.tv_location)));
        // Clearing the property after the fix has been shown keeps the value from staying set
        // after this screen has read it.
        System.clearProperty("aby.location");
        ((EditText) write.findViewById(R.id.txt_travel_content)).setText(text);
        // On a fresh write screen the grid holds only the add cell at position 0, and clicking it
        // opens the popup that pickFromAlbum uses.
        GridView grid = (GridView) write.findViewById(R.id.noScrollgridview);
        shadowOf(grid).performItemClick(0);
        pickFromAlbum(write, pictures);
        // The grid ends with the pictures plus the add cell, e.g. two pictures give three cells.
        waitUntil(() -> grid.getAdapter().getCount() == pictures + 1);
    }

    /**
     * Builds the item editor from the intent from just started, fills in the scenic spot, its text
     * and the length in days, optionally adds the newest album picture, saves, and then delivers
     * the editor's result back to from as the system would. The spinner position is days minus
     * one, e.g. two days selects position 1.
     */
    private static void day(Activity from, String scenic, int days, boolean photo) throws Exception {
        Intent intent = started(from, Strategy_ItemEditorActivity.class);
        ActivityController<Strategy_ItemEditorActivity> screen =
                Robolectric.buildActivity(Strategy_ItemEditorActivity.class, intent).setup();
        Strategy_ItemEditorActivity item = screen.get();
        ((EditText) item.findViewById(R.id.txt_scenic)).setText(scenic);
        ((EditText) item.findViewById(R.id.txt_strategy_item_content)).setText(scenic + "一日游");
        ((Spinner) item.findViewById(R.id.sp_days)).setSelection(days - 1);
        // Runs pending main-thread work so the spinner's selection has taken effect before
        // anything is saved.
        shadowOf(Looper.getMainLooper()).idle();
        if (photo) {
            GridView grid = (GridView) item.findViewById(R.id.noScrollgridview);
            // The add cell is always last, so this click opens the picture-source popup however
            // many photos are already there.
            shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
            pickFromAlbum(item, 1);
            // One picked photo plus the add cell makes two cells.
            waitUntil(() -> grid.getAdapter().getCount() == 2);
        }
        item.findViewById(R.id.title_right_btn).performClick();
        // Saving finishes the editor; if it refused the entry the test fails here, not later when
        // from never receives a result.
        assertTrue(item.isFinishing());
        // The controller walks the editor through its remaining lifecycle so it does not linger
        // after it has finished.
        screen.pause().stop().destroy();
        // Sends the editor's result code and result intent to from's onActivityResult with the
        // same request intent from used to start it.
        shadowOf(from).receiveResult(intent, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
    }

    /** Chooses an entry of the strategy editor's menu. */
    private static void menu(Activity editor, int entry) {
        // The title's right button opens a popup menu; entry is the view id of one of its buttons.
        editor.findViewById(R.id.title_right_btn).performClick();
        popup().getContentView().findViewById(entry).performClick();
    }

    /** Drags a finger slowly over v by dy pixels (negative: upwards), as a user scrolls. */
    private static void drag(View v, int dy) {
        // down is both the gesture's start time and the time of its first event; t advances with
        // each move.
        long down = SystemClock.uptimeMillis(), t = down;
        // The finger starts 5 px from the bottom edge when moving up and 5 px from the top when
        // moving down, so the whole of dy fits in the view's height only if it is smaller than
        // that height.
        float x = v.getWidth() / 2f, y = dy < 0 ? v.getHeight() - 5 : 5;
        v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Fifty moves 100 ms apart spread dy evenly, e.g. dy = -5000 moves 100 px upward per step
        // over five seconds.
        for (int i = 0; i < 50; i++) {
            y += dy / 50f;
            t += 100;
            v.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The finger lifts a second after the last move without moving again, so the drag ends at
        // rest rather than as a fling.
        v.dispatchTouchEvent(MotionEvent.obtain(down, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Returns null until the adapter holds an item at position, so waitUntil can poll a list that
     * has not loaded yet without throwing.
     */
    private static String content(ListView feed, int position) {
        return feed.getAdapter().getCount() > position
                ? ((TravelModel) feed.getAdapter().getItem(position)).getTravelContent() : null;
    }

    /** Taps picture i of the first row's or the header's Images9_Layout. */
    private static void tapImage(View row, int i) {
        ((ViewGroup) ((ViewGroup) row.findViewById(R.id.il_images)).getChildAt(0)).getChildAt(i).performClick();
    }

    @Test
    public void discoverOpensPostsAndFeedbackAndLogsTacticsAndAround() throws Exception {
        // An empty token means no one is logged in, and the discover entries checked below still
        // open.
        AppContext.getInstance().setUser_token("");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The tab's views exist only after pending main-thread work runs, hence the idle before
        // the search entry is looked up.
        main.findViewById(R.id.btn_menu_discover).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_search_tushuo).performClick();
        started(main, TushuoListActivity.class);
        main.findViewById(R.id.ll_feedback).performClick();
        started(main, FeedBackActivity.class);
        Store store = AbyServer.store();
        // The log count is taken before the two taps, so only the logs they cause are checked.
        int logs = store.activeLogs.size();
        main.findViewById(R.id.ll_travel_tactics).performClick();
        assertEquals("兄台莫慌~精彩就在下个版本！", ShadowToast.getTextOfLatestToast());
        // Clearing the toast makes the next assertion see only a toast shown by the second tap.
        ShadowToast.reset();
        main.findViewById(R.id.ll_around).performClick();
        assertEquals("兄台莫慌~精彩就在下个版本！", ShadowToast.getTextOfLatestToast());
        // Each tap sends an activity log asynchronously; polling under the store's lock waits
        // until both have arrived.
        waitUntil(() -> {
            synchronized (store) {
                return store.activeLogs.size() == logs + 2;
            }
        });
        List<String> menus = new ArrayList<>();
        synchronized (store) {
            // menuid of each of the two new logs, read while the lock is held.
            store.activeLogs.subList(logs, logs + 2).forEach(l -> menus.add(l.get("menuid").getAsString()));
        }
        Collections.sort(menus); // the two requests may arrive in either order
        assertEquals(Arrays.asList("33", "34"), menus);
    }

    @Test
    public void feedRefreshesLoadsMoreLikesSharesAndOpensAuthorDetailAndComment() throws Exception {
        String author = user("小李");
        String newest = null;
        // Posts go in oldest first, so after the loop newest holds the number of the last post.
        for (int i = 1; i <= 25; i++) {
            newest = post(author, "途说" + i);
        }
        comment(author, newest, "欢迎");
        loginAs(user("小张"));
        TushuoListActivity feed = Robolectric.setupActivity(TushuoListActivity.class);
        ListView lv = (ListView) feed.findViewById(R.id.lv);
        // The feed lists newest first, so the first item is the 25th post once the first page has
        // loaded.
        waitUntil(() -> "途说25".equals(content(lv, 0)));
        // A page holds 20 posts, so the first page covers posts 25 down to 6 and the cache holds
        // the same 20.
        assertEquals(20, lv.getAdapter().getCount());
        assertEquals(20, AbyRuntime.getInstance().getTushuoCache().getTuShuoList().size());
        // The list's parent handles the pull gestures; a long upward drag moves past the last
        // item, which asks for the next page.
        drag((View) lv.getParent(), -5000); // to the end of the list and beyond
        waitUntil(() -> lv.getAdapter().getCount() > 20);
        // Index 20 is the first item of the second page, post 5, following post 6 as the last of
        // the first page.
        assertEquals("途说5", content(lv, 20));

        View first = row(lv, 0);
        first.findViewById(R.id.ll_praise).performClick();
        // The like counter of the first row rises from nothing to 1.
        waitUntil(() -> "1".equals(text(first, R.id.iv_praise)));
        first.findViewById(R.id.ll_share).performClick();
        // The shared text is the post's own text, as recorded on the share action.
        assertEquals("途说25", ShareAction.lastContent.mText);
        first.findViewById(R.id.iv_Gravatar).performClick();
        // Tapping the avatar opens the author's page and passes the author's nickname as an extra.
        assertEquals("小李", started(feed, User_MainPageActivity.class).getStringExtra("UserNickname"));
        first.findViewById(R.id.ll_content).performClick();
        Intent detail = started(feed, TushuoDetailActivity.class);
        // Tapping the text passes the whole post to the detail screen as a parcelable.
        assertEquals("途说25", ((TravelModel) detail.getParcelableExtra("tushuoModel")).getTravelContent());

        first.findViewById(R.id.ll_discuss).performClick();
        // The discuss button opens the detail screen already in commenting mode.
        TushuoDetailActivity commenting = next(feed, TushuoDetailActivity.class);
        // The comment window opens after a short delay, so 300 ms of main-looper time pass before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(popup().isShowing());
        // The count of 1 is the comment seeded before the feed opened.
        waitUntil(() -> "1".equals(text(commenting, R.id.iv_comment)));
        // the keyboard opens for the comment: the screen gets shorter, and the comment window stays
        View root = commenting.findViewById(R.id.root);
        // Halving the root's bottom gives the same layout change the screen gets when the keyboard
        // takes its lower half.
        root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom() / 2);
        assertTrue(popup().isShowing());
        ((EditText) popup().getContentView().findViewById(R.id.tv_newDiscuss)).setText("同去");
        popup().getContentView().findViewById(R.id.btn_submit).performClick();
        // The submitted comment raises the count from 1 to 2.
        waitUntil(() -> "2".equals(text(commenting, R.id.iv_comment)));
    }

    @Test
    public void detailFromAPushShowsCommentsTakesAndDeletesOneLikesAndOpensItsImages() throws Exception {
        String author = user("小李");
        String id = post(author, "成都三日");
        // Two calls attach two pictures, which the image check at the end relies on.
        picture(author, id);
        picture(author, id);
        comment(user("小王"), id, "真好");
        synchronized (AbyServer.store()) { // a time without seconds is shown as it came
            // The newest comment in the store is the one just made, so its aay403 is rewritten
            // before the detail screen asks for comments.
            AbyServer.store().comments.get(AbyServer.store().comments.size() - 1).addProperty("aay403", "2026-12-18 09:30");
        }
        loginAs(author);
        // An intent with only tushuoId, as a push delivers it, makes the detail screen load the
        // post by its number.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TushuoDetailActivity.class);
        TushuoDetailActivity detail = Robolectric.buildActivity(TushuoDetailActivity.class,
                push.putExtra("tushuoId", id)).setup().get();
        ListView lv = (ListView) detail.findViewById(R.id.lv_discuss);
        // Two rows: the post as the list's header and the single seeded comment.
        waitUntil(() -> lv.getCount() == 2);
        View header = row(lv, 0);
        assertEquals("成都三日", text(header, R.id.tv_content));
        assertEquals("真好", text(row(lv, 1), R.id.tv_content));
        assertEquals("2026-12-18 09:30", text(row(lv, 1), R.id.tv_release_time));

        // The header's discuss button opens the comment window directly, as the user here is
        // already logged in.
        header.findViewById(R.id.ll_discuss).performClick();
        ((EditText) popup().getContentView().findViewById(R.id.tv_newDiscuss)).setText("好想去");
        popup().getContentView().findViewById(R.id.btn_submit).performClick();
        waitUntil(() -> lv.getCount() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        // The header's comment count shows 2: the seeded comment and this one.
        assertEquals("2", text(header, R.id.iv_comment));
        // The new comment is appended after the seeded one at row 2, and as the author's own it
        // offers delete.
        View mine = row(lv, 2);
        assertEquals("好想去", text(mine, R.id.tv_content));
        mine.findViewById(R.id.tv_delete).performClick();
        // Confirms the delete dialog; the list drops back to two rows once the server has
        // answered.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> lv.getCount() == 2);
        synchronized (AbyServer.store()) {
            // Counts the comments left on this post in the store to check the deletion reached the
            // server, not just the list.
            assertEquals(1, AbyServer.store().comments.stream().filter(c -> id.equals(c.get("aay001").getAsString())).count());
        }

        header.findViewById(R.id.ll_praise).performClick();
        waitUntil(() -> "1".equals(text(header, R.id.iv_praise)));
        // Tapping the second picture opens the viewer with both pictures and position 1.
        tapImage(header, 1);
        Intent scan = started(detail, ImagesScanActivity.class);
        assertEquals(2, ((List<?>) scan.getSerializableExtra("photoList")).size());
        assertEquals(1, scan.getIntExtra("location", 0));
    }

    @Test
    public void detailFromAPushTakesAPullBeforeThePostHasArrived() throws Exception {
        String author = user("小李");
        String id = post(author, "乐山一日");
        comment(user("小王"), id, "好吃");
        loginAs(author);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TushuoDetailActivity.class);
        TushuoDetailActivity detail;
        // Holding the store's lock keeps the server from answering, so the pull to refresh below
        // starts while the first load is still pending.
        synchronized (AbyServer.store()) { // the server has not answered with the post yet
            detail = Robolectric.buildActivity(TushuoDetailActivity.class, push.putExtra("tushuoId", id)).setup().get();
            // A downward drag on the refresh view pulls to refresh.
            drag(detail.findViewById(R.id.rv_refreshVeiw), 2000);
        }
        ListView lv = (ListView) detail.findViewById(R.id.lv_discuss);
        // Once the lock is released both requests finish, and the list settles on the header and
        // one comment.
        waitUntil(() -> lv.getCount() == 2);
        assertEquals("好吃", text(row(lv, 1), R.id.tv_content));
    }

    @Test
    public void writeAPostWithLocationAndAlbumPicturesThenSeeItInTheFeed() throws Exception {
        // The write screen reports the place given by this property as its location fix.
        System.setProperty("aby.location", "30.67,104.06,四川省成都市");
        // Registers the test media store so the album lists the pictures written below.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        albumPicture("a.jpg");
        albumPicture("b.jpg");
        loginAs(user("小周"));
        TushuoListActivity feed = Robolectric.setupActivity(TushuoListActivity.class);
        feed.findViewById(R.id.rl_img_write_tushuo).performClick();
        ActivityController<RecordsTravelActivity> screen = Robolectric.buildActivity(RecordsTravelActivity.class,
                started(feed, RecordsTravelActivity.class)).setup();
        RecordsTravelActivity write = screen.get();
        compose(write, "宽窄巷子", 2);
        Store store = AbyServer.store();
        // The post count before submitting lets the new post be found at that index afterwards.
        int posts = store.posts.size();
        write.findViewById(R.id.title_right_btn).performClick();
        // The screen finishes only after the post and its pictures have been accepted.
        waitUntil(() -> write.isFinishing());
        screen.pause().stop().destroy();
        JsonObject made;
        synchronized (store) {
            assertEquals(posts + 1, store.posts.size());
            // Takes the post at index posts, the one this submit added, from the store's posts in
            // the order the store keeps them.
            made = new ArrayList<>(store.posts.values()).get(posts);
        }
        // aay003 holds the text, aay005 the place from the location fix, and ay02 one entry per
        // uploaded picture.
        assertEquals("宽窄巷子", made.get("aay003").getAsString());
        assertEquals("四川省成都市", made.get("aay005").getAsString());
        assertEquals(2, made.getAsJsonArray("ay02").size());
        // only the compressed copies that were sent are deleted, not the album's pictures
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/a.jpg").exists());

        ListView lv = (ListView) feed.findViewById(R.id.lv);
        // A downward drag pulls to refresh, which fetches the new post to the top of the feed.
        drag((View) lv.getParent(), 800); // pull down to refresh
        waitUntil(() -> "宽窄巷子".equals(content(lv, 0)));
        View images = row(lv, 0).findViewById(R.id.il_images);
        // The row's picture group holds one view per picture of the post.
        assertEquals(2, ((ViewGroup) ((ViewGroup) images).getChildAt(0)).getChildCount());
    }

    @Test
    public void theFeedAndWritingReportAnswersTheyCannotUse() throws Exception {
        post(user("小李"), "青城山");
        loginAs(user("小吴"));
        TushuoListActivity feed = Robolectric.setupActivity(TushuoListActivity.class);
        ListView lv = (ListView) feed.findViewById(R.id.lv);
        // The feed must show the seeded post before any answer is overridden, or the row taps
        // below would find no row.
        waitUntil(() -> "青城山".equals(content(lv, 0)));
        // an error page instead of the like's answer
        serverAnswers("20004", "<html>502 Bad Gateway</html>");
        // The like's answer is an HTML page, not JSON; the feed reports the server error string
        // instead.
        row(lv, 0).findViewById(R.id.ll_praise).performClick();
        waitForToast(feed.getString(R.string.server_error));
        // a post's comments answered without their list
        serverAnswers("22003", "{\"errorcode\":\"0\",\"msg\":\"查询成功\"}");
        row(lv, 0).findViewById(R.id.ll_content).performClick();
        // The comments' answer has no list; the detail screen opens regardless.
        ListView comments = (ListView) next(feed, TushuoDetailActivity.class).findViewById(R.id.lv_discuss);
        settle();
        // A count of 1 is the header alone.
        assertEquals(1, comments.getCount()); // the post itself, above its comments
        // a feed answer without its list
        serverAnswers("22000", "{\"errorcode\":\"0\",\"msg\":\"查询成功\"}");
        drag((View) lv.getParent(), 800);
        // A refresh whose answer lacks the list reports that there is no more data.
        waitForToast("没有更多数据");
        // the server refuses a new post's picture: the writer is told and stays on the screen
        System.setProperty("aby.location", "30.67,104.06,四川省成都市");
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        albumPicture("d.jpg");
        // The picture upload answers with errorcode 1; its msg is what the writer is expected to
        // see.
        serverAnswers("20001", "{\"errorcode\":\"1\",\"msg\":\"图片太大\"}");
        RecordsTravelActivity write = Robolectric.setupActivity(RecordsTravelActivity.class);
        compose(write, "都江堰", 1);
        write.findViewById(R.id.title_right_btn).performClick();
        waitForToast("图片太大");
        // The screen stays open so the writer can try again with the same content.
        assertFalse(write.isFinishing());
        // and an error page instead of the answer to the post itself
        serverAnswers("20000", "<html>502 Bad Gateway</html>");
        write.findViewById(R.id.title_right_btn).performClick();
        // An HTML page instead of the post's answer also reports the server error, and the screen
        // stays.
        waitForToast(feed.getString(R.string.server_error));
        assertFalse(write.isFinishing());
    }

    @Test
    public void imagesOfAPostPageFromTheTappedOne() throws Exception {
        String token = user("小郑");
        String id = post(token, "九寨沟");
        for (int i = 0; i < 3; i++) {
            picture(token, id);
        }
        TushuoListActivity feed = Robolectric.setupActivity(TushuoListActivity.class);
        ListView lv = (ListView) feed.findViewById(R.id.lv);
        // This feed opens without loginAs; the posts still load.
        waitUntil(() -> "九寨沟".equals(content(lv, 0)));
        // Tapping the second of three pictures opens the viewer on it.
        tapImage(row(lv, 0), 1);
        ImagesScanActivity scan = next(feed, ImagesScanActivity.class);
        ViewPager pager = (ViewPager) scan.findViewById(R.id.gallery01);
        // The counter reads position plus one over the total, so index 1 of 3 shows 2/3.
        assertEquals("2/3", text(scan, R.id.tv_photoCount));
        assertEquals(1, pager.getCurrentItem());
        // Waits until the pager has built all three pages and each has a picture set.
        waitUntil(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
                    return false;
                }
            }
            return pager.getChildCount() == 3;
        });
        // Paging to index 2 updates the counter to 3/3 without another tap.
        pager.setCurrentItem(2);
        assertEquals("3/3", text(scan, R.id.tv_photoCount));
    }

    @Test
    public void strategyDraftTakesDaysWithPhotosSavesReloadsDeletesAndPreviews() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        albumPicture("c.jpg");
        loginAs(user("小吴"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.btn_menu_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.obi_strategy).performClick();
        Strategy_EditorActivity editor = next(main, Strategy_EditorActivity.class);
        ListView lv = (ListView) editor.findViewById(R.id.lv_strategy_item);
        // Previewing before any save shows a single row, with no saved days under it.
        menu(editor, R.id.btn_preview); // nothing saved yet: an empty preview
        assertEquals(1, ((ListView) next(editor, Strategy_DetailActivity.class)
                .findViewById(R.id.lv_strategy)).getCount());

        ((EditText) editor.findViewById(R.id.txt_strategy_title)).setText("成都周末");
        editor.findViewById(R.id.iv_add_strategy_item).performClick();
        day(editor, "宽窄巷子", 2, true);
        editor.findViewById(R.id.iv_add_strategy_item).performClick();
        // The next day's editor is told that two days are already used, the length of the first
        // entry.
        assertEquals(2, shadowOf(editor).peekNextStartedActivity().getIntExtra("travelDays", -1));
        day(editor, "都江堰", 1, false);
        // Two entries between the list's header and footer make four rows.
        assertEquals(4, lv.getCount()); // header, two days, footer
        // The second entry is labelled Day3 because the first entry covered days 1 and 2.
        assertEquals("Day3", text(row(lv, 2), R.id.tv_dayth));
        // Position 1 is the first entry, just below the header.
        shadowOf(lv).performItemClick(1); // edit the first day: its photo stays, the text changes
        day(editor, "锦里", 2, false);
        // Saving writes the draft to the strategy edit cache read below.
        menu(editor, R.id.btn_save);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        StrategyModel saved = AbyRuntime.getInstance().getStrategyEditCache().getCache();
        assertEquals("成都周末", saved.getTitle());
        assertEquals(2, saved.getTravelItemModels().size());
        assertEquals("锦里", saved.getTravelItemModels().get(0).getScenic());
        // The first entry keeps its photo although its text and spot were replaced.
        assertEquals(1, saved.getTravelItemModels().get(0).getPhotoList().size());

        // Edit mode shows a delete icon on each entry.
        menu(editor, R.id.btn_edit);
        View second = row(lv, 2);
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_delete).getVisibility());
        second.findViewById(R.id.iv_delete).performClick();
        // Deleting the second entry leaves header, one entry and footer.
        assertEquals(3, lv.getCount());
        menu(editor, R.id.btn_preview);
        Strategy_DetailActivity preview = next(editor, Strategy_DetailActivity.class);
        assertEquals("成都周末", text(preview, R.id.tv_strategy_title));
        // The preview shows the saved draft, not the edited list, so it still has the header and
        // both saved days.
        assertEquals(3, ((ListView) preview.findViewById(R.id.lv_strategy)).getCount()); // the saved two days

        Strategy_EditorActivity again = Robolectric.setupActivity(Strategy_EditorActivity.class);
        // A new editor offers the saved draft after a short delay, so 300 ms pass before the
        // dialog is answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        answer(DialogInterface.BUTTON_POSITIVE); // 加载
        // Loading restores both saved days, giving header, two entries and footer again.
        assertEquals(4, ((ListView) again.findViewById(R.id.lv_strategy_item)).getCount());
        assertEquals("成都周末", text(again, R.id.txt_strategy_title));

        Strategy_ListActivity list = Robolectric.setupActivity(Strategy_ListActivity.class);
        // A draft that is only saved is not listed among the strategies.
        assertEquals(0, ((ListView) list.findViewById(R.id.lv_strategy)).getAdapter().getCount());
    }

    @Test
    public void aCameraPhotoShowsInTheStrategyDay() throws Exception {
        // Built without an intent, the item editor still starts with just the add cell.
        ActivityController<Strategy_ItemEditorActivity> screen =
                Robolectric.buildActivity(Strategy_ItemEditorActivity.class).setup();
        Strategy_ItemEditorActivity item = screen.get();
        GridView grid = (GridView) item.findViewById(R.id.noScrollgridview);
        shadowOf(grid).performItemClick(grid.getAdapter().getCount() - 1);
        popup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // The camera intent names an output file in EXTRA_OUTPUT; the picture is written to that
        // file's path.
        Intent camera = shadowOf(item).getNextStartedActivityForResult().intent;
        Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), jpeg());
        // RESULT_OK with no data intent is what a camera that wrote to EXTRA_OUTPUT returns.
        shadowOf(item).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The grid then holds the photo and the add cell.
        assertEquals(2, grid.getChildCount()); // the photo and the add cell
        screen.pause().stop().destroy();
    }

    @Test
    public void feedbackWantsAModuleThenSendsTextAndThreeScreenshots() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        loginAs(user("小孙"));
        FeedBackActivity feedback = Robolectric.setupActivity(FeedBackActivity.class);
        Store store = AbyServer.store();
        int sent = store.feedback.size();
        ((EditText) feedback.findViewById(R.id.txt_feedback)).setText("图片加载慢");
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        // Text alone is refused until a module is chosen.
        assertEquals("请选择功能模块", ShadowToast.getTextOfLatestToast());

        GridView grid = (GridView) feedback.findViewById(R.id.noScrollgridview);
        for (int i = 0; i < 3; i++) {
            // Each round puts one more picture into the album and picks it by its row URI.
            Uri picked = albumPicture("s" + i + ".jpg");
            // Position i is the add cell while fewer than three pictures are chosen.
            shadowOf(grid).performItemClick(i);
            Intent pick = started(feedback);
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The pick's answer carries the chosen row's URI as data, which the screen resolves
            // through the media store.
            shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        // At three pictures the add cell is gone, so the grid holds exactly the three pictures.
        assertEquals(3, grid.getAdapter().getCount()); // no add cell after three
        // Tapping a chosen picture opens the viewer with all three.
        shadowOf(grid).performItemClick(2);
        assertEquals(3, ((List<?>) started(feedback, ImagesScanActivity.class).getSerializableExtra("photoList")).size());
        ((Spinner) feedback.findViewById(R.id.sp_module)).setSelection(3);
        ((Spinner) feedback.findViewById(R.id.sp_bug_type)).setSelection(1);
        feedback.findViewById(R.id.btn_submit_feedback).performClick();
        // The screen finishes once the server has accepted the feedback.
        waitUntil(() -> feedback.isFinishing());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            assertEquals(sent + 1, store.feedback.size());
            JsonObject f = store.feedback.get(sent);
            // ffa002 is the module's spinner position, ffa003 the text of the bug type chosen at
            // position 1, ffa004 the text, and Files one entry per screenshot.
            assertEquals("3", f.get("ffa002").getAsString());
            assertEquals("体验问题", f.get("ffa003").getAsString());
            assertEquals("图片加载慢", f.get("ffa004").getAsString());
            assertEquals(3, f.getAsJsonArray("Files").size());
        }
    }

    @Test
    public void withoutALoginWritingAndCommentingOfferTheLogin() throws Exception {
        post(user("小钱"), "峨眉山");
        // Clearing both the token and the user info leaves the app with no logged-in user.
        AppContext.getInstance().setUser_token("");
        AppContext.getInstance().setUserInfo(null);
        TushuoListActivity feed = Robolectric.setupActivity(TushuoListActivity.class);
        ListView lv = (ListView) feed.findViewById(R.id.lv);
        waitUntil(() -> "峨眉山".equals(content(lv, 0)));
        feed.findViewById(R.id.rl_img_write_tushuo).performClick();
        // Writing without a login asks whether to log in; the positive answer opens the login
        // screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        started(feed, LoginActivity.class);
        View first = row(lv, 0);
        first.findViewById(R.id.ll_discuss).performClick();
        // The negative answer to the same question at the discuss button starts nothing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(feed).peekNextStartedActivity());
        first.findViewById(R.id.ll_content).performClick();
        // Reading a post needs no login, so the detail screen still opens.
        TushuoDetailActivity detail = next(feed, TushuoDetailActivity.class);
        row((ListView) detail.findViewById(R.id.lv_discuss), 0).findViewById(R.id.ll_discuss).performClick();
        // Commenting from the detail screen asks the same question, and yes opens the login
        // screen.
        answer(DialogInterface.BUTTON_POSITIVE);
        started(detail, LoginActivity.class);
    }

    @Test
    public void unknownPostEmptyCommentEmptyPostAndNoLocationAreRefused() throws Exception {
        String token = user("小冯");
        String id = post(token, "乐山大佛");
        loginAs(token);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), TushuoDetailActivity.class);
        // A copy of the intent is given the number 0 and is refused with a toast; push itself
        // stays without a number for the next screen.
        Robolectric.buildActivity(TushuoDetailActivity.class, new Intent(push).putExtra("tushuoId", "0")).setup();
        waitForToast("途说编号有误！");

        TushuoDetailActivity detail = Robolectric.buildActivity(TushuoDetailActivity.class,
                push.putExtra("tushuoId", id)).setup().get();
        ListView lv = (ListView) detail.findViewById(R.id.lv_discuss);
        // Waits until the header is present and shows a comment count of 0.
        waitUntil(() -> lv.getAdapter() != null && "0".equals(text(row(lv, 0), R.id.iv_comment)));
        View header = row(lv, 0);
        header.findViewById(R.id.ll_discuss).performClick();
        // Submitting with an empty comment is refused and the window stays open.
        popup().getContentView().findViewById(R.id.btn_submit).performClick();
        assertEquals("您还没填您想说的内容呢~", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());

        RecordsTravelActivity write = Robolectric.setupActivity(RecordsTravelActivity.class);
        // With no aby.location property set, the write screen reports that no location was found.
        assertEquals("定位失败", text(write, R.id.tv_location));
        write.findViewById(R.id.title_right_btn).performClick();
        // Neither text nor pictures: the post is refused and the screen stays open.
        assertEquals("写点什么或者选几张图片吧", ShadowToast.getTextOfLatestToast());
        assertFalse(write.isFinishing());
    }
}
