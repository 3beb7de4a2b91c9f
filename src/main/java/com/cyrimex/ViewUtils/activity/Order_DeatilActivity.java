/*
 * Shows the details of one order. onCreate reads the order key from the intent and asks
 * OrderPresenter for it, and the shared callback `view` fills the screen from the first order
 * returned. It shows the order info, the current user's insured persons, insurance and total cost,
 * and the state-dependent buttons. Finishing an order asks for confirmation, calls the presenter,
 * and on success reloads through the same callback. Refund and review open other screens using the
 * loaded model.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.Order_PersonAdapter;
import com.cyrimex.ViewUtils.myControl.LinearLayoutForList;
import com.cyrimex.ViewUtils.myControl.OrderInfoView;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.ContactPersonModel;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_CostModel;
import com.cyrimex.data.model.Order_InsuranceModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 我的订单详情
 */
@ContentView(R.layout.activity_order_detail)
public class Order_DeatilActivity extends BaseActivity {
	/**
	 * Intent extra name under which callers pass the order key that onCreate reads into orderKey.
	 */
	public static final String Key_ORDER_NUM = "orderKey";
	String orderKey = "";

	@ViewInject(R.id.oiv_orderinfo)
	OrderInfoView oiv_orderinfo;// 订单信息

	@ViewInject(R.id.btn_refund)
	Button btn_refund;// 按钮
	@ViewInject(R.id.ll_insurance_person)
	LinearLayoutForList ll_insurance_person;
	// 保险列表
	Order_PersonAdapter personLAdapter;

	@ViewInject(R.id.tv_insurance_type)
	TextView tv_insurance_type;// 保险类型

	@ViewInject(R.id.tv_insurance_cost)
	TextView tv_insurance_cost;// 保险费用
	@ViewInject(R.id.tv_pay_all_cost)
	TextView tv_all_cost;// 总费用
	
	@ViewInject(R.id.ll_option)
	LinearLayout ll_option;//订单操作，退款、完成订单
	
	@ViewInject(R.id.btn_discuss)
	TextView btn_discuss;// 评论按钮

	@ViewInject(R.id.title)
	TitleBar titleBar;// 头部

	OrderPresenter presenter;// 我的订单的presenter
	/**
	 * Stays null until the query callback stores the first returned order; initData returns early
	 * while it is null.
	 */
	OrderModel model=null;
	ProgressDialog mProgressDialog;//进度提示框
	
	 Dialog payTipsDialog = null;//支付弹出框
	 //查询订单设置的回调
	 IViewBase<List<OrderModel>> view=new IViewBase<List<OrderModel>>() {
		@Override
		public void OnSuccess(List<OrderModel> t) {
			// The progress dialog is dismissed on both success and failure. On success only the
			// first order of the list is used.
			mProgressDialog.dismiss();
			// An empty list only shows a toast, so any previously loaded model and its display are
			// kept.
			if(t.size()>0){//获取到订单
				model=t.get(0);
				initData();
			}else{
				//未获取到订单，提示用户
				Toast("没有获取到相关的订单");
			}
		}
		@Override
		public void OnFailed(String msg) {
			mProgressDialog.dismiss();
			Toast( msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ActivityWays.pushActivity(this);
		mProgressDialog = new ProgressDialog(this);
		personLAdapter = new Order_PersonAdapter(this);
		ll_insurance_person.setAdapter(personLAdapter);
		titleBar.setTitleButtonOnClickListener(new TitleBar.TitleButtonOnClickListener() {

			@Override
			public void RightButtonOnClick(View v) {

			}

			@Override
			public void LeftButtonOnClick(View v) {
				Order_DeatilActivity.this.finish();
				// Besides closing this screen, also finishes whichever activity
				// ActivityWays.popActivity returns from the stack this screen was pushed onto.
				ActivityWays.popActivity().finish();
			}
		});
		// getStringExtra gives null when the extra is absent, and that value is passed on to the
		// query unchanged.
		orderKey = getIntent().getStringExtra(Key_ORDER_NUM);
		presenter = new OrderPresenter();
		mProgressDialog.setMessage("正在加载订单信息……");
		// Shown before the request starts; the callback dismisses it when the result arrives.
		mProgressDialog.show();
		presenter.getOrders(view, AppContext.getInstance().getUser_token(),orderKey);
	}
	//显示订单详情
	private void initData(){
		if (model==null) {
			return;
		}
		//订单信息
		oiv_orderinfo.setOrderInfo(model);
		//保险信息
		int insurancePersonCount=0;//购买人数
		String insuranceDescribe=null;//保险名称
		Order_InsuranceModel insuranceModel;//遍历保险实体对象
		// The adapter is cleared first because initData runs again after an order is finished, and
		// otherwise the persons would be added twice.
		personLAdapter.clear();//完成订单后重新加载，先清空
		for(int i=0;i<model.getInsuranceItems().size();i++){
			insuranceModel=model.getInsuranceItems().get(i);
			// Only insurance items paid by the logged-in user are counted. The description comes
			// from the last matching item, so with three items of which two match, the count is 2
			// and the name is that of the second match.
			if(AppContext.getInstance().getUserInfo().getUserId().equals(insuranceModel.getPayUserId())){
				insurancePersonCount++;
				insuranceDescribe=insuranceModel.getInsuranceName();
				ContactPersonModel contactModel=new ContactPersonModel();
				contactModel.setIdNumber(insuranceModel.getCertificateNumber());
				contactModel.setName(insuranceModel.getRealName());
				contactModel.setEdit(false);
				personLAdapter.Add(contactModel);
			}
		}
		if(insurancePersonCount==0){
			tv_insurance_type.setText("未购买保险");
			tv_insurance_cost.setText(String.format("￥%s",0f));//费用详情中添加保险费
		}else{
			// Produces text like "name*2人*5天": the insurance name, the number of matched persons
			// and the order's travel days.
			tv_insurance_type.setText(String.format("%s*%s人*%s天",insuranceDescribe,insurancePersonCount,model.getTravelDays()));
			tv_insurance_cost.setText(String.format("￥%s",model.getTravelAllInsuranceCost()));//费用详情中添加保险费
		}
		personLAdapter.notifyDataSetChanged();
		// Sums the amounts of all cost items; the total shown is the insurance cost plus this sum,
		// e.g. 30 + 200 gives "￥230.0".
		float serviceCost=0;
		for(int i=0;i<model.getCostItems().size();i++){
			Order_CostModel costModel = model.getCostItems().get(i);
			serviceCost+=costModel.getAmount();
		}
		tv_all_cost.setText(String.format("￥%s", model.getTravelAllInsuranceCost()+serviceCost));//总费用
		//订单状态
		switch(model.getOrderState().getState()){
		// State "1" (paid) shows the refund/finish panel and state "3" (awaiting review) shows the
		// review button. Any other state hides both.
		case "1"://已支付
			//显示退款和完成按钮
			ll_option.setVisibility(View.VISIBLE);
			btn_discuss.setVisibility(View.GONE);
			break;
		case "3"://待评价
			ll_option.setVisibility(View.GONE);
			btn_discuss.setVisibility(View.VISIBLE);
			break;
		default:
			ll_option.setVisibility(View.GONE);
			btn_discuss.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * 退款
	 * @param v
	 */
	@OnClick(R.id.btn_refund)
	public void btn_refundOnClick(View v){
		Intent intent=new Intent(this, Order_CancelActivity.class);
		// The cancel screen receives the order number under the key "orderNum".
		intent.putExtra("orderNum", model.getOrderNum());
		startActivity(intent);
	}
	
	/**
	 * 评论订单
	 * @param v
	 */
	@OnClick(R.id.btn_discuss)
	public void btn_discuss(View v){
		if(model==null){
			Toast("订单对象为null");
		}else{
			Intent intent=new Intent(this, OrderDiscussActivity.class);
			// The order is handed over through a static field on the target activity, set before
			// the activity starts.
			OrderDiscussActivity.orderModel=model;
			startActivity(intent);
		}
		
	}
	
	/**
	 * 完成订单
	 */
	@OnClick(R.id.btn_over_order)
	public void btn_over_orderOnClick(View v){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("订单完成后费用将转到对方支付给对方，确定完成吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The finish request is keyed by orderKey. On success it clears the OrderUtils
				// cache and re-queries with the shared callback, which reruns initData and updates
				// the buttons for the new state.
				presenter.orderOver(new IViewBase<Object>() {

					@Override
					public void OnSuccess(Object t) {
						OrderUtils.getInstance().clearAll();
						Toast toast=Toast.makeText(getApplicationContext(), "订单已完成", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						presenter.getOrders(view, AppContext.getInstance().getUser_token(),orderKey);
					}

					@Override
					public void OnFailed(String msg) {
						Toast( msg);
					}
				}, AppContext.getInstance().getUser_token(), orderKey);
				// The confirm dialog closes as soon as the request is issued, without waiting for
				// its result.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog=builder.create();
		alertDialog.show();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics
		// start and end events pair up.
		MobclickAgent.onPageEnd("游客订单详情（Order_DeatilActivity）");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("游客订单详情（Order_DeatilActivity）");
		MobclickAgent.onResume(this);
	}
}
