/*
 * Fills the header from the static orderModel. The title bar's right button builds an
 * OrderDiscussModel from the order number, the trimmed text and the star rating, and sends it
 * through OrderPresenter with the login token. On success it clears OrderUtils and finishes; on
 * failure it shows the message and keeps the page open.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.OrderDiscussModel;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 评价订单：游客对已完成（待评价）订单的导游写评价、打分
 */
@ContentView(R.layout.activity_order_discuss)
public class OrderDiscussActivity extends BaseActivity {
	/**
	 * 要评价的订单，由订单详情页打开本页前设置
	 */
	public static OrderModel orderModel;

	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.iv_Gravatar)
	ImageView iv_Gravatar;
	@ViewInject(R.id.tv_order_name)
	TextView tv_order_name;
	@ViewInject(R.id.tv_guid_name)
	TextView tv_guid_name;
	@ViewInject(R.id.tv_locus)
	TextView tv_locus;
	@ViewInject(R.id.txt_discuss_content)
	EditText txt_discuss_content;
	@ViewInject(R.id.ratingBar1)
	RatingBar ratingBar1;

	/**
	 * Created in onCreate and reused for every submit attempt.
	 */
	ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mProgressDialog = new ProgressDialog(this);
		titleBar.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {

			@Override
			public void RightButtonOnClick(View v) {
				submit();
			}

			@Override
			public void LeftButtonOnClick(View v) {
				finish();
			}
		});
		// The header is filled only when an order was set; otherwise the views keep their layout
		// defaults.
		if (orderModel != null) {
			BitmapNetworkDisplay.getInstance(this).display(iv_Gravatar, orderModel.getServiceUserGravatar());
			tv_order_name.setText(orderModel.getOrderTitle());
			tv_guid_name.setText(orderModel.getServiceUserName());
			tv_locus.setText(orderModel.getTravelCity());
		}
	}

	private void submit() {
		String content = txt_discuss_content.getText().toString().trim();
		// Empty text after trim blocks submission; a rating alone is not enough.
		if (TextUtils.isEmpty(content)) {
			Toast("请填写评价内容");
			return;
		}
		OrderDiscussModel model = new OrderDiscussModel();
		model.setOrderNum(orderModel.getOrderNum());
		model.setDiscussContent(content);
		// The rating is truncated to an int: 3.5 stars sends "3", and 0 stars sends "0".
		model.setLV(String.valueOf((int) ratingBar1.getRating()));
		mProgressDialog.setMessage("正在提交评价……");
		mProgressDialog.show();
		new OrderPresenter().orderDiscuss(new IViewBase<String>() {

			@Override
			public void OnSuccess(String msg) {
				mProgressDialog.dismiss();
				OrderUtils.getInstance().clearAll();
				Toast("评价成功");
				finish();
			}

			@Override
			public void OnFailed(String msg) {
				mProgressDialog.dismiss();
				// The page and the typed text stay, so the user can submit again.
				Toast(msg);
			}
		}, AppContext.getInstance().getUser_token(), model);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单评价（OrderDiscussActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("订单评价（OrderDiscussActivity）");
		MobclickAgent.onResume(this);
	}
}
