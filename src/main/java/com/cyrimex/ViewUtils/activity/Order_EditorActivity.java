/*
 * Builds or edits a travel order from form input, then previews or submits it. When the static
 * orderModel is already set, onCreate loads it into the widgets. Otherwise it creates a new order
 * for the target user passed in the intent. Text watchers, the checkbox and radio listeners, and
 * the date picker result all recompute the totals. showDate and calculateAmount both finish by
 * calling calculateServiceCost. The computed numbers are kept as Float tags on the TextViews.
 * getOrderFromLayout later reads those tags back to validate the form and fill orderModel, which
 * is then handed to the preview screen or to OrderPresenter.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.myControl.Order_TravelItemEditor;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.OrderOptionPopupWindow;
import com.cyrimex.ViewUtils.util.ActivityWays;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_CostModel;
import com.cyrimex.data.model.Order_InsuranceModel;
import com.cyrimex.data.model.Order_StateModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

@ContentView(R.layout.activity_order_editor)
public class Order_EditorActivity extends BaseActivity {

	/**
	 * Intent extra key read only when no order is being edited; its value becomes the new order's
	 * target user id.
	 */
	public static final String PARAM_TARGET_USERID = "targetUserId";

	@ViewInject(R.id.titleBar)
	TitleBar titleBar;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.tv_begin_time)
	TextView tv_begin_time_date;
	@ViewInject(R.id.tv_end_time)
	TextView tv_end_time;
	@ViewInject(R.id.rdb_car)
	CheckBox rdb_car;
	@ViewInject(R.id.txt_traffic_amount)
	EditText txt_traffic_amount;
	@ViewInject(R.id.ll_travel_items)
	LinearLayout ll_travel_items;

	@ViewInject(R.id.tv_travel_days)
	TextView tv_travel_days;
	@ViewInject(R.id.sp_people_count)
	Spinner sp_people_count;
	

	@ViewInject(R.id.ckb_has_ticket)
	CheckBox ckb_has_ticket;
	@ViewInject(R.id.txt_travels_amcount)
	EditText txt_travels_amcount;
	@ViewInject(R.id.tv_all_amount)
	TextView tv_all_amount;
	@ViewInject(R.id.tv_platform_cost)
	TextView tv_platform_cost;
	@ViewInject(R.id.tv_platform_all_cost)
	TextView tv_platform_all_cost;

	@ViewInject(R.id.tv_insurance)
	TextView tv_insurance;

	@ViewInject(R.id.rg_radio_group)
	RadioGroup rg_radio_group;
	@ViewInject(R.id.radio0)
	RadioButton radio0;
	@ViewInject(R.id.radio1)
	RadioButton radio1;

	/**
	 * Both calendars start at the current moment, so a new order defaults to a one-day trip from
	 * today to today.
	 */
	Calendar beginDate = Calendar.getInstance();
	Calendar endDate = Calendar.getInstance();
	/**
	 * Trip length in days, counting both ends; showDate recomputes it and uses it to scale the
	 * insurance fee.
	 */
	int defaultDays = 1;
	OrderOptionPopupWindow orderOptionMenu = null;

	ArrayAdapter<String> mArrayAdapter;

	/**
	 * Request codes that let onActivityResult tell the date picker result from the city picker
	 * result.
	 */
	final static int REQUEST_CODE_TIMES_SQUARE = 1;
	final static int REQUEST_CITY_CODE = 2;
	/**
	 * Spinner position i stands for i + 1 people, so the spinner covers 1 to 20 people.
	 */
	final static String[] numbers = new String[] { "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
			"17", "18", "19", "20" };//spinner Items

	/**
	 * Shared between screens: a caller sets it before launching to edit an existing order, and
	 * onDestroy resets it to null so the next launch starts a new order.
	 */
	public static OrderModel orderModel = null;

	/**
	 * 车辆、门票复选框的CheckedChanged事件
	 */
	CompoundButton.OnCheckedChangeListener ckbCheckedChangelistener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only the car checkbox changes anything here, even though the ticket checkbox shares
			// this listener.
			switch (buttonView.getId()) {
			case R.id.rdb_car:
				txt_traffic_amount.setEnabled(isChecked);
				// Resetting the text fires the traffic field's watcher, so the totals are
				// recalculated with the car fee at 0.
				txt_traffic_amount.setText("0.0");
				txt_traffic_amount.setTag(0f);
				break;
			}
		}
	};

	/**
	 * 责任险、赔付险的CheckedChanged事件
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Switching the insurance type only changes the insurance fee, which showDate
			// recomputes from the current day count.
			showDate();
		}
	};

	/**
	 * TitleBar的点击事件
	 */
	TitleBar.TitleButtonOnClickListener titleOnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void LeftButtonOnClick(View v) {
			// Finishes the activity that ActivityWays.popActivity returns; onCreate pushed this
			// activity onto that stack.
			ActivityWays.popActivity().finish();
		}

		@Override
		public void RightButtonOnClick(View v) {
			// 调至预览界面
			Order_PreviewActivity.orderModel = getOrderFromLayout();
			if (Order_PreviewActivity.orderModel != null) {
				Intent intent = new Intent(Order_EditorActivity.this,
						Order_PreviewActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * 选项菜单的监听
	 */
	OrderOptionPopupWindow.OnOrderOptionListener menuListener = new OrderOptionPopupWindow.OnOrderOptionListener() {

		@Override
		public void OnSender() {
			// Validation also fills orderModel, which sendOrder then submits; a null result means
			// a toast was already shown.
			if (getOrderFromLayout() != null)
				sendOrder();
		}

		@Override
		public void OnPreview() {
			Order_PreviewActivity.orderModel = getOrderFromLayout();
			if (Order_PreviewActivity.orderModel != null) {
				Intent intent = new Intent(Order_EditorActivity.this,
						Order_PreviewActivity.class);
				startActivity(intent);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		ActivityWays.pushActivity(this);

		orderOptionMenu = new OrderOptionPopupWindow(this);
		orderOptionMenu.setOptionListener(menuListener);
		// titleBar
		titleBar.setTitleButtonOnClickListener(titleOnClickListener);
		
		// Adapter over the fixed 1 to 20 list.
		mArrayAdapter = new ArrayAdapter<String>(this,
				R.layout.simple_spinner_item, numbers);

		sp_people_count.setAdapter(mArrayAdapter);
		
		// Attached before initModifyOrder runs, so loading a saved car cost into this field
		// already recalculates the totals.
		txt_traffic_amount.addTextChangedListener(watcher);

		rg_radio_group.setOnCheckedChangeListener(checkedChangeListener);
		ckb_has_ticket.setOnCheckedChangeListener(ckbCheckedChangelistener);//门票
		rdb_car.setOnCheckedChangeListener(ckbCheckedChangelistener);//车辆

		// Edit mode depends only on whether the static model was set before launch.
		if (orderModel != null) {
			// 编辑订单
			initModifyOrder();
		} else {
			// 新增
			Intent intent = getIntent();
			orderModel = new OrderModel();
			orderModel.setTargetUserId(intent.getStringExtra(PARAM_TARGET_USERID));
		}

		// Runs in both modes, so the date labels, day count, insurance fee and service cost are
		// filled before any user input.
		showDate();
		
		// Attached after initModifyOrder, so loading the saved service fee into this field does
		// not fire the watcher.
		txt_travels_amcount.addTextChangedListener(watcher);
	}

	// 初始化修改订单的内容
	private void initModifyOrder() {
		// DateUtils parses the order's stored begin and end strings; these are the same strings
		// getOrderFromLayout writes with DateUtils.getDateToString.
		beginDate.setTime(DateUtils.getDateByString(orderModel
				.getTravelBeginTime()));
		endDate.setTime(DateUtils
				.getDateByString(orderModel.getTravelEndTime()));

		// Converts the stored people count to a spinner index, for example "3" gives position 2; a
		// value outside 1 to 20 has no matching item.
		sp_people_count.setSelection(Integer.parseInt(orderModel.getPeopleCount()) - 1);

		tv_city.setText(orderModel.getTravelCity());

		// 清空子控件
		ll_travel_items.removeAllViews();

		int i = 0;
		for (i = 0; i < orderModel.getTravelItems().size(); i++) {
			String travelItem = orderModel.getTravelItems().get(i);
			Order_TravelItemEditor travel = new Order_TravelItemEditor(
					Order_EditorActivity.this);
			travel.setTravelContent(travelItem);
			ll_travel_items.addView(travel);
			// Numbers each editor by its 1-based position, read after it is added.
			travel.setSerial(ll_travel_items.getChildCount());
		}

		// The checkboxes are restored before the cost loop because checking the car box resets the
		// traffic field to "0.0"; loading costs afterwards keeps the saved car fee.
		rdb_car.setChecked(orderModel.isCarService());
		ckb_has_ticket.setChecked(orderModel.isTicketService());

		for (i = 0; i < orderModel.getCostItems().size(); i++) {
			Order_CostModel costModel = orderModel.getCostItems().get(i);
			// Cost type "1" is the service fee and "2" is the car fee, matching the types
			// getOrderFromLayout writes.
			switch (costModel.getCostType()) {
			case "1":
				// 服务费
				txt_travels_amcount.setText(String.valueOf(costModel
						.getAmount()));
				break;
			case "2":
				// 车辆费用
				txt_traffic_amount.setText(String.valueOf(costModel.getAmount()));
				break;
			}
		}

		// Shows the stored total directly, without recomputing it from the two fee fields.
		tv_all_amount.setText(String.valueOf(orderModel.getAmount()));
		tv_all_amount.setTag(orderModel.getAmount());
	}

	/**
	 * 服务费、车辆费用输入框的输入监听
	 */
	TextWatcher watcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				calculateAmount();
			} catch (NumberFormatException e) {
				// A field that cannot be parsed, such as a lone ".", clears the total tag so that
				// getOrderFromLayout rejects the order.
				tv_all_amount.setTag(null);// 不是数字的金额（如只有小数点）不算输入了金额
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	// 计算订单款项（服务费+交通费）
	private void calculateAmount() {
		float travelsAmount = 0.0f;
		// An empty or blank field counts as 0, so the total can be computed while only one fee has
		// been typed.
		if (TextUtils.isEmpty(txt_travels_amcount.getText().toString().trim()))
			travelsAmount = 0.0f;
		else
			travelsAmount = Float.parseFloat(txt_travels_amcount.getText()
					.toString().trim());

		float trafficAmount = 0.0f;
		if (TextUtils.isEmpty(txt_traffic_amount.getText().toString().trim()))
			trafficAmount = 0.0f;
		else
			trafficAmount = Float.parseFloat(txt_traffic_amount.getText()
					.toString().trim());

		tv_all_amount.setText(String.format("￥%s",
				orderModel.roundFloat(travelsAmount + trafficAmount)));
		// Keeps the unrounded sum as a Float; getOrderFromLayout checks it against the minimum and
		// stores it as the order amount.
		tv_all_amount.setTag(travelsAmount + trafficAmount);
		tv_platform_cost.setText(String.format("￥%s",
				orderModel.getPlatformCost(travelsAmount + trafficAmount)));
		// Platform fee is 1.2% plus 3, for example a 100 total gives 1.2 + 3 = 4.2; this tag, not
		// the displayed text, feeds calculateServiceCost.
		tv_platform_cost.setTag((travelsAmount + trafficAmount) * 0.012f + 3f);
		
		calculateServiceCost();
	}

	// 点击打开日期选择
	@OnClick(value = R.id.rl_date_select)
	public void rl_date_selectOnClick(View v) {

		Intent intent = new Intent(this, TimesSquareActivity.class);
		// Passes the current range as epoch milliseconds so the picker opens on it.
		intent.putExtra(TimesSquareActivity.PARAM_BEGINTIME, beginDate.getTimeInMillis());
		intent.putExtra(TimesSquareActivity.PARAM_ENDTIME, endDate.getTimeInMillis());
		startActivityForResult(intent, REQUEST_CODE_TIMES_SQUARE);
	}

	// 点击打开选择城市
	@OnClick(value = R.id.tv_city)
	public void tv_cityOnClick(View v) {
		Intent intent = new Intent(this, CityFilterActivity.class);
		// Title shown by the city picker screen.
		intent.putExtra("TitleName", "选择旅游城市");
		startActivityForResult(intent, REQUEST_CITY_CODE);
	}

	// 添加"行程单元编辑器"
	@OnClick(value = R.id.iv_add_travel_item)
	public void iv_add_travel_itemOnClick(View v) {
		Order_TravelItemEditor travelItem = new Order_TravelItemEditor(
				Order_EditorActivity.this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		travelItem.setLayoutParams(params);
		ll_travel_items.addView(travelItem);
		// Numbers the new editor by its 1-based position after it is added.
		travelItem.setSerial(ll_travel_items.getChildCount());

		txt_travels_amcount.addTextChangedListener(watcher);
	}

	// 日期选择和城市选择的返回值处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

		case REQUEST_CODE_TIMES_SQUARE:
			// Only TimesSquareActivity.RESPONSE_CODE is accepted, so a cancelled picker leaves the
			// dates unchanged.
			if (TimesSquareActivity.RESPONSE_CODE == resultCode) {
				beginDate.setTimeInMillis(data.getLongExtra(TimesSquareActivity.PARAM_BEGINTIME, -1));
				endDate.setTimeInMillis(data.getLongExtra(TimesSquareActivity.PARAM_ENDTIME, -1));

				// This value is replaced right away when showDate recomputes the day count from
				// the two dates.
				defaultDays = data.getIntExtra(TimesSquareActivity.PARAM_DAYS, 1);
				showDate();
			}
			break;
		case REQUEST_CITY_CODE:
			// A city is applied only on RESULT_OK with data present.
			if (resultCode == RESULT_OK && data != null) {
				String cityName = data.getStringExtra("SELECTED_CITY_NAME");
				tv_city.setText(cityName);
			}
			break;
		}
	}

	// 点击隐藏掉输入法
	@OnClick(value = R.id.rootView)
	public void rootView_OnClick(View v) {
		// Moving focus onto the root view takes it away from any text field before the keyboard is
		// hidden.
		v.setFocusable(true);
		v.setFocusableInTouchMode(true);
		v.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 内容验证，并且将页面的数据保存到orderModel对象里
	 * 
	 * @return 成功返回订单对象，失败返回null
	 */
	private OrderModel getOrderFromLayout() {
		// The lists are cleared first so that repeated previews do not add duplicate items; they
		// are cleared even when validation then fails.
		orderModel.getCostItems().clear();
		orderModel.getInsuranceItems().clear();
		orderModel.getTravelItems().clear();
		// 验证
		if (TextUtils.isEmpty(txt_travels_amcount.getText().toString().trim())) {
			Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			txt_travels_amcount.setFocusableInTouchMode(true);
			txt_travels_amcount.requestFocus();
			return null;
		}
		// 选中“自带车辆”
		if (rdb_car.isChecked()) {
			if (TextUtils.isEmpty(txt_traffic_amount.getText().toString()
					.trim())) {
				Toast.makeText(this, "请输入车辆费用", Toast.LENGTH_SHORT).show();
				txt_traffic_amount.setFocusableInTouchMode(true);
				txt_traffic_amount.requestFocus();
				return null;
			}
		}
		if (tv_all_amount.getTag() == null) {
			Toast("您尚未输入订单金额");
			return null;
		}
		
		// Totals below 6 are rejected, for example a service fee of 3.5 plus a car fee of 2 gives
		// 5.5.
		if((float)tv_all_amount.getTag()<6){
			Toast("你的订单金额过低，可能无法保障你的收入哦。");
			return null;
		}

		// 开始赋值
		Order_StateModel stateModel = new Order_StateModel();
		// Every order built here is given state "0".
		stateModel.setState("0");
		orderModel.setOrderState(stateModel);
		orderModel.setServiceUserId(AppContext.getInstance().getUserInfo()
				.getUserId());
		orderModel.setTravelBeginTime(DateUtils.getDateToString(beginDate
				.getTimeInMillis()));
		orderModel.setTravelEndTime(DateUtils.getDateToString(endDate
				.getTimeInMillis()));
		orderModel.setPeopleCount(sp_people_count.getSelectedItem().toString());
		orderModel.setTravelCity(tv_city.getText().toString().trim());
		// Travel editors left blank are skipped, so the stored list can be shorter than the number
		// of editors.
		for (int i = 0; i < ll_travel_items.getChildCount(); i++)
			if (!TextUtils.isEmpty(((Order_TravelItemEditor) ll_travel_items
					.getChildAt(i)).getTravelContent())) {
				orderModel.getTravelItems().add(
						((Order_TravelItemEditor) ll_travel_items.getChildAt(i))
								.getTravelContent());
			}
		// 自带车辆的判断
		if (rdb_car.isChecked()) {
			orderModel.setCarService(true);
		} else {
			orderModel.setCarService(false);
		}
		orderModel.setTicketService(ckb_has_ticket.isChecked());

		// 服务费
		Order_CostModel cost_service = new Order_CostModel();
		cost_service.setCostType("1");
		cost_service
				.setAmount(TextUtils.isEmpty(txt_travels_amcount.getText()
						.toString().trim()) ? 0 : Float
						.parseFloat(txt_travels_amcount.getText().toString()
								.trim()));
		orderModel.getCostItems().add(cost_service);
		// 交通费
		Order_CostModel cost_traffic = new Order_CostModel();
		cost_traffic.setCostType("2");
		cost_traffic.setAmount(TextUtils.isEmpty(txt_traffic_amount.getText()
				.toString().trim()) ? 0 : Float.parseFloat(txt_traffic_amount
				.getText().toString().trim()));
		orderModel.getCostItems().add(cost_traffic);
		// 总金额
		orderModel
				.setAmount(tv_all_amount.getTag() == null ? 0
						: (float) tv_all_amount.getTag());

		Order_InsuranceModel insuranceModel = null;
		// Insurance type "1001" goes with radio0 and "1002" with radio1; the amount comes from
		// Order_InsuranceModel, not from the day-based fee shown by showDate.
		if (radio0.isChecked()) {
			insuranceModel = new Order_InsuranceModel();
			insuranceModel.setInsuranceType("1001");
			insuranceModel.setAmount(insuranceModel.getInsuranceAmount("1001"));
		} else if(radio1.isChecked()){
			insuranceModel = new Order_InsuranceModel();
			insuranceModel.setInsuranceType("1002");
			insuranceModel.setAmount(insuranceModel.getInsuranceAmount("1002"));
		}
		
		// With neither radio button checked, the order carries no insurance item.
		if (insuranceModel != null) {
			insuranceModel.setPayUserId(AppContext.getInstance()
					.getUserInfo().getUserId());
			orderModel.getInsuranceItems().add(insuranceModel);
		}
		return orderModel;
	}

	/**
	 * 提交订单
	 */
	public void sendOrder() {
		OrderPresenter presenter = new OrderPresenter();
		// Both callbacks only show a toast; the screen stays open after a successful submit.
		presenter.submitOrder(new IViewBase<String>() {

			@Override
			public void OnSuccess(String t) {
				Toast.makeText(Order_EditorActivity.this, "订单发送成功",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void OnFailed(String msg) {
				Toast.makeText(Order_EditorActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		}, orderModel, AppContext.getInstance().getUser_token());
	}


	/**
	 * Formats both dates as month and day, adding 1 because Calendar months start at 0. It stores
	 * the DateUtils strings as tags and derives the day count from them.
	 */
	private void showDate() {
		// 显示出来
		String beginDateString = String.format("%s月%s日",
				beginDate.get(Calendar.MONTH) + 1,
				beginDate.get(Calendar.DAY_OF_MONTH));
		tv_begin_time_date.setText(beginDateString);
		tv_begin_time_date.setTag(DateUtils.getDateToString(beginDate
				.getTimeInMillis()));

		String endDateString = String.format("%s月%s日",
				endDate.get(Calendar.MONTH) + 1,
				endDate.get(Calendar.DAY_OF_MONTH));
		tv_end_time.setText(endDateString);
		tv_end_time.setTag(DateUtils.getDateToString(endDate
				.getTimeInMillis()));

		// Adds 1 to DateUtils.dateDiff so that both end days are counted, for example a result of
		// 2 gives 3 days.
		defaultDays = (int) (DateUtils.dateDiff(1, tv_begin_time_date.getTag()
				.toString(), tv_end_time.getTag().toString()) + 1);
		tv_travel_days.setText(String.format("共%s天", defaultDays));

		// 根据天数计算保险费
		if (radio0.isChecked()) {
			tv_insurance.setText(String.format("￥%s",
					defaultDays * 5.0f));
			tv_insurance.setTag(defaultDays * 5.0f);
		} else if(radio1.isChecked()){
			tv_insurance.setText(String.format("￥%s",
					defaultDays * 10.0f));
			tv_insurance.setTag(defaultDays * 10.0f);
		}
		
		calculateServiceCost();
	}

	/**
	 * 计算服务费 保险费+平台费
	 */
	private void calculateServiceCost() {
		try {
			// A missing tag counts as 0, so the sum still works before any amount or insurance has
			// been set.
			float insuranceCost = tv_insurance.getTag() == null ? 0
					: (float) tv_insurance.getTag();
			float platformCost = tv_platform_cost.getTag() == null ? 0
					: (float) tv_platform_cost.getTag();

			tv_platform_all_cost
					.setText(String.format("￥%s", orderModel.roundFloat(platformCost + insuranceCost)));
			tv_platform_all_cost.setTag(platformCost + insuranceCost);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the shared model makes the next launch start a new order instead of reusing
		// this one.
		orderModel = null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics
		// agent pairs the two calls.
		MobclickAgent.onPageEnd("编辑订单（Order_EditorActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("编辑订单（Order_EditorActivity）");
		MobclickAgent.onResume(this);
	}
}
