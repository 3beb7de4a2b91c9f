/*
 * Inflates three intro layouts into a ViewPager through ViewListPagerAdapter and wires the third
 * page's start button to goHome. goHome clears the first-run flag, opens MainActivity and
 * finishes. The flag is cleared only on that path, and the rest of the app can check it through
 * AppContext.isFirstRun.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.adapter.ViewListPagerAdapter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：第一次运行时由闪屏页打开，三页介绍，最后一页进入主界面并记下已运行过
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends Activity {

	@ViewInject(R.id.viewpager)
	ViewPager viewpager;

	List<View> pages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		pages.add(inflater.inflate(R.layout.what_new_one, null));
		pages.add(inflater.inflate(R.layout.what_new_two, null));
		View last = inflater.inflate(R.layout.what_new_three, null);
		pages.add(last);
		// The button is looked up on the inflated page, not on the activity, because the page is
		// not yet part of the content view.
		last.findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goHome();
			}
		});
		viewpager.setAdapter(new ViewListPagerAdapter(pages));
	}

	private void goHome() {
		// Written only here, so leaving the guide with Back leaves the flag true and the guide
		// appears again on the next launch.
		AppContext.getInstance().setFirstRun(false);
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the guide from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GuideActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
	}
}
