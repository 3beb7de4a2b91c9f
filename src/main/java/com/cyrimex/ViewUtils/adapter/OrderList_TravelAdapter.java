/*
 * Binds a list of travel orders to list rows. Each row shows the service user's name and avatar,
 * the start date, the total cost, the city, the day count, a state description and the current
 * user's insurance summary. The order's state code decides which action buttons are visible.
 * getView reuses rows through a ViewHolder tag, then calls initData to set texts and click
 * listeners and showBtn to set button visibility. Clicks open profile, chat, detail, payment,
 * confirmation or review screens, or cancel the order through OrderPresenter and drop it from the
 * list on success. None of the list setters calls notifyDataSetChanged, so the view redraws only
 * when the caller asks.
 */
package com.cyrimex.ViewUtils.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.OrderDiscussActivity;
import com.cyrimex.ViewUtils.activity.Order_AttachAssuranceActivity;
import com.cyrimex.ViewUtils.activity.Order_CancelActivity;
import com.cyrimex.ViewUtils.activity.Order_DeatilActivity;
import com.cyrimex.ViewUtils.activity.Order_Travel_RefundDetail;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_InsuranceModel;
import com.cyrimex.data.model.Order_StateModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class OrderList_TravelAdapter extends BaseAdapter {
	/**
	 * Starts as an empty ArrayList. setOrderList swaps in the caller's own list object, so add,
	 * updateList, clearList and a successful cancel all change that caller's list too.
	 */
	List<OrderModel> orderList = new ArrayList<OrderModel>();
	/**
	 * Used for inflating, dialogs and every startActivity call. The chat click casts it to
	 * Activity, so it must be an Activity for that cast to succeed.
	 */
	Context context;

	public OrderList_TravelAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the reference as given, without copying it. A null list makes getCount report 0, but
	 * add, updateList and clearList would then throw.
	 */
	public void setOrderList(List<OrderModel> orderList){
		this.orderList=orderList;
	}

	public void add(List<OrderModel> dataList) {
		this.orderList.addAll(dataList);
	}
	/**
	 * Refills the same list object in place instead of replacing it, so any outside holder of that
	 * list sees the new contents.
	 */
	public void updateList(List<OrderModel> dataList) {
		orderList.clear();
		orderList.addAll(dataList);
	}
	public void clearList() {
		orderList.clear();
	}

	/**
	 * Caches the row's child views, stored as the row's tag, so recycled rows skip the
	 * findViewById calls.
	 */
	private class ViewHolder {
		TextView order_name, tv_begin_date_text, tv_travel_days_text,
				tv_order_state_text,  tv_destination_text, tv_cost_text, tv_insurance_type,
				tv_insurance_cost,tv_order_title;
		ImageView iv_Gravatar;
		LinearLayout ll_content, ll_insurance_info;// 内容布局
		Button btn_chat, btn_cancel, btn_order_modify, btn_pay, btn_adopt,
				btn_order_discuss; // 聊天、取消、修改、支付、确认、评价按钮
	}

	@Override
	public int getCount() {
		// Treats a null list as empty.
		return orderList == null ? 0 : orderList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up views only for a new row; a recycled row brings its holder back
		// through getTag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_order_item, null);
			holder = new ViewHolder();
			holder.order_name = (TextView) convertView
					.findViewById(R.id.tv_nikename);
			holder.iv_Gravatar = (ImageView) convertView
					.findViewById(R.id.iv_Gravatar);
			holder.tv_order_state_text = (TextView) convertView
					.findViewById(R.id.tv_order_state_text);
			holder.tv_destination_text = (TextView) convertView
					.findViewById(R.id.tv_destination_text);
			holder.tv_begin_date_text = (TextView) convertView
					.findViewById(R.id.tv_begin_date_text);
			holder.tv_travel_days_text = (TextView) convertView
					.findViewById(R.id.tv_travel_days_text);
			holder.tv_cost_text = (TextView) convertView
					.findViewById(R.id.tv_cost_text);
			holder.btn_chat = (Button) convertView.findViewById(R.id.btn_chat);
			holder.ll_content = (LinearLayout) convertView
					.findViewById(R.id.ll_content);
			// This id is taken from the RongIM kit's resource class rather than the app's R, so
			// the layout's cancel button must carry that id.
			holder.btn_cancel = (Button) convertView
					.findViewById(io.rong.imkit.R.id.btn_cancel);
			holder.btn_adopt = (Button) convertView
					.findViewById(R.id.btn_adopt);
			holder.btn_order_modify = (Button) convertView
					.findViewById(R.id.btn_order_modify);
			holder.btn_pay = (Button) convertView.findViewById(R.id.btn_pay);
			holder.btn_order_discuss = (Button) convertView
					.findViewById(R.id.btn_order_discuss);
			holder.ll_insurance_info = (LinearLayout) convertView
					.findViewById(R.id.ll_insurance_info);
			holder.tv_insurance_type = (TextView) convertView
					.findViewById(R.id.tv_insurance_type);
			holder.tv_insurance_cost = (TextView) convertView
					.findViewById(R.id.tv_insurance_cost);
			holder.tv_order_title=(TextView) convertView.findViewById(R.id.tv_order_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both steps run on every bind, because a recycled row still holds the previous order's
		// texts, listeners and button visibility.
		initData(holder, orderList.get(position));// 初始化数据
		showBtn(holder, orderList.get(position));// 显示相应的按钮

		return convertView;
	}

	/** 初始化列表数据 **/
	private void initData(ViewHolder holder, final OrderModel orderModel) {
		holder.order_name.setText(orderModel.getServiceUserName());
		BitmapNetworkDisplay.getInstance(context).display(holder.iv_Gravatar,
				orderModel.getServiceUserGravatar());
		holder.tv_begin_date_text.setText(DateUtils.getDateToString(orderModel
				.getTravelBeginTime()));
		holder.tv_cost_text.setText(String.format("￥%s",orderModel.getServiceCost()+orderModel.getTravelAllInsuranceCost()));
		holder.tv_destination_text.setText(orderModel.getTravelCity());
		// Adds one so that both the start and the end day count: a dateDiff result of 2 is shown
		// as 3天.
		holder.tv_travel_days_text.setText(String.format("%s天",DateUtils.dateDiff(1,
				orderModel.getTravelBeginTime(), orderModel.getTravelEndTime()) + 1));
		// Maps the raw state code string to its display text through Order_StateModel.
		holder.tv_order_state_text.setText(Order_StateModel
				.getOrderStateDescription(orderModel.getOrderState().getState()));
		holder.tv_order_title.setText(orderModel.getOrderTitle());
		showInsuranceHandle(holder, orderModel);//处理保险相关数据显示

		// Listeners are replaced on every bind and capture this row's orderModel, so a recycled
		// row never acts on its earlier order.
		holder.order_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserInfo(orderModel.getServiceUserId(),
						orderModel.getServiceUserName(),
						orderModel.getServiceUserGravatar());
			}
		});

		holder.iv_Gravatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUserInfo(orderModel.getServiceUserId(),
						orderModel.getServiceUserName(),
						orderModel.getServiceUserGravatar());
			}
		});
		// 聊天按钮点击事件
		holder.btn_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty token is treated as logged out and sends the user to the login screen
				// instead of the chat.
				if (AppContext.getInstance().getUser_token().length() == 0) {
					Intent intent = new Intent(context, LoginActivity.class);
					((Activity) context).startActivity(intent);
				} else {
					// Reconnects the chat client when the flag says it is down. The private chat
					// is then started straight away, without checking any result of the reconnect
					// here.
					if (!AppContext.getInstance().RongIM_IsConnect) {
						AppContext.getInstance().RongIM_Connect();
					}
					// 以缓存中的昵称发起私聊
					try {

						// The chat title is the nickname taken from the chat user cache. Any
						// exception from this lookup or from starting the chat is only logged, so
						// the tap then shows nothing.
						RongIM.getInstance().startPrivateChat(context,
								orderModel.getServiceUserId(),
								AbyRuntime.getInstance().getChatUserCache().getChatUser(orderModel.getServiceUserId()).getName());
					} catch (Exception e) {
						Log.e("RongIM", e == null ? "" : e.getMessage());
					}
				}
			}
		});

		// 订单详情
		holder.ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Routing by state: "0" goes to the add-insurance screen that goPayActivity opens.
				// "5", "7" and "20" open the refund detail screen, and any other state opens the
				// plain detail screen. Both detail screens get the order number under the
				// "orderKey" extra.
				switch (orderModel.getOrderState().getState()) {
				case "0":
					goPayActivity(orderModel);
					break;
				case "5":
				case "7":
				case "20":
					Intent intent = new Intent(context,
							Order_Travel_RefundDetail.class);
					intent.putExtra("orderKey", orderModel.getOrderNum());
					context.startActivity(intent);
					break;
				default:
					intent = new Intent(context, Order_DeatilActivity.class);
					intent.putExtra("orderKey", orderModel.getOrderNum());
					context.startActivity(intent);
					break;
				}
			}
		});

		// 取消订单按钮点击事件
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for confirmation first; the cancel request is sent only from the positive
				// button.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("提示");// 设置对话框的标题
				builder.setMessage("是否确认取消订单？");// 设置对话框的内容
				// 设置确定按钮
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

								// The progress dialog stays up until the presenter calls back, and
								// both callbacks dismiss it.
								final ProgressDialog progressDialog = new ProgressDialog(
										context);
								progressDialog.setMessage("正在提交数据……");
								progressDialog.show();
								// The arguments after the callback are the user token, the order
								// number and an empty string.
								new OrderPresenter().cancelOrders(
										new IViewBase<Object>() {
											@Override
											public void OnSuccess(Object t) {
												// Removes the order by equals from the shared list
												// and redraws, so the row disappears without
												// reloading.
												orderList.remove(orderModel);
												notifyDataSetChanged();
												progressDialog.dismiss();
												Toast.makeText(context, "取消成功",
														Toast.LENGTH_SHORT)
														.show();
											}

											@Override
											public void OnFailed(String msg) {
												// On failure the list is left unchanged and the
												// presenter's message is shown as given.
												progressDialog.dismiss();
												Toast.makeText(context, msg,
														Toast.LENGTH_SHORT)
														.show();
											}
										}, AppContext.getInstance()
												.getUser_token(), orderModel
												.getOrderNum(), "");
							}
						});
				// 设置取消按钮
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/** 根据订单状态 来显示 订单所对应的按钮 **/
	private void showBtn(ViewHolder holder,final OrderModel orderModel) {
		//根据订单状态 显示对应的按钮
		switch (orderModel.getOrderState().getState()) {
		// Each listed state sets the visibility of all six buttons, so nothing carries over from a
		// recycled row. A state not listed here sets none of them.
		case "0":// 等待付款
			holder.btn_chat.setVisibility(View.VISIBLE);
			holder.btn_cancel.setVisibility(View.VISIBLE);
			holder.btn_order_modify.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.VISIBLE);
			// The pay listener is bound only in this state; every other listed state hides the
			// button.
			holder.btn_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goPayActivity(orderModel);
				}
			});
			holder.btn_adopt.setVisibility(View.GONE);
			holder.btn_order_discuss.setVisibility(View.GONE);
			break;
		case "1":// 等待确认
			holder.btn_chat.setVisibility(View.VISIBLE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_order_modify.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_adopt.setVisibility(View.VISIBLE);
			// Despite the field name, this opens Order_CancelActivity, and it passes the order
			// number under "orderNum", not the "orderKey" used by the detail screens.
			holder.btn_adopt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,Order_CancelActivity.class);
					intent.putExtra("orderNum", orderModel.getOrderNum());
					context.startActivity(intent);
				}
			});
			holder.btn_order_discuss.setVisibility(View.GONE);
			break;
		case "2":// 进行中
			holder.btn_chat.setVisibility(View.VISIBLE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_order_modify.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_adopt.setVisibility(View.GONE);
			holder.btn_order_discuss.setVisibility(View.GONE);
			// 状态-进行中，只显示聊天按钮，其它按钮都隐藏。
			break;
		case "3":// 待评价
			holder.btn_chat.setVisibility(View.VISIBLE);

			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_order_modify.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_adopt.setVisibility(View.GONE);
			holder.btn_order_discuss.setVisibility(View.VISIBLE);
			holder.btn_order_discuss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The order is handed over through a static field rather than an intent extra,
					// so it must be set before the activity starts.
					OrderDiscussActivity.orderModel=orderModel;
					context.startActivity(new Intent(context,OrderDiscussActivity.class));
				}
			});
			// 状态-待评价，显示评价及聊天按钮。
			break;
		// States 4 and 5 share the same layout: only the chat button is shown.
		case "4":// 部分待评价
		case "5":// 已完成
			holder.btn_chat.setVisibility(View.VISIBLE);
			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_order_modify.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_adopt.setVisibility(View.GONE);
			holder.btn_order_discuss.setVisibility(View.GONE);
			// 状态-已完成，显示 聊天、隐藏 按钮。
			break;
		case "7":// 已退款
			holder.btn_chat.setVisibility(View.VISIBLE);

			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_order_modify.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_adopt.setVisibility(View.GONE);
			holder.btn_order_discuss.setVisibility(View.GONE);
			break;
		case "20":// 退款审核
			holder.btn_chat.setVisibility(View.VISIBLE);

			holder.btn_cancel.setVisibility(View.GONE);
			holder.btn_order_modify.setVisibility(View.GONE);
			holder.btn_pay.setVisibility(View.GONE);
			holder.btn_adopt.setVisibility(View.GONE);
			holder.btn_order_discuss.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens the user's profile page, passing the id, nickname and avatar under the extras
	 * "UserID", "UserNickname" and "UserGravatar".
	 */
	private void showUserInfo(String userID, String userNickname,
			String userGravatar) {
		Intent intent = new Intent(context,
				User_MainPageActivity.class);
		intent.putExtra("UserID", userID);
		intent.putExtra("UserNickname", userNickname);
		intent.putExtra("UserGravatar", userGravatar);
		context.startActivity(intent);
	}
	
	/**处理保险显示**/
	private void showInsuranceHandle(ViewHolder holder,OrderModel orderModel){
		// Counts the insurance items paid by the logged-in user, one person per item. The label is
		// taken from the last matching item, and the amounts are summed.
		int insurancePersonCount=0;
		String insuranceDescribe=null;
		float insuranceCost=0;
		
		for(int i=0;i<orderModel.getInsuranceItems().size();i++){
			Order_InsuranceModel model=orderModel.getInsuranceItems().get(i);
			//如果有当前用户已经购买的保险，那么获取保险类型、总金额，进行页面显示
			if(AppContext.getInstance().getUserInfo().getUserId().equals(model.getPayUserId())){
				insurancePersonCount++;
				insuranceDescribe=model.getInsuranceName();
				insuranceCost+=model.getAmount();
			}
		}
		// With no match the cost text reads ￥0.0, because the float 0 prints that way through %s.
		if(insurancePersonCount==0){
			holder.tv_insurance_type.setText("未购买保险");
			holder.tv_insurance_cost.setText(String.format("￥%s", insuranceCost));
		}else{
			// For example, two matching items named X on a 3-day trip give "X*2人*3天". The cost
			// shown here is the order-wide insurance total, not the summed insuranceCost.
			holder.tv_insurance_type.setText(String.format("%s*%s人*%s天", insuranceDescribe,insurancePersonCount,orderModel.getTravelDays()));
			holder.tv_insurance_cost.setText(String.format("￥%s", orderModel.getTravelAllInsuranceCost()));
		}
	}

	/** 添加保险 **/
	private void goPayActivity(OrderModel orderModel) {
		// Hands the order over through a static field read by the target activity, so it must be
		// set before startActivity.
		Order_AttachAssuranceActivity.orderModel = orderModel;
		Intent intent = new Intent(context, Order_AttachAssuranceActivity.class);
		context.startActivity(intent);
	}

}
