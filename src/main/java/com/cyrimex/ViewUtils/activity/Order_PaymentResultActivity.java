/*
 * Shows the paid order's title and total, and offers to open the order's detail or to close. The
 * order arrives through the static orderModel, which the payment screen sets before starting this
 * activity and which onDestroy clears again.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.data.model.OrderModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单支付成功页面
 */
@ContentView(R.layout.activity_order_payment_success)
public class Order_PaymentResultActivity extends BaseActivity {

	@ViewInject(R.id.tv_order_titleName)
	TextView tv_order_titleName;

	@ViewInject(R.id.tv_order_cost)
	TextView tv_order_cost;

	@ViewInject(R.id.title)
	TitleBar titleBar;

	public static OrderModel orderModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(Order_PaymentResultActivity.this);

		// If no order was provided, the title and cost labels stay empty.
		if (orderModel != null) {
			initData();
		}

		titleBar.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {

			@Override
			public void RightButtonOnClick(View v) {
			}

			@Override
			public void LeftButtonOnClick(View v) {
				finish();
			}
		});

	}

	private void initData() {
		tv_order_titleName.setText(orderModel.getOrderTitle());
		// The same total the payment screen showed: insurance cost plus the fixed price.
		float cost = orderModel.getTravelAllInsuranceCost()
				+ orderModel.getServiceCost();
		tv_order_cost.setText(String.format("￥%s", cost));
	}

	@OnClick(R.id.btn_show_order_detail)
	public void btn_show_order_detailOnClick(View view) {
		if (orderModel == null)
			return;
		Intent intent = new Intent(this, Order_DeatilActivity.class);
		// The order number travels under the "orderKey" extra. Finishing afterwards means that
		// leaving the detail screen does not return here.
		intent.putExtra("orderKey",
				orderModel.getOrderNum());
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.btn_back_order_list)
	public void btn_back_order_list(View view) {

		finish();
	}

	@Override
	protected void onDestroy() {
		// Cleared before super so the static field does not keep the model after this page is
		// gone.
		orderModel = null;
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("支付结果显示（Order_PaymentResultActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("支付结果显示（Order_PaymentResultActivity）"); // 统计页面
		MobclickAgent.onResume(this);
	}

}
