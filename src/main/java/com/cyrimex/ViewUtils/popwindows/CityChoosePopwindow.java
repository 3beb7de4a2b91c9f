/*
 * Shows a full-screen dimmed popup with two linked NumberPickers: provinces on one, and the cities
 * of the selected province on the other. Both are filled from a string array that the constructor
 * parses once. Turning the province picker refills the city picker through showCities. The sure
 * button dismisses the popup and passes the two selected names to the callback that showAtLocation
 * stored. The context must be an Activity, because its decor view anchors the popup.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrivel.me.R;

import java.util.Arrays;

/**
 * 底部弹出的省份、城市选择，数据来自R.array.city（每项为“省份|城市1,城市2,…”）
 */
public class CityChoosePopwindow extends PopupWindow {
	Context context;
	TextView tv_popTitle;
	NumberPicker id_province, id_city;
	String[] provinces;
	/**
	 * Parallel to provinces: cities[i] holds the city names of provinces[i], in resource order.
	 */
	String[][] cities;
	ChooseCallBack callBack;

	public CityChoosePopwindow(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_province_city, null);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		tv_popTitle = (TextView) view.findViewById(R.id.tv_popTitle);
		id_province = (NumberPicker) view.findViewById(R.id.id_province);
		id_city = (NumberPicker) view.findViewById(R.id.id_city);
		// Blocking descendant focus keeps each picker's inner text field from taking focus, so
		// values change only by scrolling.
		id_province.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		id_city.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		String[] items = context.getResources().getStringArray(R.array.city);
		provinces = new String[items.length];
		cities = new String[items.length][];
		for (int i = 0; i < items.length; i++) {
			// split takes a regex, so "|" is escaped. An entry without "|" makes parts[1] throw
			// ArrayIndexOutOfBoundsException. Example: "A|x,y" gives province "A" and cities {"x",
			// "y"}.
			String[] parts = items[i].split("\\|");
			provinces[i] = parts[0];
			cities[i] = parts[1].split(",");
		}
		id_province.setMinValue(0);
		id_province.setMaxValue(provinces.length - 1);
		id_province.setDisplayedValues(provinces);
		id_province.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Any province change resets the city picker to that province's first city.
				showCities(newVal, 0);
			}
		});
		showCities(0, 0);

		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every click dismisses the popup, including the dimmed backdrop and cancel; only
				// the sure button also reaches the callback.
				dismiss();
				if (v.getId() == R.id.btn_sure && callBack != null) {
					callBack.OnSure(provinces[id_province.getValue()],
							cities[id_province.getValue()][id_city.getValue()]);
				}
			}
		};
		view.findViewById(R.id.parent).setOnClickListener(listener);
		view.findViewById(R.id.btn_sure).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
	}

	public void setTitleName(String titleName) {
		tv_popTitle.setText(titleName);
	}

	/**
	 * 弹出窗口，选中给出的省份和城市（为空或找不到时选第一项），确定后回调
	 */
	public void showAtLocation(ChooseCallBack callBack, String provinceName, String cityName) {
		this.callBack = callBack;
		// indexOf gives -1 for null or unknown names, and Math.max turns that into 0, the first
		// entry. The city is looked up only in the chosen province's list, so a city from another
		// province also falls back to 0.
		int province = Math.max(0, Arrays.asList(provinces).indexOf(provinceName));
		id_province.setValue(province);
		showCities(province, Math.max(0, Arrays.asList(cities[province]).indexOf(cityName)));
		// Casting to Activity means any other Context type throws ClassCastException here.
		showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void showCities(int province, int city) {
		// setDisplayedValues requires at least max - min + 1 entries. Clearing the old array first
		// lets the range change freely, and the new array is set only once max matches its length.
		id_city.setDisplayedValues(null);
		id_city.setMinValue(0);
		id_city.setMaxValue(cities[province].length - 1);
		id_city.setDisplayedValues(cities[province]);
		// city must lie in 0..length-1 of this province's list; callers pass 0 or an indexOf
		// result clamped at 0.
		id_city.setValue(city);
	}

	public interface ChooseCallBack {
		void OnSure(String provinceName, String cityName);
	}
}
