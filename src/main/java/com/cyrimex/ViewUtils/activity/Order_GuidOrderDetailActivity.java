/*
 * Loads one order by the key passed in the intent, shows it on a guide-side detail screen, and
 * lets the guide edit or refund it depending on its state. onCreate shows a progress dialog and
 * asks OrderPresenter for orders. The view callback stores the first result in orderModel and
 * calls bindData. bindData fills the order view, the guide's insurance line, the platform fee and
 * the income, then calls showButton. Both button handlers rely on orderModel having been loaded by
 * that callback first.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.OrderInfoView;
import com.cyrimex.ViewUtils.myControl.TitleBar;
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
 * 导游，我的订单详情
 */
@ContentView(R.layout.activity_order_guid_dateil)
public class Order_GuidOrderDetailActivity extends BaseActivity{
		
	/**
	 * Intent extra name under which the caller passes the order key read in onCreate.
	 */
	public final static String Key_ORDER_NUM = "orderKey";

	@ViewInject(R.id.tv_platform)
	TextView tv_platform;
	
	@ViewInject(R.id.tv_insurance_type)
	TextView tv_insurance_type;
	
	@ViewInject(R.id.tv_income)
	TextView tv_income;
	
	@ViewInject(R.id.tv_insurance_cost)
	TextView tv_insurance_cost;
	
	@ViewInject(R.id.title)
	TitleBar titleBar;
	
	@ViewInject(R.id.btn_modifyOrder)
	Button btn_modifyOrder;
	
	@ViewInject(R.id.btn_remit_amount)
	Button btn_remit_amount;
	
	
	@ViewInject(R.id.oiv_order_view)
	OrderInfoView oiv_order_view;
	
	OrderPresenter presenter;
	
	String orderKey="";
	public OrderModel orderModel=null;

	ProgressDialog mProgressDialog=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(Order_GuidOrderDetailActivity.this);

		// If the caller did not set the extra this is null, and it is passed to the presenter
		// unchanged.
		orderKey=getIntent().getStringExtra(Key_ORDER_NUM);
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage("加载订单……");
		
		//获取订单信息
		presenter = new OrderPresenter();
		// The dialog is shown before the request so it covers the wait; the view callback
		// dismisses it.
		mProgressDialog.show();
		presenter.getOrders( view, AppContext.getInstance().getUser_token(), orderKey );
		
		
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

	/**
	 * Callback given to getOrders in onCreate. Only the first order of the returned list is used,
	 * and it becomes the model every other method reads.
	 */
	IViewBase<List<OrderModel>> view = new IViewBase<List<OrderModel>>() {
		
		@Override
		public void OnSuccess(List<OrderModel> t) {
			// An empty list leaves orderModel null and binds nothing.
			mProgressDialog.dismiss();
			if(t.size()>0){
				orderModel=t.get(0);
				bindData();
			}
		};
		
		@Override
		public void OnFailed(String msg) {
			mProgressDialog.dismiss();
			Toast( msg) ;
		};
	};
	
	/**
	 * Any exception while binding is caught and reported with a single toast, so the screen may be
	 * only partly filled when it appears.
	 */
	private void bindData(){
		try {
			
			oiv_order_view.setOrderInfo(orderModel);
			
			//导游意外险，回填信息
			for (int i = 0; i <orderModel.getInsuranceItems().size(); i++) {
				
				Order_InsuranceModel insuranceModel=orderModel.getInsuranceItems().get(i);
				
				// Only the insurance paid by the order's service user is shown. The loop stops at
				// the first match, so later matching items are ignored.
				if(orderModel.getServiceUserId().equals(insuranceModel.getPayUserId()) ){
					int days=orderModel.getTravelDays();
					// Per-day premium times travel days: a premium of 10 over 3 days gives 30.0,
					// shown as ￥30.0 because %s prints the float as is.
					float cost =insuranceModel.getInsuranceAmount(insuranceModel.getInsuranceType()) * days;
					tv_insurance_cost.setText(String.format("￥%s", cost));
					tv_insurance_type.setText(insuranceModel.getInsuranceName());
					break;
				}
			}
			
			//计算每项金额
			float cost_total=0;
			
			for (int i = 0; i < orderModel.getCostItems().size(); i++) {
				Order_CostModel costModel = orderModel.getCostItems().get(i);
				
				// Only cost types "1" and "2" are summed; items of any other type are skipped.
				switch (costModel.getCostType()) {
				case "1":
					cost_total+=costModel.getAmount();
					break;
				case "2":
					cost_total+=costModel.getAmount();
					break;
				}
			}
			
			
			/**
			 * 计算平台服务费：
			 * 费用类型 1、2 的金额加总×1.2%+3人民币
			 */
			float cost_platform_service=cost_total*0.012f+3;
			// Worked example: a cost_total of 500 gives 500 × 0.012 + 3 = 9, which roundFloat
			// rounds before it is shown.
			tv_platform.setText(String.format("￥%s", orderModel.roundFloat( cost_platform_service)));
			tv_income.setText(String.format("￥%s", orderModel.getGuideRoundCost()));
			
			//显示按钮
			showButton();
			
		} catch (Exception e) {
			Toast("订单加载失败");
		}
	}

	//是否显示按钮
	private void showButton(){
		
		// States 0 and 1 each show one button, and 2, 3, 4, 5 and 20 fall through to hide both.
		// Any other state leaves the buttons as the layout set them.
		switch (orderModel.getOrderState().getState()){
					
			case "0":// 待付款：修改订单
				
				btn_modifyOrder.setVisibility( View.VISIBLE );
				btn_remit_amount.setVisibility(View.GONE);
				
				break;

			case "1":// 已付款：免单返款
				btn_modifyOrder.setVisibility( View.GONE );
				btn_remit_amount.setVisibility(View.VISIBLE);
				break;
				
			case "2":
				
			case "3":

			case "4":

			case "5":

			case "20":
				
				btn_modifyOrder.setVisibility( View.GONE );
				btn_remit_amount.setVisibility(View.GONE);
				break;
		}
	}
	
	/**
	 * Asks for confirmation, then calls orderRemit with the order number. The screen closes only
	 * on success; a failure keeps it open and shows the server message.
	 */
	@OnClick(R.id.btn_remit_amount)
	public void btn_remit_amount(View v){
				
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("执行免单操作后，费用将返还给对方，是否确认？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
						mProgressDialog.setMessage("正在提交请求……");
						mProgressDialog.show();
						presenter.orderRemit(new IViewBase<String>(){
							@Override
							public void OnSuccess(String t) {
								Toast("执行成功");
								mProgressDialog.dismiss();
								finish();
							}

							@Override
							public void OnFailed(String msg) {
								Toast(msg);
								mProgressDialog.dismiss();
							}
							
						}, AppContext.getInstance().getUser_token(), orderModel.getOrderNum());
						// The confirm dialog closes as soon as the request starts, without waiting
						// for its result.
						dialog.dismiss();
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		
		builder.show();
		
	}
	
	@OnClick(R.id.btn_modifyOrder)
	public void btn_modifyOrderOnClick(View v){
		
		// An order that is no longer in effect cannot be edited. Otherwise the model is handed
		// over through the editor's static field, which must be set before startActivity so the
		// editor can read it.
		if(orderModel.isEffect()==false ){
			Toast("订单已过期");
		}else{
			Order_EditorActivity.orderModel=orderModel;
			Intent intent = new Intent(this, Order_EditorActivity.class);
			startActivity( intent );
		}
	}

	
	@Override
	protected void onDestroy() {
		orderModel=null;
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// onPageEnd here pairs with onPageStart in onResume, so the analytics page time covers
		// only the visible period.
		MobclickAgent.onPageEnd("导游订单详情（Order_GuidOrderDetailActivity）");
	    MobclickAgent.onPause( this );
	}
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("导游订单详情（Order_GuidOrderDetailActivity）"); //统计页面
		 MobclickAgent.onResume( this );	 
	}
	
}
