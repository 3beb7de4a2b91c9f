/*
 * Splits each R.array.city entry into parallel province and city lists and shows the cities
 * through an ArrayAdapter. Every text change rebuilds the adapter by substring match on either the
 * city or the province name. The title comes from the TITLE_NAME extra or, if that is empty, from
 * matching the REQUEST_CODE extra against PersonFilterActivity's codes. A click puts the chosen
 * string in the result intent and finishes.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市：城市来自 R.array.city（每项 "省|市1,市2"），输入文字按城市名或省名过滤，
 * 选中后以 SELECTED_CITY_NAME 返回 RESULT_OK
 */
@ContentView(R.layout.activity_city_filter)
public class CityFilterActivity extends BaseActivity {

    /**
     * Extra keys: callers use the first two to set the title and request code, and this page uses
     * the third for its result.
     */
    public static final String TITLE_NAME = "TitleName";
    public static final String REQUEST_CODE = "REQUESTCODE";
    public static final String SELECTED_CITY_NAME = "SELECTED_CITY_NAME";

    @ViewInject(R.id.titleBar)
    TitleBar titleBar;
    @ViewInject(R.id.filter_edit)
    EditText filter_edit;
    @ViewInject(R.id.country_lvcountry)
    ListView country_lvcountry;

    // 省名和城市名一一对应
    List<String> provinces = new ArrayList<String>();
    List<String> cities = new ArrayList<String>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);

        String title = getIntent().getStringExtra(TITLE_NAME);
        // An explicit title always wins; the request code only chooses a default title.
        if (TextUtils.isEmpty(title)) {
            switch (getIntent().getIntExtra(REQUEST_CODE, 0)) {
                case PersonFilterActivity.LOCUS_CITY_REQUESTCODE:
                    title = "选择所在城市";
                    break;
                case PersonFilterActivity.HOMETOWN_CITY_REQUESTCODE:
                    title = "选择家乡";
                    break;
                default:
                    title = "选择城市";
                    break;
            }
        }
        titleBar.setTitleName(title);

        for (String item : getResources().getStringArray(R.array.city)) {
            // "\\|" escapes the regex pipe. "A|x, y" gives parts ["A", "x, y"], and after trim the
            // pairs (A,x) and (A,y). An item with no "|" has one part, which then serves as both
            // the province name and the city list.
            String[] parts = item.split("\\|");
            for (String city : parts[parts.length - 1].split(",")) {
                provinces.add(parts[0]);
                cities.add(city.trim());
            }
        }
        // The adapter gets a copy, so clear and add in the filter never change the master cities
        // list.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>(cities));
        country_lvcountry.setAdapter(adapter);
        country_lvcountry.setOnItemClickListener(itemClickListener);
        filter_edit.addTextChangedListener(filterWatcher);
    }

    TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // An empty key matches every entry, because contains("") is true, and the full list
            // comes back.
            String key = s.toString().trim();
            // Notification stays off during clear and the adds, so the list redraws once at
            // notifyDataSetChanged, which also turns notify-on-change back on.
            adapter.setNotifyOnChange(false);
            adapter.clear();
            for (int i = 0; i < cities.size(); i++) {
                // Index i pairs the two lists because they were filled together. A match on the
                // province lists every city under it.
                if (cities.get(i).contains(key) || provinces.get(i).contains(key)) {
                    adapter.add(cities.get(i));
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent data = new Intent();
            // Reads from the adapter, not from cities, because position refers to the filtered
            // list.
            data.putExtra(SELECTED_CITY_NAME, adapter.getItem(position));
            setResult(RESULT_OK, data);
            finish();
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause mirror the page start and resume calls in onResume for Umeng
        // tracking.
        MobclickAgent.onPageEnd("选择城市（CityFilterActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("选择城市（CityFilterActivity）");
        MobclickAgent.onResume(this);
    }
}
