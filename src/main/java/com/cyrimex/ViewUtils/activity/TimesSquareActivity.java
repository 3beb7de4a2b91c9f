/*
 * Lets the user pick a date range between today and six months ahead on a CalendarPickerView in
 * RANGE mode. A range passed in as millisecond extras is shown preselected. The right title button
 * returns the first and last selected dates and the number of selected dates, using result code
 * RESPONSE_CODE.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.timessquare.CalendarPickerView;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@ContentView(R.layout.activity_times_square)
public class TimesSquareActivity extends Activity {
	/**
	 * Equals Activity.RESULT_FIRST_USER (1), not RESULT_OK, so callers must compare resultCode
	 * against this constant.
	 */
	public static final int RESPONSE_CODE = 1;
	public static final String PARAM_BEGINTIME = "beginTime";
	public static final String PARAM_ENDTIME = "endTime";
	public static final String PARAM_DAYS = "selectDays";

	@ViewInject(R.id.titleBar)
	private TitleBar titleBar;
	@ViewInject(R.id.calendar_view)
	private CalendarPickerView calendar_view;
	
	/**
	 * Dates to preselect; empty when no begin time was passed.
	 */
	ArrayList<Date> dates = new ArrayList<Date>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		long beginTime = intent.getLongExtra(PARAM_BEGINTIME, -1);
		long endTime = intent.getLongExtra(PARAM_ENDTIME, -1);
		// Only the begin time is checked; when it is present, both dates are added, and an absent
		// end time gives new Date(-1).
		if (beginTime != -1) {
			dates.add(new Date(beginTime));
			dates.add(new Date(endTime));
		}
		initCalendar();
		titleBar.setTitleButtonOnClickListener(titleBtnClickListener);
	}

	public void initCalendar() {
		Calendar nextYear = Calendar.getInstance();
		// The last selectable date is six months after now.
		nextYear.add(Calendar.MONTH, 6);
		
		calendar_view
		   .init(new Date(), nextYear.getTime())
		   .inMode(CalendarPickerView.SelectionMode.RANGE)
		   .withSelectedDates(dates);
	}

	TitleBar.TitleButtonOnClickListener titleBtnClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {
			// 填充要返回给上一页的参数
			Intent intent = new Intent();
			// Shadows the field and holds the calendar's current selection.
			List<Date> dates = calendar_view.getSelectedDates();
			if (dates.isEmpty()) { // 还没选日期
				return;
			}
			// The first and last entries are the range ends. If the selection holds three dates,
			// the begin is the first, the end is the third, and PARAM_DAYS is 3.
			intent.putExtra(PARAM_BEGINTIME, dates.get(0).getTime());
			intent.putExtra(PARAM_ENDTIME, dates.get(dates.size() - 1).getTime());
			intent.putExtra(PARAM_DAYS,dates.size());
			setResult(RESPONSE_CODE, intent);
			finish();
		}

		@Override
		public void LeftButtonOnClick(View v) {
			// Closing without setResult leaves the result as RESULT_CANCELED, so callers see no
			// dates.
			finish();
		}

	};
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause calls pair with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("选择开始和结束日期（TimesSquareActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("选择开始和结束日期（TimesSquareActivity）");
		MobclickAgent.onResume(this);
	}

}
