/*
 * Shows the refund details of one order, named by the order number in the launching intent, and
 * lets the service side agree to or refuse the refund. onCreate shows a progress dialog and asks
 * OrderPresenter for the order. The view callback dismisses that dialog and, when at least one
 * order returns, stores the first in the static orderModel and calls initData. initData fills the
 * other party's avatar and name plus the refund mode, reason and description, then setShowCost and
 * setStateDescribe choose texts, icons and visible rows from the order state code and from whether
 * the current user is the order's target user. Agree and refuse each confirm in a dialog, call
 * orderRefundHandle with true or false, and on success reload the order through the same view
 * callback so the page redraws.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_CostModel;
import com.cyrimex.data.model.Order_InsuranceModel;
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

/**
 * 退款页面
 */
@ContentView(R.layout.activity_order_refund_detail)
public class Order_RefundDetailActivity extends BaseActivity {
    /**
     * Pull-to-refresh container; initData turns off pull load, pull refresh and auto refresh, so
     * here it only holds the content.
     */
    @ViewInject(R.id.xRefreshVeiw)
    XRefreshView xRefreshVeiw;

    /**
     * Chat icon; initData gives it a listener that opens a private chat with whichever party the
     * current user is not.
     */
    @ViewInject(R.id.iv_chat)
    ImageView iv_chat;
    @ViewInject(R.id.btn_agreee)
    Button btn_agreee;
    @ViewInject(R.id.btn_trundown)
    Button btn_trundown;
    @ViewInject(R.id.iv_Gravatar)
    ImageView iv_Gravatar;
    @ViewInject(R.id.tv_nikename)
    TextView tv_nikename;
    @ViewInject(R.id.tv_request_time)
    TextView tv_request_time;
    @ViewInject(R.id.tv_describe)
    TextView tv_describe;
    /**
     * Insurance row, made visible only when the current user is the order's target user (see
     * isTravel).
     */
    @ViewInject(R.id.ll_insurance)
    LinearLayout ll_insurance;
    /**
     * Written twice: initData puts the raw back cost here, then setShowCost overwrites it with a
     * "￥" formatted amount that depends on the user's side.
     */
    @ViewInject(R.id.tv_refund_cost)
    TextView tv_refund_cost;
    @ViewInject(R.id.tv_insurance_amount)
    TextView tv_insurance_amount;
    @ViewInject(R.id.tv_order_amount)
    TextView tv_order_amount;
    @ViewInject(R.id.tv_title_fee)
    TextView tv_title_fee;
    @ViewInject(R.id.tv_refund_mode)
    TextView tv_refund_mode;
    @ViewInject(R.id.tv_refund_reson)
    TextView tv_refund_reson;
    /**
     * Bound to the refund description view; the field name differs from the resource id.
     */
    @ViewInject(R.id.tv_refund_describe)
    TextView tv_description;
    /**
     * Shown only to the service side while the state is "5"; every other branch of setShowCost
     * hides it.
     */
    @ViewInject(R.id.ll_refund_option)
    LinearLayout ll_refund_option;
    /**
     * Shown only to the target user when the state is "7" (refund refused); hidden in the other
     * handled states.
     */
    @ViewInject(R.id.ll_refund_option1)
    LinearLayout ll_refund_option1;
    @ViewInject(R.id.tv_order_detail)
    TextView tv_order_detail;

    /**
     * 退款状态
     */
    @ViewInject(R.id.tv_refund_state_ico)
    ImageView tv_refund_state_ico;

    /**
     * Text label beside tv_refund_state_ico, set per state code in setStateDescribe.
     */
    @ViewInject(R.id.tv_refund_state)
    TextView tv_refund_state;

    /**
     * 重写获取订单的接口
     */
    IViewBase<List<OrderModel>> view=new IViewBase<List<OrderModel>>() {
        // Receives both the first load and the reloads after agree or refuse, so each successful
        // fetch redraws the whole page through initData.
        @Override
        public void OnSuccess(List<OrderModel> t) {
            mProgressDialog.dismiss();
            // With an empty list the dialog still closes but orderModel keeps its previous value
            // and nothing is redrawn.
            if(t.size()>0) {
                orderModel=t.get(0);
                initData();
            }
        }

        @Override
        public void OnFailed(String msg) {
            // On failure the message from the presenter is shown as a toast and the page stays as
            // it was.
            mProgressDialog.dismiss();
            Toast(msg);
        }
    };

    /**
     * Intent extra key for the order number; the listener below launches the order detail page
     * with the same literal "orderKey".
     */
    public static final String Key_ORDER_NUM="orderKey";
    /**
     * Used for the first load and every reload; the agree and refuse calls create their own
     * OrderPresenter instead.
     */
    OrderPresenter presenter;
    private String orderNum;
    ProgressDialog mProgressDialog;
    /**
     * Static, so it is shared by all instances of this activity; click listeners read it at click
     * time, and onDestroy resets it to null.
     */
    private static OrderModel orderModel=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fields must be injected before the request, because its callback writes into these
        // views.
        ViewUtils.inject(this);
        orderNum=getIntent().getStringExtra(Key_ORDER_NUM);
        presenter=new OrderPresenter();
        // One dialog serves the load and both refund actions; only its message changes.
        mProgressDialog=new ProgressDialog(this);
        mProgressDialog.setMessage("正在加载订单信息……");
        mProgressDialog.show();
        // The order number from the intent is passed unchecked; a missing extra reaches the
        // presenter as null.
        presenter.getOrders(view, AppContext.getInstance().getUser_token(), orderNum);
    }
    /**
     * 左上角关闭按钮事件
     * @param v
     */
    @OnClick(R.id.iv_arrow)
    public void iv_arrow(View v){
        this.finish();
    }
    /**
     * 初始化数据
     */
    private void initData(){
        // All three refresh modes are switched off each time the data is filled, including after
        // reloads.
        xRefreshVeiw.setPullLoadEnable(false);
        xRefreshVeiw.setPullRefreshEnable(false);
        xRefreshVeiw.setAutoRefresh(false);
        try{
            if(orderModel!=null){
                // Picks the party to show: if the current user is the service user, the target
                // user's avatar and name appear, otherwise the service user's. Example: current id
                // "A", service id "A" gives the target user.
                if(AppContext.getInstance().getUserInfo().getUserId().equals(orderModel.getServiceUserId())){
                    BitmapNetworkDisplay.getInstance(Order_RefundDetailActivity.this).display(iv_Gravatar,orderModel.getTargetUserGravatar());
                    tv_nikename.setText(orderModel.getTargetUserName());
                    iv_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty token means no login, so the tap opens LoginActivity
                            // instead of a chat.
                            if(AppContext.getInstance().getUser_token().length()==0){
                                Intent intent=new Intent(Order_RefundDetailActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }else {
                                // Connects the chat client when not yet connected, then goes
                                // straight on to start the chat without waiting for the
                                // connection.
                                if(!AppContext.getInstance().RongIM_IsConnect){
                                    AppContext.getInstance().RongIM_Connect();
                                }
                                try {
                                    // The chat title is read from the chat user cache by user id;
                                    // any exception from this lookup or from starting the chat is
                                    // only logged under the tag "RongIM".
                                    RongIM.getInstance().startPrivateChat(Order_RefundDetailActivity.this, orderModel.getTargetUserId(), AbyRuntime.getInstance().getChatUserCache().getChatUser(orderModel.getTargetUserId()).getName());
                                }catch (Exception ex){
                                    Log.e("RongIM",ex==null?"":ex.getMessage());
                                }
                            }
                        }
                    });
                }else {
                    BitmapNetworkDisplay.getInstance(Order_RefundDetailActivity.this).display(iv_Gravatar,orderModel.getServiceUserGravatar());
                    tv_nikename.setText(orderModel.getServiceUserName());
                    iv_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(AppContext.getInstance().getUser_token().length()==0){
                                Intent intent=new Intent(Order_RefundDetailActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }else {
                                if(!AppContext.getInstance().RongIM_IsConnect){
                                    AppContext.getInstance().RongIM_Connect();
                                }
                                try {
                                    // Mirror of the branch above, but aimed at the service user
                                    // because the current user is not the service side.
                                    RongIM.getInstance().startPrivateChat(Order_RefundDetailActivity.this, orderModel.getServiceUserId(), AbyRuntime.getInstance().getChatUserCache().getChatUser(orderModel.getServiceUserId()).getName());
                                }catch (Exception ex){
                                    Log.e("RongIM",ex==null?"":ex.getMessage());
                                }
                            }
                        }
                    });

                }
                // Refund type and reason are codes that Order_RefundModel maps to display text.
                tv_refund_mode.setText(Order_RefundModel.getTypeCodeDescribe(orderModel.getRefundInfo().getRefundType()));
                tv_refund_cost.setText(orderModel.getRefundInfo().getBackCost());

                tv_refund_reson.setText(Order_RefundModel.getReasonDescribe(orderModel.getRefundInfo().getRefundReason()));
                tv_description.setText(orderModel.getRefundInfo().getRefundDescribe());
                // Both helpers read orderModel; setShowCost also replaces the refund cost text set
                // just above.
                setShowCost();
                setStateDescribe();
                // One shared listener serves the avatar, the nickname and the order detail link,
                // dispatching on view id.
                tv_nikename.setOnClickListener(listener);
                iv_Gravatar.setOnClickListener(listener);
                tv_order_detail.setOnClickListener(listener);
            }
        }catch (Exception ex){
            // Any exception while filling the views stops the filling at that point, leaving the
            // remaining views unset, and shows this toast.
            Toast("订单数据错误");
        }

    }
    /**
     * 同意退款
     * @param v
     */
    @OnClick(R.id.btn_agreee)
    public void btn_agreeOnClick(View v){
        // Agreeing always goes through a confirmation dialog; only the positive button sends the
        // request.
        AlertDialog.Builder builder=new AlertDialog.Builder(Order_RefundDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您确定要同意对方的退款申请吗？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mProgressDialog.setMessage("正在提交请求……");
                mProgressDialog.show();
                // The final argument true marks the call as an agreement; the refuse handler
                // passes false.
                new OrderPresenter().orderRefundHandle(new IViewBase<Object>() {
                    @Override
                    public void OnSuccess(Object t) {
                        Toast("已同意退款申请");
                        // After success the cached orders in OrderUtils are cleared, then the
                        // order is fetched again; the progress dialog stays open until the view
                        // callback dismisses it.
                        OrderUtils.getInstance().clearAll();
                        // Reloads through the shared view callback, so the new state code redraws
                        // the buttons and texts.
                        presenter.getOrders(view, AppContext.getInstance().getUser_token(), orderNum);
                    }

                    @Override
                    public void OnFailed(String msg) {
                        mProgressDialog.dismiss();
                        Toast(msg);
                    }
                }, AppContext.getInstance().getUser_token(), orderModel.getOrderNum(), true);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /**
     * 拒绝确认退款申请
     * @param v
     */
    @OnClick(R.id.btn_trundown)
    public void btn_trundownOnClick(View v){
        AlertDialog.Builder builder=new AlertDialog.Builder(Order_RefundDetailActivity.this);
        builder.setTitle("提示");
        builder.setMessage("您确定要拒绝确认对方的退款申请？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mProgressDialog.setMessage("正在提交请求……");
                mProgressDialog.show();
                new OrderPresenter().orderRefundHandle(new IViewBase<Object>() {
                    @Override
                    public void OnSuccess(Object t) {
                        // Unlike the agree path, the dialog is dismissed here before the reload,
                        // and the reload does not show it again.
                        mProgressDialog.dismiss();
                        Toast("已拒绝退款申请");
                        OrderUtils.getInstance().clearAll();
                        presenter.getOrders(view,AppContext.getInstance().getUser_token(),orderNum);
                    }

                    @Override
                    public void OnFailed(String msg) {
                        mProgressDialog.dismiss();
                        Toast(msg);
                    }
                }, AppContext.getInstance().getUser_token(), orderModel.getOrderNum(), false);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static order keeps a later instance from reading this page's order before
        // its own load finishes.
        orderModel=null;
    }
    /**
     * 显示用户信息
     */
    private void showUserInfo(String userId,String userName,String gravatar){
        // The extras "UserID", "UserNickname" and "UserGravatar" carry the other party's id, name
        // and avatar to the profile page.
        Intent intent=new Intent(this,User_MainPageActivity.class);
        intent.putExtra("UserID",userId);
        intent.putExtra("UserNickname", userName);
        intent.putExtra("UserGravatar", gravatar);
        startActivity(intent);
    }

    /**
     * 当前用户是否为游客
     * @return
     */
    private boolean isTravel(){
        // True when the current user is the order's target user; that decides the insurance row,
        // the cost texts and the state messages.
        if(AppContext.getInstance().getUserInfo().getUserId().equals(orderModel.getTargetUserId())){
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * 设置订单金额
     */
    private void setShowCost(){
        // Sums only items whose cost type is "1" or "2"; other types are skipped. Example: 100 of
        // type "1", 20 of type "2" and 5 of type "3" give 120.0, shown as "￥120.0".
        float cost=0,insurance=0;
        for (int i = 0;i<orderModel.getCostItems().size();i++){
            Order_CostModel costModel= orderModel.getCostItems().get(i);
            if(costModel.getCostType().equals("1")){
                cost+=costModel.getAmount();
            }else if(costModel.getCostType().equals("2")){
                cost+=costModel.getAmount();
            }
        }
        tv_order_amount.setText(String.format("￥%s",cost));
        // The target user also sees insurance, summed only over items paid by the current user's
        // id.
        if(isTravel()) {
            ll_insurance.setVisibility(View.VISIBLE);
            for (int i = 0; i < orderModel.getInsuranceItems().size();i++){
                Order_InsuranceModel insuranceModel= orderModel.getInsuranceItems().get(i);
                if(AppContext.getInstance().getUserInfo().getUserId().equals(insuranceModel.getPayUserId())){
                    insurance+=insuranceModel.getAmount();
                }
            }
            tv_insurance_amount.setText(String.format("￥%s",insurance));
        }else{
            ll_insurance.setVisibility(View.GONE);
        }
        if(isTravel()){
            // The target user sees the compensation cost as the fee and the back cost as the
            // refund amount.
            tv_title_fee.setText(String.format("￥%s", orderModel.getRefundInfo().getCompensateCost()));
            tv_refund_cost.setText(String.format("￥%s", orderModel.getRefundInfo().getBackCost()));

            // State codes other than "5", "7", "20" and "2" leave both option rows and the
            // describe text as they were.
            switch (orderModel.getOrderState().getState()){
                case "5":
                    ll_refund_option.setVisibility(View.GONE);
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("等待对方同意。");
                    break;
                case "7":
                    ll_refund_option.setVisibility(View.GONE);
                    ll_refund_option1.setVisibility(View.VISIBLE);
                    tv_describe.setText("对方拒绝退款请求，您可以再次申请退款，或者联系客服处理。");
                    break;
                case "20":
                    ll_refund_option.setVisibility(View.GONE);
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("对方已同意您的退款请求。退回金额将在5-7个工作日内转入您的账户。");
                    break;
                // Last case, so the missing break changes nothing.
                case "2":
                    ll_refund_option.setVisibility(View.GONE);
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("订单已关闭。");
            }
        }else {
            //服务方的收入
            float income=cost-orderModel.getRefundInfo().getCompensateCost();
            tv_title_fee.setText(String.format("￥%s", orderModel.getRefundInfo().getCompensateCost()));
            tv_refund_cost.setText(String.format("￥%s", income));
            switch (orderModel.getOrderState().getState()){
                // Only here does the service side get the agree and refuse row, while the refund
                // request is pending.
                case "5":
                    ll_refund_option.setVisibility(View.VISIBLE);
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("请在7个工作日内处理完成，逾期将自动退款。");
                    break;
                case "7":
                    ll_refund_option.setVisibility(View.GONE);
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("您已拒绝对方的退款请求。");
                    break;
                case "20":
                    ll_refund_option.setVisibility(View.GONE);
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("赔偿金将在5-7个工作日内转入您的账户。");
                    break;
                case "2":
                    ll_refund_option.setVisibility(View.GONE);
                    ll_refund_option1.setVisibility(View.GONE);
                    tv_describe.setText("对方已关闭订单。");
                    break;
            }
        }

    }

    /**
     * 订单状态描述
     */
    private void setStateDescribe(){
        // Sets the icon, the time and the label per state code; state "2" reuses the refuse icon
        // and shows the agree cancel time.
        switch (orderModel.getOrderState().getState()){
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
            case "2":
                tv_refund_state_ico.setImageResource(R.drawable.ico_refuse);
                tv_request_time.setText(orderModel.getOrderState().getAgreeCancelTime());
                tv_refund_state.setText("订单已关闭");
                break;
        }
    }
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_Gravatar:
                case R.id.tv_nikename:
                    // Uses the same rule as initData, so the profile opened is the one whose
                    // avatar and name are on screen.
                    if(AppContext.getInstance().getUserInfo().getUserId().equals(orderModel.getServiceUserId()))
                        showUserInfo(orderModel.getTargetUserId(), orderModel.getTargetUserName(), orderModel.getTargetUserGravatar());
                    else
                        showUserInfo(orderModel.getServiceUserId(), orderModel.getServiceUserName(), orderModel.getServiceUserGravatar());
                    break;

                case R.id.tv_order_detail: {
                    Intent intent = new Intent(Order_RefundDetailActivity.this, Order_GuidOrderDetailActivity.class);
                    // The extra key equals Key_ORDER_NUM, so the detail page receives the order
                    // number under the same name.
                    intent.putExtra("orderKey", orderModel.getOrderNum());
                    startActivity(intent);
                }
                break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        //MobClick
        MobclickAgent.onPageEnd("退款详情（Order_RefundDetailActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //MobClick
        MobclickAgent.onPageStart("退款详情（Order_RefundDetailActivity）");
        MobclickAgent.onResume(this);
    }
}
