/*
 * Drives the order screens end to end under Robolectric against AbyServer's store: a guide drafts
 * orders; a traveller cancels, insures, pays, completes, reviews and asks for refunds; and the
 * guide answers refunds, remits and edits. Orders are set up through server acts (draft, newest)
 * or by editing store records under the store lock. Every check of an outcome reads a deep copy of
 * the record through order and state. Screens are started with start, chained with next, and
 * results are handed back with back; the screens keep their order in static fields, which
 * settleAnswers clears after each test.
 */
package com.cyrimex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyrimex.ViewUtils.activity.CityFilterActivity;
import com.cyrimex.ViewUtils.activity.OrderDiscussActivity;
import com.cyrimex.ViewUtils.activity.Order_AttachAssuranceActivity;
import com.cyrimex.ViewUtils.activity.Order_CancelActivity;
import com.cyrimex.ViewUtils.activity.Order_DeatilActivity;
import com.cyrimex.ViewUtils.activity.Order_EditorActivity;
import com.cyrimex.ViewUtils.activity.Order_GuidOrderDetailActivity;
import com.cyrimex.ViewUtils.activity.Order_ListActivity;
import com.cyrimex.ViewUtils.activity.Order_PaymentModeActivity;
import com.cyrimex.ViewUtils.activity.Order_PaymentResultActivity;
import com.cyrimex.ViewUtils.activity.Order_PreviewActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundDetailActivity;
import com.cyrimex.ViewUtils.activity.Order_Travel_RefundDetail;
import com.cyrimex.ViewUtils.activity.TimesSquareActivity;
import com.cyrimex.ViewUtils.adapter.OrderList_GuideAdapter;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.server.AbyServer;
import com.cyrimex.server.Store;
import com.galrivel.me.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.google.gson.JsonObject;

import io.rong.imlib.model.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The order jobs: draft, lists, insure and pay, detail, complete and review, refunds. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest extends AppDriver {
    /**
     * The server's store; every direct read or write of it in this class happens inside
     * synchronized (store).
     */
    final Store store = AbyServer.store();

    /** Settles the answers first, then clears what the screens' onDestroy clears (they are never destroyed here). */
    @Override
    @After
    public void settleAnswers() throws Exception {
        // The parent's settling runs before the static order fields and OrderUtils are reset, so
        // the next test starts with none of this test's orders.
        super.settleAnswers();
        Order_EditorActivity.orderModel = null;
        Order_PreviewActivity.orderModel = null;
        Order_AttachAssuranceActivity.orderModel = null;
        Order_PaymentModeActivity.orderModel = null;
        Order_PaymentResultActivity.orderModel = null;
        OrderUtils.getInstance().clearAll();
    }

    /** Registers a user; a guide's attestation passed as the reviewer sets it. Returns {token, id}. */
    String[] user(String nick, boolean guide) throws Exception {
        // The record is found by token under the store lock, and for a guide aac012 is written
        // into it directly.
        String token = register(newPhone(), "abc123", nick);
        synchronized (store) {
            JsonObject u = store.userByToken(token);
            if (guide) {
                u.addProperty("aac012", "2");
            }
            return new String[]{token, u.get("aac001").getAsString()};
        }
    }

    /** The guide's order for the traveller through 40000: from the day after next, 3 days, 2 people, ¥500 + car ¥100. */
    static String draft(String[] guide, String[] traveller) {
        // date(2) to date(4) spans three days, and aad010 600 is the sum of the two ad04 amounts,
        // 500 and 100. The single ad05 entry is the guide's, with aad506 5. The new number comes
        // back as aad001 of the 40000 answer.
        return act("/aby/orders", "{\"act\":\"40000\",\"user_token\":\"" + guide[0]
                + "\",\"ad01\":{\"aad001\":\"\",\"aad004\":\"" + traveller[1] + "\",\"aad005\":\"" + date(2)
                + "\",\"aad006\":\"" + date(4) + "\",\"aad012\":\"成都市\",\"aad007\":1,\"aad008\":0,\"aad009\":2,"
                + "\"aad010\":600},\"ad03\":[{\"aad302\":\"宽窄巷子\"}],\"ad04\":[{\"aad402\":1,\"aad403\":500},"
                + "{\"aad402\":2,\"aad403\":100}],\"ad05\":[{\"aad502\":\"" + guide[1]
                + "\",\"aad505\":\"1001\",\"aad506\":5}]}").get("aad001").getAsString();
    }

    /** A drafted order on which the traveller insured 李四 (1001) and which the platform then marked paid. */
    String paidOrder(String[] guide, String[] traveller) {
        String no = draft(guide, traveller);
        synchronized (store) {
            JsonObject o = store.orders.get(no);
            // A traveller entry is appended after the guide's, and aad010 rises to 615: 600 plus 5
            // for one person over three days, 15.
            o.getAsJsonArray("ad05").add(Store.obj("aad001", no, "aad502", traveller[1], "aad503", "510104199202021234",
                    "aad504", "李四", "aad505", "1001", "aad506", 5f, "aad509", "1"));
            o.getAsJsonObject("ad01").addProperty("aad010", 615f);
            // store.paid must accept the order, or the test fails here.
            assertTrue(store.paid(no, "alipay"));
        }
        return no;
    }

    JsonObject order(String no) {
        synchronized (store) {
            // A deep copy lets checks read the record outside the lock without later server writes
            // changing it.
            return store.orders.get(no).deepCopy();
        }
    }

    String state(String no) {
        // The state code the tests compare, 0 before payment and 1 once paid.
        return order(no).getAsJsonObject("ad02").get("aad201").getAsString();
    }

    /** The number of the token user's newest unpaid order on the side ("10" traveller, "20" guide), by 41001. */
    static String newest(String token, String usertype) {
        // get(0) throws when the user has no such order, so a missing draft fails the test here.
        return act("/aby/orders", "{\"act\":\"41001\",\"user_token\":\"" + token + "\",\"usertype\":\""
                + usertype + "\",\"aad201\":\"0\"}").getAsJsonArray("orderlist").get(0).getAsJsonObject()
                .getAsJsonObject("ad01").get("aad001").getAsString();
    }

    static Date day(int fromToday) {
        // Time fields are zeroed so the Date equals the tag of that day's calendar cell, which
        // find matches with equals; a Date with any other time would match no cell.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, fromToday);
        return c.getTime();
    }

    static String date(int fromToday) {
        // The form the server records use for dates, as in aad005 and aad006 of draft.
        return DateUtils.getDateToString(day(fromToday).getTime());
    }

    /** Starts the screen with the extras given as name, value pairs. */
    static <T extends Activity> T start(Class<T> type, String... extras) {
        Intent intent = new Intent();
        // The condition i + 1 < length drops a trailing name that has no value.
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result of the finished screen to the screen that started it for a result. */
    static void back(Activity from, Activity to) {
        // The finished screen's own starting intent is passed as the request, and receiveResult
        // uses it to find the matching started-for-result call.
        assertTrue(to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
    }

    /** The intent of the screen that from has started by now (no wait, unlike started(from)). */
    static Intent startedNow(Activity from) {
        // Each call takes the next started intent off the queue, so a second call sees the one
        // after.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling the main looper runs what the click posted before the test reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The title bar's right button. */
    static void right(Activity a) {
        click(a, R.id.title_right_btn);
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static void yes() {
        answer(DialogInterface.BUTTON_POSITIVE);
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text null, so comparisons fail instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** The last dialog shown that holds the view id. */
    static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searching from the newest shown dialog back lets a later dialog win over an older one
        // that holds the same id.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog");
    }

    /** The view under v whose tag is tag (a calendar day). */
    static View find(View v, Object tag) {
        if (tag.equals(v.getTag())) {
            return v;
        }
        // Depth first; the instanceof test in the loop condition stops the descent at leaves.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), tag);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * Drafts an order through the screens (days 1 to 3, 成都市, two items, two people, car 100,
     * service 500), previews and sends it, and then checks the stored order field by field.
     */
    @Test
    public void guideDraftsAnOrder() throws Exception {
        String[] guide = user("导游小李", true);
        String[] traveller = user("游客小张", false);
        loginAs(guide[0]);
        Order_EditorActivity editor = start(Order_EditorActivity.class, "targetUserId", traveller[1]);
        // today is preselected, so a tap on tomorrow ends a range; the next tap starts a new one
        click(editor, R.id.rl_date_select);
        TimesSquareActivity times = next(editor, TimesSquareActivity.class);
        // The second tap on day 1 starts the new range and day 3 ends it, so the stored dates are
        // date(1) and date(3) and the count reads 共3天.
        for (int d : new int[]{1, 1, 3}) {
            find(times.findViewById(R.id.calendar_view), day(d)).performClick();
        }
        right(times);
        back(editor, times);
        assertEquals("共3天", text(editor, R.id.tv_travel_days));
        click(editor, R.id.tv_city);
        CityFilterActivity city = next(editor, CityFilterActivity.class);
        type(city, R.id.filter_edit, "成都");
        ((ListView) city.findViewById(R.id.country_lvcountry)).performItemClick(null, 0, 0);
        back(editor, city);
        assertEquals("成都市", text(editor, R.id.tv_city));
        // Two taps add two travel item rows, filled in order below; the second, 都江堰, becomes the
        // second ad03 entry.
        click(editor, R.id.iv_add_travel_item);
        click(editor, R.id.iv_add_travel_item);
        ViewGroup items = editor.findViewById(R.id.ll_travel_items);
        ((TextView) items.getChildAt(0).findViewById(R.id.txt_travel_item)).setText("宽窄巷子");
        ((TextView) items.getChildAt(1).findViewById(R.id.txt_travel_item)).setText("都江堰");
        ((Spinner) editor.findViewById(R.id.sp_people_count)).setSelection(1);
        // Spinner position 1 is stored as 2 people; rdb_car and ckb_has_ticket are stored as car 1
        // and ticket 1.
        click(editor, R.id.rdb_car);
        type(editor, R.id.txt_traffic_amount, "100");
        click(editor, R.id.ckb_has_ticket);
        type(editor, R.id.txt_travels_amcount, "500");
        click(editor, R.id.radio1);
        // The total 600.0 is the service 500 plus the car 100.
        assertEquals("￥600.0", text(editor, R.id.tv_all_amount));
        assertEquals("￥10.2", text(editor, R.id.tv_platform_cost));
        assertEquals("￥40.2", text(editor, R.id.tv_platform_all_cost));
        right(editor);
        Order_PreviewActivity preview = next(editor, Order_PreviewActivity.class);
        click(preview, R.id.ckb_by_agreement);
        right(preview);
        yes();
        until(preview::isFinishing);
        assertEquals("订单发送成功", toast());
        assertTrue(editor.isFinishing());
        // The traveller side, 10, and the guide side, 20, must both see the same newest unpaid
        // order.
        String no = newest(traveller[0], "10");
        assertEquals(no, newest(guide[0], "20"));
        JsonObject o = order(no);
        JsonObject ad01 = o.getAsJsonObject("ad01");
        assertEquals(guide[1], ad01.get("aad003").getAsString());
        assertEquals("成都市", ad01.get("aad012").getAsString());
        assertEquals(date(1), ad01.get("aad005").getAsString());
        assertEquals(date(3), ad01.get("aad006").getAsString());
        assertEquals("people 2 car 1 ticket 1", "people " + ad01.get("aad009") + " car " + ad01.get("aad007")
                + " ticket " + ad01.get("aad008"));
        assertEquals(600f, ad01.get("aad010").getAsFloat(), 0.001);
        assertEquals("都江堰", o.getAsJsonArray("ad03").get(1).getAsJsonObject().get("aad302").getAsString());
        // aad505 reads 1002 with radio1 picked, where draft sends 1001.
        assertEquals("1002", o.getAsJsonArray("ad05").get(0).getAsJsonObject().get("aad505").getAsString());
    }

    @Test
    public void travellerCancelsAnUnpaidOrderFromTheListsTabs() throws Exception {
        String[] guide = user("导游老周", true);
        String[] traveller = user("游客小吴", false);
        String first = draft(guide, traveller);
        draft(guide, traveller);
        // Two unpaid drafts, one paid order and one forced to state 3 give one order for each tab
        // checked below, four in all.
        String paid = paidOrder(guide, traveller);
        String done = paidOrder(guide, traveller);
        synchronized (store) {
            store.orders.get(done).getAsJsonObject("ad02").addProperty("aad201", "3");
        }
        loginAs(traveller[0]);
        // orderState 0 opens the pager at page index 1, the unpaid tab.
        Order_ListActivity list = start(Order_ListActivity.class, "orderState", "0");
        final ListView unpaid = list.findViewById(R.id.lv_nopay_orders);
        until(() -> unpaid.getCount() == 2);
        assertEquals(1, ((ViewPager) list.findViewById(R.id.order_pages)).getCurrentItem());
        // Row 1 holds the older unpaid order, first; cancelling it leaves one unpaid row and sets
        // that order's state to 2.
        View older = row(unpaid, 1);
        assertEquals("导游老周", text(older, R.id.tv_nikename));
        assertEquals("待付款", text(older, R.id.tv_order_state_text));
        assertEquals("￥600.0", text(older, R.id.tv_cost_text));
        older.findViewById(R.id.btn_cancel).performClick();
        yes();
        until(() -> unpaid.getCount() == 1);
        assertEquals("2", state(first));
        assertEquals("取消成功", toast());
        // the other tabs: in progress (a paid row offers the refund), to review, all
        click(list, R.id.tv_notover);
        final ListView going = list.findViewById(R.id.lv_notover_orders);
        until(() -> going.getCount() == 1);
        // btn_adopt on the paid row starts a screen with that order's number as orderNum.
        row(going, 0).findViewById(R.id.btn_adopt).performClick();
        assertEquals(paid, startedNow(list).getStringExtra("orderNum"));
        click(list, R.id.tv_no_discoss);
        final ListView toReview = list.findViewById(R.id.lv_no_discoss_orders);
        until(() -> toReview.getCount() == 1);
        View review = row(toReview, 0);
        assertEquals(View.VISIBLE, review.findViewById(R.id.btn_order_discuss).getVisibility());
        review.findViewById(R.id.btn_order_discuss).performClick();
        assertEquals(OrderDiscussActivity.class.getName(), startedNow(list).getComponent().getClassName());
        // The review screen takes its order from the static OrderDiscussActivity.orderModel, set
        // before it starts.
        assertEquals(done, OrderDiscussActivity.orderModel.getOrderNum());
        click(list, R.id.tv_all_order);
        final ListView all = list.findViewById(R.id.lv_all_orders);
        until(() -> all.getCount() == 4);
        // the guide's side lists them too
        loginAs(guide[0]);
        Order_ListActivity guideList = start(Order_ListActivity.class);
        click(guideList, R.id.rbt_guide);
        final ListView guides = guideList.findViewById(R.id.lv_all_orders);
        // Waiting for the guide adapter keeps the traveller adapter's rows from being counted; row
        // 3, the last, is the cancelled order shown as 已撤销.
        until(() -> guides.getAdapter() instanceof OrderList_GuideAdapter && guides.getCount() == 4);
        assertEquals("已撤销", text(row(guides, 3), R.id.tv_order_state_text));
    }

    @Test
    public void travellerInsuresAndPays() throws Exception {
        String[] guide = user("导游阿杰", true);
        String[] traveller = user("游客小陈", false);
        String no = draft(guide, traveller);
        // The 14000 act keeps 王芳 as one of the traveller's contacts before the screen opens.
        act("/aby/user", "{\"act\":\"14000\",\"user_token\":\"" + traveller[0]
                + "\",\"ac08\":{\"aac801\":\"王芳\",\"aac802\":\"0\",\"aac804\":\"510104199001014321\"}}");
        loginAs(traveller[0]);
        Order_AttachAssuranceActivity attach = start(Order_AttachAssuranceActivity.class, "orderKey", no);
        until(() -> "￥600.0".equals(text(attach, R.id.tv_payCost)));
        // a new person, kept as a contact too
        click(attach, R.id.iv_addLinkman);
        // 张三 is added with ckb_save_linkman ticked, so he becomes a second kept contact, which is
        // why the pick list later holds two.
        Dialog add = dialogWith(R.id.txt_name);
        ((TextView) add.findViewById(R.id.txt_name)).setText("张三");
        ((TextView) add.findViewById(R.id.txt_idNum)).setText("51010419900101001X");
        add.findViewById(R.id.ckb_save_linkman).performClick();
        add.findViewById(R.id.btn_submit).performClick();
        final ViewGroup persons = attach.findViewById(R.id.lv_persons);
        until(() -> persons.getChildCount() == 1);
        // a kept contact picked
        click(attach, R.id.tv_select_linkman);
        Dialog select = dialogWith(R.id.lv_linkman);
        final ListView linkmen = select.findViewById(R.id.lv_linkman);
        until(() -> linkmen.getCount() == 2);
        // Row 0 of the contact list is 王芳, and her check box is clicked to pick her.
        View wang = row(linkmen, 0);
        assertEquals("王芳", text(wang, R.id.tv_linkman_name));
        wang.findViewById(R.id.ckb_isselected).setPressed(true);
        wang.findViewById(R.id.ckb_isselected).performClick();
        // scrolled off and back: the rebound row still shows the pick
        assertTrue(((CheckBox) linkmen.getAdapter().getView(0, wang, linkmen).findViewById(R.id.ckb_isselected)).isChecked());
        // Submitting adds 王芳 to the persons, giving two insured people.
        select.findViewById(R.id.btn_submit).performClick();
        assertEquals(2, persons.getChildCount());
        // rbt_10 over two people and three days gives 10 × 2 × 3 = 60.
        click(attach, R.id.rbt_10);
        assertEquals("￥60.0", text(attach, R.id.tv_insurCost));
        // a deleted person's cost goes
        persons.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        // Deleting 张三, the first person, leaves 王芳; insurance falls to 10 × 1 × 3 = 30 and the
        // payment to 600 + 30 = 630.
        assertEquals("王芳", text(persons.getChildAt(0), R.id.tv_name));
        assertEquals("￥30.0", text(attach, R.id.tv_insurCost));
        assertEquals("￥630.0", text(attach, R.id.tv_payCost));
        click(attach, R.id.ckb_by_agreement);
        click(attach, R.id.btn_pay);
        Order_PaymentModeActivity pay = next(attach, Order_PaymentModeActivity.class);
        // the guide's own insurance stays beside the traveller's
        assertEquals(guide[1], order(no).getAsJsonArray("ad05").get(0).getAsJsonObject().get("aad502").getAsString());
        // 王芳 is stored as the second ad05 entry with aad505 1002, and aad010 becomes 630 before
        // payment starts.
        JsonObject insured = order(no).getAsJsonArray("ad05").get(1).getAsJsonObject();
        assertEquals("王芳", insured.get("aad504").getAsString());
        assertEquals("1002", insured.get("aad505").getAsString());
        assertEquals(630f, order(no).getAsJsonObject("ad01").get("aad010").getAsFloat(), 0.001);
        assertEquals("￥630.0", text(pay, R.id.tv_payment_cost));
        // With PayTask.paid false, the payment ends with 用户中途取消 and the order stays at state 0.
        click(pay, R.id.btn_pay);
        until(() -> "用户中途取消".equals(toast()));
        assertEquals("0", state(no));
        // paid: the Alipay stand-in posts the platform's notice, then the result page opens the detail
        PayTask.paid = true;
        // PayTask.paid is static, so finally resets it even when an assertion fails, keeping it
        // out of later tests.
        try {
            click(pay, R.id.btn_pay);
            Order_PaymentResultActivity result = next(pay, Order_PaymentResultActivity.class);
            assertEquals("1", state(no));
            assertEquals("￥630.0", text(result, R.id.tv_order_cost));
            click(result, R.id.btn_show_order_detail);
            Order_DeatilActivity detail = next(result, Order_DeatilActivity.class);
            until(() -> "￥630.0".equals(text(detail, R.id.tv_pay_all_cost)));
            // A paid order's detail shows ll_option.
            assertEquals(View.VISIBLE, visibility(detail, R.id.ll_option));
        } finally {
            PayTask.paid = false;
        }
    }

    @Test
    public void travellerPaysByWeChat() throws Exception {
        String[] traveller = user("游客小潘", false);
        String no = draft(user("导游小林", true), traveller);
        loginAs(traveller[0]);
        // WXAPIFactory.paid is static and is reset in finally, like PayTask.paid.
        WXAPIFactory.paid = true;
        try {
            Order_AttachAssuranceActivity attach = start(Order_AttachAssuranceActivity.class, "orderKey", no);
            until(() -> "￥600.0".equals(text(attach, R.id.tv_payCost)));
            click(attach, R.id.ckb_by_agreement);
            click(attach, R.id.btn_pay);
            Order_PaymentModeActivity pay = next(attach, Order_PaymentModeActivity.class);
            // a row first bound to Alipay, then reused for WeChat
            ListView modes = pay.findViewById(R.id.pil_payModeList);
            // Clicking the rebound view must select the mode of position 1, which the stored
            // aad602 of wxpay confirms.
            modes.getAdapter().getView(1, row(modes, 0), modes).performClick();
            click(pay, R.id.btn_pay);
            next(pay, Order_PaymentResultActivity.class);
            assertEquals("1", state(no));
            assertEquals("wxpay", order(no).getAsJsonObject("ad06").get("aad602").getAsString());
        } finally {
            WXAPIFactory.paid = false;
        }
    }

    @Test
    public void travellerCompletesAndReviewsAPaidOrder() throws Exception {
        String[] guide = user("导游大刘", true);
        String[] traveller = user("游客小孙", false);
        String no = paidOrder(guide, traveller);
        loginAs(traveller[0]);
        Order_DeatilActivity detail = start(Order_DeatilActivity.class, "orderKey", no);
        final ViewGroup persons = detail.findViewById(R.id.ll_insurance_person);
        // Only the traveller's ad05 entry shows as an insured person, so one row appears although
        // the record also holds the guide's.
        until(() -> persons.getChildCount() == 1);
        // 5 per person per day × 1 × 3 = 15, and 600 + 15 = 615.
        assertEquals("阳光保险5元*1人*3天", text(detail, R.id.tv_insurance_type));
        assertEquals("￥15.0", text(detail, R.id.tv_insurance_cost));
        assertEquals("￥615.0", text(detail, R.id.tv_pay_all_cost));
        assertEquals("已付款", text(detail, R.id.tv_OrderState));
        // the chat with the guide, once the chat knows him
        AbyRuntime.getInstance().getChatUserCache().addChatUser(new UserInfo(guide[1], "导游大刘", Uri.parse("")));
        // Once the chat user cache holds the guide, the chat icon opens a chat aimed at his id.
        click(detail, R.id.iv_chat);
        assertEquals(guide[1], startedNow(detail).getData().getQueryParameter("targetId"));
        // Confirming completion sets state 3, hides ll_option and shows btn_discuss, and the
        // persons list still shows one row.
        click(detail, R.id.btn_over_order);
        yes();
        until(() -> detail.findViewById(R.id.btn_discuss).getVisibility() == View.VISIBLE);
        assertEquals("3", state(no));
        assertEquals(1, persons.getChildCount());
        assertEquals(View.GONE, visibility(detail, R.id.ll_option));
        click(detail, R.id.btn_discuss);
        OrderDiscussActivity discuss = next(detail, OrderDiscussActivity.class);
        assertEquals("导游大刘", text(discuss, R.id.tv_guid_name));
        ((RatingBar) discuss.findViewById(R.id.ratingBar1)).setRating(5);
        type(discuss, R.id.txt_discuss_content, "讲解很细致");
        // A 5-star rating and the text are sent; the order goes to state 4 with both kept in ad08.
        right(discuss);
        until(discuss::isFinishing);
        assertEquals("4", state(no));
        assertEquals("讲解很细致", order(no).getAsJsonObject("ad08").get("aad801").getAsString());
        assertEquals("5", order(no).getAsJsonObject("ad08").get("aad802").getAsString());
    }

    @Test
    public void detailShowsAnInsuredPersonWithoutATypeAndAnOrderWithoutItsLists() throws Exception {
        String[] guide = user("导游老周", true);
        String[] traveller = user("游客小吴", false);
        String no = draft(guide, traveller);
        // The appended traveller entry has no aad505 or aad506, so the detail shows 未选择 in place
        // of the type, still for 1 person and 3 days.
        synchronized (store) {
            store.orders.get(no).getAsJsonArray("ad05").add(Store.obj("aad001", no, "aad502", traveller[1], "aad504", "李四"));
        }
        loginAs(traveller[0]);
        Order_DeatilActivity detail = start(Order_DeatilActivity.class, "orderKey", no);
        final ViewGroup persons = detail.findViewById(R.id.ll_insurance_person);
        until(() -> persons.getChildCount() == 1);
        assertEquals("未选择*1人*3天", text(detail, R.id.tv_insurance_type));
        String bare = draft(guide, traveller);
        synchronized (store) {
            // Without ad03, ad04 and ad05 the detail must still load and show 未购买保险.
            for (String list : new String[]{"ad03", "ad04", "ad05"}) {
                store.orders.get(bare).remove(list);
            }
        }
        Order_DeatilActivity plain = start(Order_DeatilActivity.class, "orderKey", bare);
        until(() -> "未购买保险".equals(text(plain, R.id.tv_insurance_type)));
    }

    @Test
    public void travellerAsksForARefund() throws Exception {
        String[] guide = user("导游阿明", true);
        String[] traveller = user("游客小赵", false);
        String no = paidOrder(guide, traveller);
        loginAs(traveller[0]);
        Order_DeatilActivity detail = start(Order_DeatilActivity.class, "orderKey", no);
        until(() -> detail.findViewById(R.id.ll_option).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_refund);
        Order_CancelActivity cancel = next(detail, Order_CancelActivity.class);
        until(() -> "已付款".equals(text(cancel, R.id.tv_OrderState)));
        ((Spinner) cancel.findViewById(R.id.sp_order_cancel_reson)).setSelection(2);
        // Reason position 2 is stored as aad706 1003, the text as aad707, and the compensation 50
        // as aad710.
        type(cancel, R.id.txt_reson, "家里有事去不了");
        type(cancel, R.id.tv_compenstate_text, "50");
        right(cancel);
        yes();
        until(cancel::isFinishing);
        // Sending closes both the refund form and the detail it came from; the order goes to state
        // 5.
        assertTrue(detail.isFinishing());
        assertEquals("5", state(no));
        JsonObject refund = order(no).getAsJsonObject("ad07");
        assertEquals("1003", refund.get("aad706").getAsString());
        assertEquals("家里有事去不了", refund.get("aad707").getAsString());
        assertEquals(50f, refund.get("aad710").getAsFloat(), 0.001);
    }

    @Test
    public void guideRefusesThenAgreesToARefundTheTravellerAsksAgain() throws Exception {
        String[] guide = user("导游阿飞", true);
        String[] traveller = user("游客小钱", false);
        String no = paidOrder(guide, traveller);
        // The refund is asked for straight through 42004, with code 1001, text 下错了 and
        // compensation 20, so the guide's list has one refund to handle.
        act("/aby/orders", "{\"act\":\"42004\",\"user_token\":\"" + traveller[0] + "\",\"ad07\":{\"aad001\":\""
                + no + "\",\"aad705\":\"10\",\"aad706\":\"1001\",\"aad707\":\"下错了\",\"aad710\":20,\"aad712\":0}}");
        // the guide refuses, from his refund list
        loginAs(guide[0]);
        Order_RefundActivity guideList = start(Order_RefundActivity.class);
        click(guideList, R.id.rbt_guide);
        final ListView refunds = guideList.findViewById(R.id.lv_refund_order_list);
        until(() -> refunds.getAdapter() instanceof OrderList_GuideAdapter && refunds.getCount() == 1);
        row(refunds, 0).findViewById(R.id.ll_content).performClick();
        Order_RefundDetailActivity handle = next(guideList, Order_RefundDetailActivity.class);
        until(() -> "请求退款".equals(text(handle, R.id.tv_refund_state)));
        assertEquals("游客小钱", text(handle, R.id.tv_nikename));
        // The detail shows 下错订单 for code 1001 rather than the free text sent.
        assertEquals("下错订单", text(handle, R.id.tv_refund_reson));
        click(handle, R.id.iv_Gravatar);
        assertEquals(traveller[1], startedNow(handle).getStringExtra("UserID"));
        // Refusing sets state 7 and hides the guide's refund buttons.
        click(handle, R.id.btn_trundown);
        yes();
        until(() -> "退款已拒绝".equals(text(handle, R.id.tv_refund_state)));
        assertEquals("7", state(no));
        assertEquals(View.GONE, visibility(handle, R.id.ll_refund_option));
        // the traveller sees the refusal in his list and applies again
        loginAs(traveller[0]);
        Order_RefundActivity list = start(Order_RefundActivity.class);
        final ListView mine = list.findViewById(R.id.lv_refund_order_list);
        until(() -> mine.getCount() == 1);
        row(mine, 0).findViewById(R.id.ll_content).performClick();
        Order_Travel_RefundDetail view = next(list, Order_Travel_RefundDetail.class);
        until(() -> "退款已拒绝".equals(text(view, R.id.tv_refund_state)));
        assertEquals("导游阿飞", text(view, R.id.tv_nikename));
        click(view, R.id.tv_nikename);
        assertEquals(guide[1], startedNow(view).getStringExtra("UserID"));
        // Applying again opens the refund form with 退款被拒绝 as the order state; sending it puts the
        // order back at state 5.
        click(view, R.id.btn_apply_again);
        Order_CancelActivity again = next(view, Order_CancelActivity.class);
        until(() -> "退款被拒绝".equals(text(again, R.id.tv_OrderState)));
        click(again, R.id.btn_cancel);
        yes();
        until(() -> "5".equals(state(no)));
        // the guide agrees
        loginAs(guide[0]);
        Order_RefundDetailActivity agree = start(Order_RefundDetailActivity.class, "orderKey", no);
        until(() -> agree.findViewById(R.id.ll_refund_option).getVisibility() == View.VISIBLE);
        // Agreeing ends the refund at state 20, shown as 退款成功.
        click(agree, R.id.btn_agreee);
        yes();
        until(() -> "退款成功".equals(text(agree, R.id.tv_refund_state)));
        assertEquals("20", state(no));
    }

    @Test
    public void guideRemitsAPaidOrderAndModifiesAnUnpaidOne() throws Exception {
        String[] guide = user("导游老马", true);
        String[] traveller = user("游客小郑", false);
        String unpaid = draft(guide, traveller);
        String paid = paidOrder(guide, traveller);
        loginAs(guide[0]);
        Order_GuidOrderDetailActivity detail = start(Order_GuidOrderDetailActivity.class, "orderKey", paid);
        // The paid order's detail offers remit but not modify.
        until(() -> detail.findViewById(R.id.btn_remit_amount).getVisibility() == View.VISIBLE);
        assertEquals("阳光保险5元", text(detail, R.id.tv_insurance_type));
        assertEquals("￥15.0", text(detail, R.id.tv_insurance_cost));
        assertEquals("￥10.2", text(detail, R.id.tv_platform));
        // The income of 574.8 matches 600 less the 15 insurance and the 10.2 platform cost.
        assertEquals("￥574.8", text(detail, R.id.tv_income));
        assertEquals(View.GONE, visibility(detail, R.id.btn_modifyOrder));
        click(detail, R.id.btn_remit_amount);
        yes();
        until(detail::isFinishing);
        assertEquals("20", state(paid));
        // the unpaid one goes back to the editor, filled in, and is sent again under its number
        Order_GuidOrderDetailActivity other = start(Order_GuidOrderDetailActivity.class, "orderKey", unpaid);
        until(() -> other.findViewById(R.id.btn_modifyOrder).getVisibility() == View.VISIBLE);
        // Modify opens the editor filled from the order; service 800 with radio0 is sent under the
        // same number, giving aad010 900 (800 plus the car 100) and leaving state 0.
        click(other, R.id.btn_modifyOrder);
        Order_EditorActivity editor = next(other, Order_EditorActivity.class);
        assertEquals("成都市", text(editor, R.id.tv_city));
        assertEquals("500.0", text(editor, R.id.txt_travels_amcount));
        assertEquals("共3天", text(editor, R.id.tv_travel_days));
        type(editor, R.id.txt_travels_amcount, "800");
        click(editor, R.id.radio0);
        right(editor);
        Order_PreviewActivity preview = next(editor, Order_PreviewActivity.class);
        click(preview, R.id.ckb_by_agreement);
        right(preview);
        yes();
        until(preview::isFinishing);
        assertEquals(900f, order(unpaid).getAsJsonObject("ad01").get("aad010").getAsFloat(), 0.001);
        assertEquals("0", state(unpaid));
        // the traveller sees the waived order as a refund
        loginAs(traveller[0]);
        // The remitted order, at state 20, shows to the traveller as a refund made by the system.
        Order_Travel_RefundDetail view = start(Order_Travel_RefundDetail.class, "orderKey", paid);
        until(() -> "退款成功".equals(text(view, R.id.tv_refund_state)));
        assertEquals("系统退款", text(view, R.id.tv_refund_mode));
    }

    @Test
    public void editorRefusesAnIncompleteOrTooSmallOrderOrOneThatHasBegun() throws Exception {
        String[] guide = user("导游小何", true);
        String[] traveller = user("游客小林", false);
        loginAs(guide[0]);
        Order_EditorActivity editor = start(Order_EditorActivity.class, "targetUserId", traveller[1]);
        // Each rejected attempt toasts its own text: no amount, 5 as too low, and a lone dot as
        // unparsable; no preview screen starts.
        right(editor);
        assertEquals("请输入金额", toast());
        type(editor, R.id.txt_travels_amcount, "5");
        right(editor);
        assertEquals("你的订单金额过低，可能无法保障你的收入哦。", toast());
        type(editor, R.id.txt_travels_amcount, ".");
        right(editor);
        assertEquals("您尚未输入订单金额", toast());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // an unpaid order whose travel has begun can no longer be changed
        String no = draft(guide, traveller);
        synchronized (store) {
            // Moving the start date to today makes the unpaid draft count as begun, so modify
            // toasts 订单已过期 and starts nothing.
            store.orders.get(no).getAsJsonObject("ad01").addProperty("aad005", date(0));
        }
        Order_GuidOrderDetailActivity detail = start(Order_GuidOrderDetailActivity.class, "orderKey", no);
        until(() -> detail.findViewById(R.id.btn_modifyOrder).getVisibility() == View.VISIBLE);
        click(detail, R.id.btn_modifyOrder);
        assertEquals("订单已过期", toast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void datesConfirmedBeforeAnyIsPickedKeepThePickerOpen() throws Exception {
        TimesSquareActivity times = start(TimesSquareActivity.class); // no range passed in
        // Confirming with nothing picked keeps the picker open; one picked day, today, closes it
        // with PARAM_DAYS 1.
        right(times);
        assertFalse(times.isFinishing());
        find(times.findViewById(R.id.calendar_view), day(0)).performClick();
        right(times);
        assertTrue(times.isFinishing());
        assertEquals(1, shadowOf(times).getResultIntent().getIntExtra(TimesSquareActivity.PARAM_DAYS, 0));
    }

    @Test
    public void travellerIsStoppedWithoutTheAgreementByACancelledWeChatPayAndATooHighCompensation() throws Exception {
        String[] guide = user("导游小邓", true);
        String[] traveller = user("游客小许", false);
        String no = draft(guide, traveller);
        String paid = paidOrder(guide, traveller);
        loginAs(traveller[0]);
        Order_AttachAssuranceActivity attach = start(Order_AttachAssuranceActivity.class, "orderKey", no);
        until(() -> "￥600.0".equals(text(attach, R.id.tv_payCost)));
        // Without the agreement box ticked, pay asks first, and the negative answer starts
        // nothing.
        click(attach, R.id.btn_pay);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(attach).getNextStartedActivity());
        click(attach, R.id.ckb_by_agreement);
        click(attach, R.id.btn_pay);
        Order_PaymentModeActivity pay = next(attach, Order_PaymentModeActivity.class);
        // Row 1 is WeChat, as travellerPaysByWeChat shows; with WXAPIFactory.paid false the
        // payment ends with 取消支付 and the order stays at state 0.
        row((ListView) pay.findViewById(R.id.pil_payModeList), 1).performClick();
        click(pay, R.id.btn_pay);
        until(() -> "取消支付".equals(toast()));
        assertEquals("0", state(no));
        // the compensation must stay below the service cost
        Order_CancelActivity cancel = start(Order_CancelActivity.class, "orderNum", paid);
        until(() -> "已付款".equals(text(cancel, R.id.tv_OrderState)));
        // A compensation of 600, the limit the toast names, is refused, and a lone dot fails as a
        // format error; neither moves the paid order from state 1.
        type(cancel, R.id.tv_compenstate_text, "600");
        click(cancel, R.id.btn_cancel);
        assertEquals("打赏金不能超过600.0", toast());
        type(cancel, R.id.tv_compenstate_text, ".");
        click(cancel, R.id.btn_cancel);
        assertEquals("打赏金格式不正确", toast());
        assertEquals("1", state(paid));
    }

    @Test
    public void screensWhoseOrderIsMissingDoNotCrashOnTheirButtons() throws Exception {
        loginAs(user("游客小韩", false)[0]);
        // Order 0 is unknown to the server, so the screen toasts 没有获取到相关的订单, and its pay button
        // must start nothing.
        Order_AttachAssuranceActivity attach = start(Order_AttachAssuranceActivity.class, "orderKey", "0");
        until(() -> "没有获取到相关的订单".equals(toast()));
        click(attach, R.id.ckb_by_agreement);
        click(attach, R.id.btn_pay);
        Order_CancelActivity cancel = start(Order_CancelActivity.class, "orderNum", "0");
        until(() -> "订单编号错误".equals(toast()));
        type(cancel, R.id.tv_compenstate_text, "50");
        click(cancel, R.id.btn_cancel);
        // The payment mode and result screens start with no order, since settleAnswers cleared
        // their static models, and must survive their buttons.
        click(start(Order_PaymentModeActivity.class), R.id.btn_pay);
        Order_PaymentResultActivity result = start(Order_PaymentResultActivity.class);
        click(result, R.id.btn_show_order_detail);
        assertNull(shadowOf(attach).getNextStartedActivity());
        assertNull(shadowOf(result).getNextStartedActivity());
    }
}
