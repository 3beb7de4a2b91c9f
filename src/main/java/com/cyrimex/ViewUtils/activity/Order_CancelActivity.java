/*
 * Shows an order by number and submits a refund request for it. onCreate fetches the order from
 * the intent's order number, and the details are displayed only when its state is "1" or "7". The
 * user picks a reason from a fixed spinner list, may add a description and an optional
 * compensation amount, and confirms in a dialog. The title bar's right button and the cancel
 * button both lead to cancelOrder. After a successful request the code clears OrderUtils and
 * closes every activity tracked by ActivityWays.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.OrderInfoView;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_RefundModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_order_cancel)
public class Order_CancelActivity extends BaseActivity {
    /**
     * 取单订单号 String
     */
    public final static String KEY_ORDER_NUM = "orderNum";
    @ViewInject(R.id.title)
    TitleBar titleBar;
    @ViewInject(R.id.oiv_orderInfo)
    OrderInfoView oiv_orderInfo;
    @ViewInject(R.id.sp_order_cancel_reson)
    Spinner sp_order_cancel_reson;
    @ViewInject(R.id.tv_compenstate_text)
    EditText tv_compenstate_text;
    /**
     * Supplies the fixed reason list; the spinner position indexes straight into it.
     */
    RefundReasonAdapter mArrayAdapter;
    String orderNum = "";

    OrderPresenter orderPresenter = new OrderPresenter();
    /**
     * Stays null until the load succeeds with at least one order.
     */
    OrderModel orderModel;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.txt_reson)
    EditText txt_reson;
    ProgressDialog mProgressDialog = null;

    /**
     * The right button submits the same way as btn_cancel; the left button closes the top tracked
     * activity.
     */
    TitleBar.TitleButtonOnClickListener titleButtonOnClickListener = new TitleBar.TitleButtonOnClickListener() {
        @Override
        public void RightButtonOnClick(View v) {
            cancelOrder();
        }

        @Override
        public void LeftButtonOnClick(View v) {
            ActivityWays.popActivity()
                    .finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        ActivityWays.pushActivity(this);
        mProgressDialog = new ProgressDialog(this);
        mArrayAdapter = new RefundReasonAdapter();
        sp_order_cancel_reson.setAdapter(mArrayAdapter);

        Intent intent = getIntent();
        titleBar.setTitleButtonOnClickListener(titleButtonOnClickListener);
        orderNum = intent.getStringExtra(KEY_ORDER_NUM);

        mProgressDialog.setMessage("正在加载订单……");
        mProgressDialog.show();
        orderPresenter.getOrders(new IViewBase<List<OrderModel>>() {
            @Override
            public void OnSuccess(List<OrderModel> t) {
                mProgressDialog.dismiss();
                // A null or empty result leaves orderModel null and only shows a toast.
                if (t == null || t.size() == 0)
                    Toast("订单编号错误");
                else {
                    // The order is stored before its state is checked, so cancelOrder can use it
                    // even when the state check fails.
                    orderModel = t.get(0);

                    try {
                        if (orderModel.getOrderState().getState().equals("1") ||
                                orderModel.getOrderState().getState().equals("7"))
                            oiv_orderInfo.setOrderInfo(orderModel);
                        else
                            Toast("订单状态错误");
                    } catch (Exception e) {
                        Toast("数据错误");
                    }

                }
            }

            @Override
            public void OnFailed(String msg) {
                mProgressDialog.dismiss();
                Toast(msg);
            }
        }, AppContext.getInstance()
                .getUser_token(), orderNum);
    }

    @OnClick(R.id.btn_cancel)
    public void btn_cancel_OnClick(View v) {
        cancelOrder();
    }

    private void cancelOrder() {

        // Spinner positions line up with the adapter's list order, so the selected position gives
        // the matching reason code.
        String reasonCode = ((RefundReason) mArrayAdapter.getItem(sp_order_cancel_reson
                .getSelectedItemPosition())).code;

        Order_RefundModel refundModel = new Order_RefundModel();
        refundModel.setOrderNum(orderNum);
        refundModel.setRefundDescribe(txt_reson.getText()
                .toString()
                .trim());
        refundModel.setRefundReason(reasonCode);
        // Every request from this screen sends the same refund type, "10".
        refundModel.setRefundType("10");
        // The compensation amount is optional; when the field is blank none of the checks below
        // run and the request is built from orderNum alone.
        if (!TextUtils.isEmpty(tv_compenstate_text.getText()
                .toString()
                .trim())) {
            try {
                refundModel.setCompensateCost(Float.parseFloat(tv_compenstate_text.getText()
                        .toString()
                        .trim()));
            } catch (NumberFormatException e) {
                Toast("打赏金格式不正确");
                return;
            }
            // Returns without a message when the order has not loaded, since there is no service
            // cost to compare against.
            if (orderModel == null)
                return;
            // The amount must be strictly below the service cost: with a service cost of 20,
            // entering 20 is rejected and 19.5 is accepted.
            if (refundModel.getCompensateCost() >= orderModel.getServiceCost()) {
                Toast(String.format("打赏金不能超过%s", orderModel.getServiceCost()));
                return;
            }
        }
        // Nothing is sent until the user presses confirm; cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确认提交退款申请？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mProgressDialog.setMessage("正在提交数据……");
                mProgressDialog.show();
                OrderPresenter presenter = new OrderPresenter();
                presenter.orderRefund(new IViewBase<Object>() {
                    @Override
                    public void OnSuccess(Object t) {
                        // On success the shared order data is cleared and every tracked activity
                        // is finished, leaving the whole order flow.
                        OrderUtils.getInstance()
                                .clearAll();
                        mProgressDialog.dismiss();
                        Toast("已发送退款请求，请等待对方同意。");
                        ActivityWays.finishAll();
                    }

                    @Override
                    public void OnFailed(String msg) {
                        mProgressDialog.dismiss();
                        Toast(msg);
                    }
                }, AppContext.getInstance()
                        .getUser_token(), refundModel);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create()
                .show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("请求撤销订单（Order_CancelActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("请求撤销订单（Order_CancelActivity）");
        MobclickAgent.onResume(this);
    }

    /**
     * Holds five hard-coded reasons; their add order is the spinner order, so the first reason is
     * selected by default.
     */
    private class RefundReasonAdapter extends BaseAdapter {

        List<RefundReason> reasons = new ArrayList<RefundReason>();

        private RefundReasonAdapter() {
            RefundReason reason1 = new RefundReason();
            reason1.code = "1001";
            reason1.describe = "下错订单";

            RefundReason reason2 = new RefundReason();
            reason2.code = "1002";
            reason2.describe = "看错时间";

            RefundReason reason3 = new RefundReason();
            reason3.code = "1003";
            reason3.describe = "计划有变";


            RefundReason reason4 = new RefundReason();
            reason4.code = "2001";
            reason4.describe = "订单过期";

            RefundReason reason5 = new RefundReason();
            reason5.code = "9900";
            reason5.describe = "其他";

            reasons.add(reason1);
            reasons.add(reason2);
            reasons.add(reason3);
            reasons.add(reason4);
            reasons.add(reason5);
        }

        @Override
        public int getCount() {
            return reasons.size();
        }

        @Override
        public Object getItem(int position) {
            return reasons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; callers find the reason by position, not by id.
            return 0;
        }

        /**
         * Recycles convertView through a ViewHolder so each row is inflated only once.
         * BaseAdapter's getDropDownView calls getView, so the dropdown rows use the same layout.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(Order_CancelActivity.this)
                        .inflate(R.layout.simple_spinner_item, null);
                holder.text = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.text.setText(reasons.get(position).describe);
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }

    /**
     * Pairs the code sent as the refund reason with the text shown in the spinner.
     */
    private class RefundReason {
        String code = "";
        String describe = "";
    }

}
