/*
 * Loads one order by its number and shows its refund details to the current user. onCreate reads
 * the number from the intent, shows a progress dialog and asks OrderPresenter for the order. The
 * IViewBase callback stores the first order returned in the static orderModel and calls initData.
 * initData fills the counterpart header, cost lines and refund fields, then setShowCost and
 * setStateDescribe choose texts and icons by the order's state string. Click handlers open the
 * profile, order detail, chat and cancel screens from the loaded orderModel, and onResume/onPause
 * report page start and end to MobclickAgent.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_CostModel;
import com.cyrimex.data.model.Order_RefundModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.util.List;

@ContentView(R.layout.activity_order_travel_refund_detail)
public class Order_Travel_RefundDetail extends BaseActivity {
    /**
     * Intent extra key read in onCreate; its value matches the literal "orderKey" used when
     * opening Order_GuidOrderDetailActivity.
     */
    public static final String Key_ORDER_NUM = "orderKey";
    /**
     * Static, so it is shared by every instance of this activity; it is assigned only when the
     * presenter returns at least one order, and the helpers and click handlers read it directly.
     */
    private static OrderModel orderModel = null;
    @ViewInject(R.id.tv_refund_describe)
    TextView tv_description;
    @ViewInject(R.id.iv_Gravatar)
    ImageView iv_Gravatar;
    @ViewInject(R.id.tv_nikename)
    TextView tv_nikename;
    @ViewInject(R.id.iv_chat)
    ImageView iv_chat;
    @ViewInject(R.id.tv_refund_state)
    TextView tv_refund_state;
    @ViewInject(R.id.tv_refund_state_ico)
    ImageView tv_refund_state_ico;
    @ViewInject(R.id.tv_request_time)
    TextView tv_request_time;
    @ViewInject(R.id.tv_order_detail)
    TextView tv_order_detail;
    @ViewInject(R.id.tv_pay_cost)
    TextView tv_pay_cost;
    @ViewInject(R.id.tv_service_cost)
    TextView tv_service_cost;
    @ViewInject(R.id.tv_insurance_cost)
    TextView tv_insurance_cost;
    @ViewInject(R.id.tv_refund_reson)
    TextView tv_refund_reson;
    @ViewInject(R.id.tv_refund_mode)
    TextView tv_refund_mode;
    @ViewInject(R.id.tv_refund_cost)
    TextView tv_refund_cost;
    @ViewInject(R.id.tv_describe)
    TextView tv_describe;
    @ViewInject(R.id.ll_refund_option)
    LinearLayout ll_refund_option;
    @ViewInject(R.id.btn_agreee)
    Button btn_agreee;
    @ViewInject(R.id.btn_trundown)
    Button btn_trundown;
    @ViewInject(R.id.tv_fee_cost)
    TextView tv_fee_cost;
    @ViewInject(R.id.tv_platform_cost)
    TextView tv_platform_cost;
    @ViewInject(R.id.xRefreshVeiw)
    XRefreshView xRefreshVeiw;
    OrderPresenter presenter;
    private String orderNum;
    ProgressDialog mProgressDialog;
    @ViewInject(R.id.tv_order_amount)
    TextView tv_order_amount;
    @ViewInject(R.id.tv_title_fee)
    TextView tv_title_fee;
    @ViewInject(R.id.tv_insurance_amount)
    TextView tv_insurance_amount;
    @ViewInject(R.id.ll_insurance)
    LinearLayout ll_insurance;
    @ViewInject(R.id.ll_refund_option1)
    LinearLayout ll_refund_option1;

    /**
     * Callback handed to presenter.getOrders; both branches dismiss the dialog shown in onCreate,
     * and on success only element 0 is used, so an empty list leaves the screen unfilled.
     */
    IViewBase<List<OrderModel>> view = new IViewBase<List<OrderModel>>() {

        @Override
        public void OnSuccess(List<OrderModel> t) {
            mProgressDialog.dismiss();
            if (t.size() > 0) {
                orderModel = t.get(0);
                initData();
            }
        }

        @Override
        public void OnFailed(String msg) {
            mProgressDialog.dismiss();
            Toast(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binds the @ViewInject fields and @OnClick methods; must run before any view field is
        // touched.
        ViewUtils.inject(this);
        orderNum = getIntent().getStringExtra(Key_ORDER_NUM);
        presenter = new OrderPresenter();
        // The dialog is created before getOrders is called because the callback dismisses it.
        mProgressDialog = new ProgressDialog(this);
        //设置提示信息
        mProgressDialog.setMessage("正在加载订单信息……");
        mProgressDialog.show();
        presenter.getOrders(view, AppContext.getInstance().getUser_token(), orderNum);
        // Registers this screen with ActivityWays; iv_arrow pops from the same stack.
        ActivityWays.pushActivity(this);
    }

    @OnClick(R.id.iv_arrow)
    public void iv_arrow(View v) {
        // Finishes this screen and then also finishes the activity returned by
        // ActivityWays.popActivity().
        finish();
        ActivityWays.popActivity().finish();
    }

    private void initData() {
        // Pull-load, pull-refresh and auto-refresh are all switched off, so the XRefreshView never
        // starts a reload.
        xRefreshVeiw.setPullLoadEnable(false);
        xRefreshVeiw.setPullRefreshEnable(false);
        xRefreshVeiw.setAutoRefresh(false);
        if (orderModel != null) {


            // For the order's target user the header shows the service user and wires the chat
            // icon; otherwise a toast reports an order error, but the cost and refund fields below
            // are still filled.
            if (isTravel()) {
                BitmapNetworkDisplay.getInstance(this).display(iv_Gravatar, orderModel.getServiceUserGravatar());
                tv_nikename.setText(orderModel.getServiceUserName());
                iv_chat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty token is taken as not logged in and opens LoginActivity instead
                        // of the chat.
                        if (AppContext.getInstance().getUser_token().length() == 0) {
                            Intent intent = new Intent(Order_Travel_RefundDetail.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            if (!AppContext.getInstance().RongIM_IsConnect) {
                                AppContext.getInstance().RongIM_Connect();
                            }
                            // The chat title comes from the chat user cache; any exception thrown
                            // while building or starting the chat is only logged, with "" when it
                            // has no message.
                            try {
                                RongIM.getInstance().startPrivateChat(Order_Travel_RefundDetail.this, orderModel.getServiceUserId(), AbyRuntime.getInstance().getChatUserCache().getChatUser(orderModel.getServiceUserId()).getName());
                            } catch (Exception e) {
                                Log.e("RongIM", e == null || e.getMessage() == null ? "" : e.getMessage());
                            }
                        }
                    }
                });
            } else {
                Toast("订单错误");
            }
            // Paid total is service cost plus all insurance cost of the order.
            tv_pay_cost.setText(String.format("￥%s", orderModel.getServiceCost() + orderModel.getTravelAllInsuranceCost()));
            tv_service_cost.setText(String.format("￥%s", orderModel.getServiceCost()));
            tv_insurance_cost.setText(String.format("￥%s", orderModel.getTravelAllInsuranceCost()));
            // Compensation and platform cost are shown as deductions with a leading minus sign.
            tv_fee_cost.setText(String.format("-￥%s", orderModel.getRefundInfo().getCompensateCost()));
            tv_platform_cost.setText(String.format("-￥%s", orderModel.getPlatformCost()));

            tv_refund_mode.setText(Order_RefundModel.getTypeCodeDescribe(orderModel.getRefundInfo().getRefundType()));
            // Set here without a currency sign; setShowCost, called after it, overwrites this
            // field with a "￥" prefix when isTravel() is true.
            tv_refund_cost.setText(orderModel.getRefundInfo().getBackCost());
            tv_refund_reson.setText(Order_RefundModel.getReasonDescribe(orderModel.getRefundInfo().getRefundReason()));
            tv_description.setText(orderModel.getRefundInfo().getRefundDescribe());
            // Both helpers read orderModel's cost items and state, so they run only inside the
            // non-null check.
            setShowCost();
            setStateDescribe();
            // Listeners are attached only after the data has loaded, so before that, taps on these
            // views do nothing.
            tv_nikename.setOnClickListener(listener);
            iv_Gravatar.setOnClickListener(listener);
            tv_order_detail.setOnClickListener(listener);
        }
    }

    /**
     * Opens the profile screen, passing id, nickname and avatar under the keys "UserID",
     * "UserNickname" and "UserGravatar".
     */
    private void showUserInfo(String userId, String userName, String gravatar) {
        Intent intent = new Intent(this, User_MainPageActivity.class);
        intent.putExtra("UserID", userId);
        intent.putExtra("UserNickname", userName);
        intent.putExtra("UserGravatar", gravatar);
        startActivity(intent);
    }


    /**
     * Shared handler dispatched by view id; avatar and nickname both open the service user's
     * profile.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_Gravatar:
                case R.id.tv_nikename:
                    showUserInfo(orderModel.getServiceUserId(), orderModel.getServiceUserName(), orderModel.getServiceUserGravatar());
                    break;
                case R.id.tv_order_detail:
                    Intent intent = new Intent(Order_Travel_RefundDetail.this, Order_GuidOrderDetailActivity.class);
                    intent.putExtra("orderKey", orderModel.getOrderNum());
                    startActivity(intent);
                    break;
            }
        }
    };

    private void setShowCost() {
        // Sums the amounts of cost items whose type is "1" or "2"; other types are skipped.
        // Example: items ("1", 100), ("2", 50), ("3", 30) give orderCost 150, and the insurance
        // cost is added before display.
        float orderCost = 0;
        for (int i = 0; i < orderModel.getCostItems().size(); i++) {
            Order_CostModel costModel = orderModel.getCostItems().get(i);
            if (costModel.getCostType().equals("1")) {
                orderCost = orderCost + costModel.getAmount();
            } else if (costModel.getCostType().equals("2")) {
                orderCost = orderCost + costModel.getAmount();
            }
        }

        tv_order_amount.setText(String.format("￥%s", orderCost + orderModel.getTravelAllInsuranceCost()));
        // Only for the target user: the insurance row is shown and the state picks the hint text.
        // A state outside "2", "5", "7" and "20" leaves the hint and ll_refund_option1 unchanged.
        if (isTravel()) {
            ll_insurance.setVisibility(View.VISIBLE);
            tv_insurance_amount.setText(String.format("￥%s", orderModel.getTravelAllInsuranceCost()));
            tv_title_fee.setText(String.format("￥%s", orderModel.getRefundInfo().getCompensateCost()));
            tv_refund_cost.setText(String.format("￥%s", orderModel.getRefundInfo().getBackCost()));
            switch (orderModel.getOrderState().getState()) {
                case "2":
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("订单已关闭。");
                    break;
                case "5":
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("等待对方同意。");
                    break;
                case "7":
                    // State "7" (refund refused) is the only case that makes ll_refund_option1
                    // visible.
                    ll_refund_option1.setVisibility(View.VISIBLE);
                    tv_describe.setText("对方拒绝退款请求，您可以再次申请退款，或者联系客服处理。");
                    break;
                case "20":
                ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("对方已经同意退款，退款将在5-7个工作日内转入您的账户。");
                    break;
            }

        }
    }

    private void setStateDescribe() {

        // Runs for every viewer and maps each state to an icon, a timestamp and a label. "2"
        // (closed) and "20" (refund succeeded) show the agree-cancel time, "5" (refund requested)
        // the request time, and "7" (refused) the refuse time; other states keep the layout
        // defaults.
        switch (orderModel.getOrderState().getState()) {
            case "2":
                tv_refund_state_ico.setImageResource(R.drawable.ico_refuse);
                tv_request_time.setText(orderModel.getOrderState().getAgreeCancelTime());
                tv_refund_state.setText("订单已关闭");
                break;
            case "5":
                tv_refund_state_ico.setImageResource(R.drawable.ico_refund_waiting);
                tv_request_time.setText(orderModel.getOrderState().getRequestCancelTime());
                tv_refund_state.setText("请求退款");
                break;
            case "7":
                tv_refund_state_ico.setImageResource(R.drawable.ico_refuse);
                tv_request_time.setText(orderModel.getOrderState().getRefuseCancelTime());
                tv_refund_state.setText("退款已拒绝");
                break;
            case "20":
                tv_refund_state_ico.setImageResource(R.drawable.ico_refund_success);
                tv_request_time.setText(orderModel.getOrderState().getAgreeCancelTime());
                tv_refund_state.setText("退款成功");
                break;
        }
    }

    @OnClick(R.id.btn_apply_again)
    public void btn_apply_againOnClick(View v) {
        // Reopens the cancel screen for the same order; here the extra key is "orderNum", not
        // "orderKey".
        Intent intent = new Intent(this, Order_CancelActivity.class);
        intent.putExtra("orderNum", orderModel.getOrderNum());
        startActivity(intent);
    }

    private boolean isTravel() {
        // True when the logged-in user's id equals the order's target user id; it decides both the
        // header content and the insurance/state block in setShowCost.
        return AppContext.getInstance().getUserInfo().getUserId().equals(orderModel.getTargetUserId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This page name must match the one passed to onPageStart in onResume so the analytics
        // start and end events pair up.
        MobclickAgent.onPageEnd("游客退款详情（Order_Travel_RefundDetail）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("游客退款详情（Order_Travel_RefundDetail）");
        MobclickAgent.onResume(this);
    }
}
