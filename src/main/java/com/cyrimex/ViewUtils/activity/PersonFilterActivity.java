/*
 * Lets the user pick filter criteria for a list of people (sex, the "jd" and "sf" radio groups,
 * age range, locus city and hometown city) and hands them back to the calling screen. onCreate
 * injects the views, builds the age popup, then bindData reads a PersonFilterModel from the "data"
 * extra and checks the matching radio buttons. City picks arrive through onActivityResult and age
 * picks through the popup listener, and both write straight into the model. That one
 * personFilterModel instance is shared by every path; the title's right button copies the radio
 * states into it and returns it with RESULT_OK.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.myControl.TitleBar.TitleButtonOnClickListener;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.data.model.PersonFilterModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

/**
 * 筛选
 */
@ContentView(R.layout.activity_personnel_filter)
public class PersonFilterActivity extends Activity {
	/**
	 * These request codes are also sent to CityFilterActivity as the "REQUESTCODE" extra, and
	 * onActivityResult switches on them to decide which city field a result fills.
	 */
	public static final int LOCUS_CITY_REQUESTCODE = 1;
	public static final int HOMETOWN_CITY_REQUESTCODE = 2;
	@ViewInject(R.id.title)
	TitleBar title;
	/**
	 * 导游信息筛选数据模型
	 */
	PersonFilterModel personFilterModel = null;
	@ViewInject(R.id.rv_refreshVeiw)
	XRefreshView rv_refreshVeiw;
	@ViewInject(R.id.rb_bx)
	RadioButton rb_bx;
	@ViewInject(R.id.rb_dy)
	RadioButton rb_dy;
	@ViewInject(R.id.rb_ddr)
	RadioButton rb_ddr;
	@ViewInject(R.id.rb_jd_a)
	RadioButton rb_jd_a;
	@ViewInject(R.id.rb_jd_y)
	RadioButton rb_jd_y;
	@ViewInject(R.id.rb_jd_n)
	RadioButton rb_jd_n;
	@ViewInject(R.id.rb_sex_a)
	RadioButton rb_sex_a;
	@ViewInject(R.id.rb_sex_m)
	RadioButton rb_sex_m;
	@ViewInject(R.id.rb_sex_g)
	RadioButton rb_sex_g;
	@ViewInject(R.id.rg_jd)
	RadioGroup rg_jd;
	@ViewInject(R.id.rg_sex)
	RadioGroup rg_sex;
	@ViewInject(R.id.rg_sf)
	RadioGroup rg_sf;
	/**
	 * 年龄选择弹出窗口
	 */
	PopupWindow agePopupWindow;
	@ViewInject(R.id.tv_age_filter)
	TextView tv_age_filter;
	@ViewInject(R.id.tv_locus_city)
	TextView tv_locus_city;
	@ViewInject(R.id.tv_hometown_city)
	TextView tv_hometown_city;
	View rootView;
	public static final int PERSONFILTER_RESPONSE_CODE = 1;
	/**
	 * The same key is used both to read the incoming model in bindData and to return the edited
	 * model in RightButtonOnClick.
	 */
	public static final String KEY_FILTER_DATA = "data";
	private LinearLayout ll_popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// rootView is kept as the anchor for showAtLocation when the age popup opens.
		rootView = this.findViewById(android.R.id.content).getRootView();
		title.setTitleButtonOnClickListener(titleBtnOnClickListener);
		// All pull and auto-refresh triggers are turned off, so this view never starts a load on
		// its own.
		rv_refreshVeiw.setPullLoadEnable(false);
		rv_refreshVeiw.setPullRefreshEnable(false);
		rv_refreshVeiw.setAutoRefresh(false);
		// The popup and ll_popup must exist before btn_age_OnClick can run, and the model is
		// created or loaded only afterwards in bindData.
		InitAgeFilterPopupWindow();
		bindData();

	}

	/**
	 * Maps the model's string codes to radio ids; an empty or unknown code falls back to the "all"
	 * button (for example, sex "1" checks rb_sex_m, and sex "5" checks rb_sex_a). Age is not
	 * restored here, so tv_age_filter keeps its layout text.
	 */
	private void bindData() {
		//获取筛选过的数据模型
		personFilterModel = (PersonFilterModel) getIntent().getParcelableExtra(KEY_FILTER_DATA);
		// When the caller sent no model, an empty one is created, so the listeners that later call
		// setters never see null.
		if (personFilterModel != null) {
			//加载筛选数据
			if (!TextUtils.isEmpty(personFilterModel.getSex())) {
				// The isEmpty guard also excludes null, on which a String switch would throw.
				switch (personFilterModel.getSex()) {
				case "0":
					rg_sex.check(R.id.rb_sex_g);
					break;
				case "1":
					rg_sex.check(R.id.rb_sex_m);
					break;

				default:
					rg_sex.check(R.id.rb_sex_a);
					break;
				}
			} else {
				rg_sex.check(R.id.rb_sex_a);
			}
			if (!TextUtils.isEmpty(personFilterModel.getIsService())) {
				switch (personFilterModel.getIsService()) {
				case "0":
					rg_jd.check(R.id.rb_jd_n);
					break;
				case "1":
					rg_jd.check(R.id.rb_jd_y);
					break;

				default:
					rg_jd.check(R.id.rb_jd_a);
					break;
				}
			} else {
				rg_jd.check(R.id.rb_jd_a);
			}
			if (!TextUtils.isEmpty(personFilterModel.getIdentity())) {
				switch (personFilterModel.getIdentity()) {
				case "1":
					rg_sf.check(R.id.rb_dy);
					break;
				case "2":
					rg_sf.check(R.id.rb_ddr);
					break;

				default:
					rg_sf.check(R.id.rb_bx);
					break;
				}
			} else {
				rg_sf.check(R.id.rb_bx);
			}
			// Empty cities leave the text views with their layout text.
			if (!TextUtils.isEmpty(personFilterModel.getSiteCity())) {
				tv_locus_city.setText(personFilterModel.getSiteCity());
			}
			if (!TextUtils.isEmpty(personFilterModel.getHometown())) {
				tv_hometown_city.setText(personFilterModel.getHometown());
			}
		} else {
			//如果之前没有一个筛选过  创建一个空的模型
			personFilterModel = new PersonFilterModel();
		}
	}

	@OnClick(R.id.tv_cancel)
	public void tv_cancel_OnClick(View view) {
		finish();
	}

	@OnClick(R.id.btn_age)
	public void btn_age_OnClick(View view) {
		// 加载弹出窗口的动画
		ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.activity_translate_in));
		// The slide-in animation runs on the inner ll_popup while the window is pinned to the
		// bottom of rootView with zero offsets.
		agePopupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);

	}

	/**
	 * Both city buttons open the same picker; only the request code tells onActivityResult which
	 * text view and model field get the result.
	 */
	@OnClick(R.id.btn_locus_city)
	public void btn_locus_city_OnClick(View view) {
		Intent intent = new Intent(this, CityFilterActivity.class);
		intent.putExtra(CityFilterActivity.REQUEST_CODE, LOCUS_CITY_REQUESTCODE);
		startActivityForResult(intent, LOCUS_CITY_REQUESTCODE);
	}

	@OnClick(R.id.btn_hometown_city)
	public void btn_hometown_city_OnClick(View view) {
		Intent intent = new Intent(this, CityFilterActivity.class);
		intent.putExtra(CityFilterActivity.REQUEST_CODE, HOMETOWN_CITY_REQUESTCODE);
		startActivityForResult(intent, HOMETOWN_CITY_REQUESTCODE);
	}

	TitleButtonOnClickListener titleBtnOnClickListener = new TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {
			// This is the inverse of bindData's mapping (rb_sex_g gives "0", rb_sex_m gives "1",
			// anything else gives null), so a model returned here and passed back in restores the
			// same buttons.
			if (rb_sex_g.isChecked()) {
				personFilterModel.setSex("0");
			} else if (rb_sex_m.isChecked()) {
				personFilterModel.setSex("1");
			} else {
				personFilterModel.setSex(null);
			}
			if (rb_jd_y.isChecked()) {
				personFilterModel.setIsService("1");
			} else if (rb_jd_n.isChecked()) {
				personFilterModel.setIsService("0");
			} else {
				personFilterModel.setIsService(null);
			}
			if (rb_dy.isChecked()) {
				personFilterModel.setIdentity("1");
			} else if (rb_ddr.isChecked()) {
				personFilterModel.setIdentity("2");
			} else {
				personFilterModel.setIdentity(null);
			}

			// Cities and age were written into the model earlier, so only the radio groups needed
			// copying before it is returned.
			Intent intent = new Intent();
			intent.putExtra(KEY_FILTER_DATA, personFilterModel);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		// Finishing without setResult leaves the caller with the default RESULT_CANCELED, so its
		// previous filter stays in effect.
		@Override
		public void LeftButtonOnClick(View v) {
			finish();
		}
	};

	/**
	 * 初始化 年龄选择弹出窗口
	 */
	private void InitAgeFilterPopupWindow() {
		// The popup is full width and as tall as its content. A background drawable, together with
		// focusable and outside-touchable, lets a touch outside the window dismiss it.
		agePopupWindow = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.pop_window_ages, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		agePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		agePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		agePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		agePopupWindow.setFocusable(true);
		agePopupWindow.setOutsideTouchable(true);
		agePopupWindow.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		Button item_age_18to22 = (Button) view
				.findViewById(R.id.item_age_18to22);
		Button item_age_23to26 = (Button) view
				.findViewById(R.id.item_age_23to26);
		Button item_age_27to35 = (Button) view
				.findViewById(R.id.item_age_27to35);
		Button item_age_over36 = (Button) view
				.findViewById(R.id.item_age_over36);
		Button item_age_no_limit = (Button) view
				.findViewById(R.id.item_age_no_limit);
		// 年龄选项与背景的点击处理
		OnClickListener agePopWindowClickListener = new OnClickListener() {
			public void onClick(View v) {
				// ages holds {min, max}. A 0 stands where that side has no limit, so "over 36"
				// stores {36, 0} and "no limit" stores {0, 0}.
				int[] ages = {0,0};
				switch (v.getId()) {
				// A background tap only dismisses the window: the model's age and tv_age_filter
				// keep the last pick.
				case R.id.parent:
					agePopupWindow.dismiss();
					ll_popup.clearAnimation();
					return;
				case R.id.item_age_18to22:
					ages[0] = 18;
					ages[1] = 22;
					tv_age_filter.setText(((Button) v).getText());
					break;
				case R.id.item_age_23to26:
					ages[0] = 23;
					ages[1] = 26;
					tv_age_filter.setText(((Button) v).getText());
					break;
				case R.id.item_age_27to35:
					ages[0] = 27;
					ages[1] = 35;
					tv_age_filter.setText(((Button) v).getText());
					break;
				case R.id.item_age_over36:
					ages[0] = 36;
					ages[1] = 0;
					tv_age_filter.setText(((Button) v).getText());
					break;
				case R.id.item_age_no_limit:
					ages[0] = 0;
					ages[1] = 0;
					tv_age_filter.setText(((Button) v).getText());
					break;
				}
				// Each click builds a new array, so the model never shares one with an earlier
				// pick.
				personFilterModel.setAge(ages);
				agePopupWindow.dismiss();
				ll_popup.clearAnimation();
			}

		};

		parent.setOnClickListener(agePopWindowClickListener);
		item_age_18to22.setOnClickListener(agePopWindowClickListener);
		item_age_23to26.setOnClickListener(agePopWindowClickListener);
		item_age_27to35.setOnClickListener(agePopWindowClickListener);
		item_age_over36.setOnClickListener(agePopWindowClickListener);
		item_age_no_limit.setOnClickListener(agePopWindowClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case LOCUS_CITY_REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				// A RESULT_OK result is expected to carry "SELECTED_CITY_NAME". The city goes to
				// both the label and the model, so it is returned on confirm.
				String city = data.getStringExtra(CityFilterActivity.SELECTED_CITY_NAME);
				tv_locus_city.setText(city);
				personFilterModel.setSiteCity(city);
			}
			break;
		case HOMETOWN_CITY_REQUESTCODE:
			if (resultCode == Activity.RESULT_OK) {
				String city = data.getStringExtra(CityFilterActivity.SELECTED_CITY_NAME);
				tv_hometown_city.setText(city);
				personFilterModel.setHometown(city);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume for the analytics to
		// pair them.
		MobclickAgent.onPageEnd("导游筛选（PersonFilterActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("导游筛选（PersonFilterActivity）");
		MobclickAgent.onResume(this);
	}
}
