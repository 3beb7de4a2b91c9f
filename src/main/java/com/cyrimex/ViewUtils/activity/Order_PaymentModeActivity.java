/*
 * Lets the user pay a pending order with Alipay or WeChat Pay, and sends both results to the same
 * success page. The caller sets the static orderModel before starting this activity, and onCreate
 * shows its number, title and total. Pressing pay stores the chosen mode on the order and asks
 * OrderPresenter for a payment payload. The payload goes either to Alipay's PayTask on a pool
 * thread, whose result returns through mHandler, or to the WeChat API, whose answer arrives in
 * onResp. On success both paths clear OrderUtils, hand the order to Order_PaymentResultActivity
 * and finish every activity registered with ActivityWays.
 */
package com.cyrimex.ViewUtils.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.myControl.paycontrol.PayItemList;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_PayInfoModel;
import com.cyrimex.data.model.PayResult;
import com.cyrimex.presenter.OrderPresenter;
import com.cyrimex.threadpool.ThreadPoolUtils;
import com.alipay.sdk.app.PayTask;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款方式选择：支付宝、微信支付
 */
@ContentView(R.layout.activity_payment_mode)
public class Order_PaymentModeActivity extends BaseActivity implements IWXAPIEventHandler {

	@ViewInject(R.id.pil_payModeList)
	PayItemList pil_payModeList;

	@ViewInject(R.id.tv_payment_cost)
	TextView tv_payment_cost;

	@ViewInject(R.id.title)
	TitleBar title;

	@ViewInject(R.id.tv_orderNum)
	TextView tv_orderNum;

	@ViewInject(R.id.tv_orderName)
	TextView tv_orderName;

	/**
	 * Created only in weChat_Pay; onNewIntent uses it to deliver the WeChat response to onResp.
	 */
	IWXAPI api;

	/**
	 * 待支付的订单，支付成功后传给结果页
	 */
	public static OrderModel orderModel;

	ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(Order_PaymentModeActivity.this);
		// Registered here so that ActivityWays.finishAll can close this screen once payment
		// succeeds.
		ActivityWays.pushActivity(Order_PaymentModeActivity.this);
		mProgressDialog = new ProgressDialog(this);

		// Without an order, the labels and the total stay empty.
		if (orderModel != null) {
			tv_orderNum.setText(orderModel.getOrderNum());
			tv_orderName.setText(orderModel.getOrderTitle());
			calcPayCost();
		}

		title.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {

			@Override
			public void RightButtonOnClick(View v) {
			}

			@Override
			public void LeftButtonOnClick(View v) {
				ActivityWays.popActivity().finish();
			}
		});

	}
	
	@OnClick(R.id.btn_pay)
	protected void btn_payOnClick( View view ){

		if (orderModel == null)
			return;
		
		Order_PayInfoModel payinfoModel=new Order_PayInfoModel();
		// The same checked mode is read again when the payload returns, to choose the payment
		// client.
		payinfoModel.setPayType( pil_payModeList.getCheckedPayMode() );
		orderModel.setPayInfoModel( payinfoModel );
		
		OrderPresenter presenter = new OrderPresenter();

		mProgressDialog.setMessage("等待服务器返回支付信息……");
		mProgressDialog.show();

		presenter.orderPay(new IViewBase<String>() {

			@Override
			public void OnSuccess(String t) {

				mProgressDialog.dismiss();

				// Any mode other than "alipay" goes to WeChat Pay.
				if (pil_payModeList.getCheckedPayMode().equals("alipay")) {
					ali_Pay(t);
				}else{
					weChat_Pay(t);
				}

			}

			@Override
			public void OnFailed(String msg) {
				mProgressDialog.dismiss();
				Toast(msg);

			}

		}, AppContext.getInstance().getUser_token(),
				pil_payModeList.getCheckedPayMode(), orderModel );

	}

	private void ali_Pay(final String t) {
		
		// PayTask.pay blocks until the Alipay flow ends, so it runs on a pool thread and posts its
		// raw result string to mHandler under SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {

				PayTask alipay = new PayTask(Order_PaymentModeActivity.this);
				String result = alipay.pay( t );

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);

			}
		};

		ThreadPoolUtils.execute(payRunnable);

	}

	private void weChat_Pay(String t) {
		
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID");
		// 微信客户端支持支付的最低 API 版本
		boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

		// The client's supported API level is compared with a fixed minimum; below it, no request
		// is sent.
		if (!isPaySupported) {
			Toast("不支持微信支付……");
			return;
		}

		// Lets the API dispatch any WeChat data in the current intent to this activity's onReq or
		// onResp.
		api.handleIntent(getIntent(), this);

		try {

			JSONObject json = new JSONObject( t );

			// A payload that contains "retcode" sends nothing and shows nothing. A missing
			// required key throws JSONException, which shows the parameter-error toast.
			if (null != json && !json.has("retcode")) {

				PayReq req = new PayReq();

				req.appId = json.getString("appid");
				req.partnerId = json.getString("partnerid");
				req.prepayId = json.getString("prepayid");
				req.nonceStr = json.getString("noncestr");
				req.timeStamp = json.getString("timestamp");
				// packageValue is a fixed string rather than a value taken from the payload.
				req.packageValue = "Sign=WXPay";
				req.sign = json.getString("sign");
				req.extData = "app data"; // optional
				api.sendReq( req );

			}

		} catch (JSONException e) {
			Toast( "订单参数错误" );
		}

	}

	@Override
	public void onResp(BaseResp resp) {

		// Only responses of this type are handled. Within it, errCode 0 means success, -2 shows
		// the cancel toast, -1 shows the failure toast, and other codes are ignored.
		if (resp.getType() == 5) {

			switch (resp.errCode) {
			case 0:
				
				OrderUtils.getInstance().clearAll();
				Intent intent = new Intent(this,
						Order_PaymentResultActivity.class);
				// The result page reads its static orderModel in onCreate, so the model is
				// assigned before startActivity; finishAll then closes the registered payment
				// screens.
				Order_PaymentResultActivity.orderModel =orderModel;
				startActivity(intent);
				ActivityWays.finishAll();
				break;

			case -2:
				Toast("取消支付");
				break;

			case -1:
				Toast("支付失败");
				break;
			}
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Toast(String.valueOf(req.getType()));
	}

	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。
				 * 同步通知结果，仅作为支付结束的通知。
				 */
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					
					OrderUtils.getInstance().clearAll();
					Intent intent_paymentSuccessful = new Intent(
							Order_PaymentModeActivity.this,
							Order_PaymentResultActivity.class);
					Order_PaymentResultActivity.orderModel = orderModel;
					startActivity(intent_paymentSuccessful);
					ActivityWays.finishAll();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast("支付结果确认中");
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast(payResult.getMemo());
					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast("检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Clears the static reference; the result page was already given its own reference before
		// finishAll.
		orderModel = null;
		super.onDestroy();
	}

	/**
	 * The total is insurance plus the fixed price, so 120.0 + 880.0 shows as ￥1000.0. The float is
	 * also kept as the view's tag.
	 */
	private void calcPayCost() {
		float insuranceCost = orderModel.getTravelAllInsuranceCost();// 保险费总金额
		float serviceCost = orderModel.getServiceCost();// 获取一口价总金额
		float allCost = insuranceCost + serviceCost;
		tv_payment_cost.setText( String.format("￥%s", allCost) );
		tv_payment_cost.setTag( allCost );
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("付款方式选择（Order_PaymentModeActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("付款方式选择（Order_PaymentModeActivity）"); // 统计页面
		MobclickAgent.onResume(this);
	}

	/**
	 * 微信支付回调
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for later calls, such as the handleIntent in
		// weChat_Pay.
		setIntent(intent);

		api.handleIntent(intent, Order_PaymentModeActivity.this);
	}

}
