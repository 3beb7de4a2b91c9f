/*
 * Shows a read-only preview of the order held in the static orderModel and submits it to the
 * server from the title bar's right button. A caller sets orderModel before starting this
 * activity: onCreate hands it to OrderInfoView and onDestroy clears it. Submitting always goes
 * through a dialog. An unticked agreement box brings up a reminder that can open the agreement or
 * submit anyway, and a ticked box brings up a plain confirmation. A successful send clears
 * OrderUtils' stored order state and closes every activity registered with ActivityWays.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.OrderInfoView;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_order_preview)
public class Order_PreviewActivity extends BaseActivity {

	/**
	 * Static handoff slot for the order to preview; it must be set before launch, because onCreate
	 * reads it once and onDestroy resets it to null.
	 */
	public static OrderModel orderModel = null;
	@ViewInject(R.id.title)
	TitleBar titleBar;
	@ViewInject(R.id.oiv_order_view)
	OrderInfoView oiv_order_view;
	@ViewInject(R.id.ckb_by_agreement)
	CheckBox ckb_by_agreement;
	ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Registers with ActivityWays so that finishAll after a successful submit also closes this
		// screen, and LeftButtonOnClick can pop it.
		ActivityWays.pushActivity(this);
		// Created once and reused by both submit paths; each callback dismisses it on success and
		// on failure.
		mProgressDialog = new ProgressDialog(this);
		titleBar.setTitleButtonOnClickListener(titleButtonOnClickListener);
		oiv_order_view.setOrderInfo(orderModel);
	}
	private TitleBar.TitleButtonOnClickListener titleButtonOnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {

			// Unticked checkbox: the reminder's negative button, labelled as agreeing, runs the
			// same submit as the confirmed branch without ticking the box.
			if (!ckb_by_agreement.isChecked()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(Order_PreviewActivity.this);
				builder.setTitle("提醒");
				builder.setMessage("您需要先阅读并同意我们的订单协议！");
				builder.setPositiveButton("点击阅读", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Order_PreviewActivity.this, AgreementActivity.class);
						// Type "3" is the same agreement type that tv_by_agreementOnClick opens.
						intent.putExtra("agreementType", "3");
						startActivity(intent);
					}
				});
				builder.setNegativeButton("我同意", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mProgressDialog.setMessage("正在提交数据……");
						mProgressDialog.show();
						OrderPresenter orderPresenter = new OrderPresenter();
						// submitOrder sends orderModel together with the current user token from
						// AppContext and reports back through this callback.
						orderPresenter.submitOrder(new IViewBase<String>() {

							@Override
							public void OnSuccess(String t) {
								mProgressDialog.dismiss();
								// Clears OrderUtils' shared order state before finishAll closes
								// every activity ActivityWays holds, this one included.
								OrderUtils.getInstance().clearAll();
								Toast.makeText(Order_PreviewActivity.this, "订单发送成功", Toast.LENGTH_SHORT).show();
								ActivityWays.finishAll();
							}

							@Override
							public void OnFailed(String msg) {
								mProgressDialog.dismiss();
								// On failure the screen stays open with the returned message
								// shown, so the user can press the right button again.
								Toast.makeText(Order_PreviewActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}, orderModel, AppContext.getInstance().getUser_token());
					}
				});
				builder.create().show();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(Order_PreviewActivity.this);
				builder.setTitle("提示");
				builder.setMessage("您确定发送订单给对方？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mProgressDialog.setMessage("正在提交数据……");
						mProgressDialog.show();
						OrderPresenter orderPresenter = new OrderPresenter();
						orderPresenter.submitOrder(new IViewBase<String>() {

							@Override
							public void OnSuccess(String t) {
								mProgressDialog.dismiss();
								OrderUtils.getInstance().clearAll();
								Toast.makeText(Order_PreviewActivity.this, "订单发送成功", Toast.LENGTH_SHORT).show();
								ActivityWays.finishAll();
							}

							@Override
							public void OnFailed(String msg) {
								mProgressDialog.dismiss();
								Toast.makeText(Order_PreviewActivity.this, msg, Toast.LENGTH_SHORT).show();
							}
						}, orderModel, AppContext.getInstance().getUser_token());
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
		}

		@Override
		public void LeftButtonOnClick(View v) {
			// Pops from the ActivityWays stack that onCreate pushed to and finishes the activity
			// returned.
			ActivityWays.popActivity().finish();
		}
	};

	@OnClick(R.id.tv_by_agreement)
	protected void tv_by_agreementOnClick(View v) {

		Intent intent = new Intent(this, AgreementActivity.class);
		intent.putExtra("agreementType", "3");
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the static reference so the previewed order does not outlive this screen.
		orderModel = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume for the page start
		// and end events to pair up.
		MobclickAgent.onPageEnd("订单预览（Order_PreviewActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单预览（Order_PreviewActivity）");
		MobclickAgent.onResume(this);
	}
}
