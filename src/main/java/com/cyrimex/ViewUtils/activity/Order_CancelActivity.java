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
    RefundRespnAdapter mArrayAdapter;
    String orderNum = "";

    OrderPresenter orderPresenter = new OrderPresenter();
    OrderModel orderModel;
    @ViewInject(R.id.btn_cancel)
    Button btn_cancel;
    @ViewInject(R.id.txt_reson)
    EditText txt_reson;
    ProgressDialog mProgressDialog = null;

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
        mArrayAdapter = new RefundRespnAdapter();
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
                if (t == null || t.size() == 0)
                    Toast("订单编号错误");
                else {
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

        String reson = ((RefundReson) mArrayAdapter.getItem(sp_order_cancel_reson
                .getSelectedItemPosition())).code;

        Order_RefundModel refundReson = new Order_RefundModel();
        refundReson.setOrderNum(orderNum);
        refundReson.setRefundDescribe(txt_reson.getText()
                .toString()
                .trim());
        refundReson.setRefundReason(reson);
        refundReson.setRefundType("10");
        if (!TextUtils.isEmpty(tv_compenstate_text.getText()
                .toString()
                .trim())) {
            try {
                refundReson.setCompensateCost(Float.parseFloat(tv_compenstate_text.getText()
                        .toString()
                        .trim()));
            } catch (NumberFormatException e) {
                Toast("打赏金格式不正确");
                return;
            }
            if (orderModel == null)
                return;
            if (refundReson.getCompensateCost() >= orderModel.getServiceCost()) {
                Toast(String.format("打赏金不能超过%s", orderModel.getServiceCost()));
                return;
            }
        }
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
                        .getUser_token(), refundReson);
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

    private class RefundRespnAdapter extends BaseAdapter {

        List<RefundReson> resons = new ArrayList<RefundReson>();

        private RefundRespnAdapter() {
            RefundReson reson1 = new RefundReson();
            reson1.code = "1001";
            reson1.describe = "下错订单";

            RefundReson reson2 = new RefundReson();
            reson2.code = "1002";
            reson2.describe = "看错时间";

            RefundReson reson3 = new RefundReson();
            reson3.code = "1003";
            reson3.describe = "计划有变";


            RefundReson reson4 = new RefundReson();
            reson4.code = "2001";
            reson4.describe = "订单过期";

            RefundReson reson5 = new RefundReson();
            reson5.code = "9900";
            reson5.describe = "其他";

            resons.add(reson1);
            resons.add(reson2);
            resons.add(reson3);
            resons.add(reson4);
            resons.add(reson5);
        }

        @Override
        public int getCount() {
            return resons.size();
        }

        @Override
        public Object getItem(int position) {
            return resons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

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

            holder.text.setText(resons.get(position).describe);
            return convertView;
        }

        private class ViewHolder {
            TextView text;
        }
    }

    private class RefundReson {
        String code = "";
        String describe = "";
    }

}
