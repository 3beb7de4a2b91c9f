/*
 * Shows the strategy list in a ListView inside an XRefreshView. Pull-to-refresh and pull-to-load
 * are switched on, but no refresh happens automatically on entry. All rows come from
 * Strategy_ListAdapter, and page views are reported to Umeng on resume and pause.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.cyrimex.ViewUtils.adapter.Strategy_ListAdapter;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * Title:Strategy_ListActivity
 * 内容摘要:攻略列表页(向我看齐)
 */
@ContentView(R.layout.activity_strategy)
public class Strategy_ListActivity extends BaseActivity {
	@ViewInject(R.id.lv_strategy)
	ListView lv_strategy;
	@ViewInject(R.id.rv_refreshVeiw)
	XRefreshView rv_refreshVeiw;
	Strategy_ListAdapter strategyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// init only configures the refresh container, and initProperty then attaches the adapter
		// to the list.
		init();
		initProperty();
	}

	private void init() {
		rv_refreshVeiw.setPullLoadEnable(true);
		rv_refreshVeiw.setPullRefreshEnable(true);
		// No refresh runs when the screen opens; the list shows whatever the adapter holds from
		// its construction.
		rv_refreshVeiw.setAutoRefresh(false);

	}

	private void initProperty() {
		strategyAdapter = new Strategy_ListAdapter(this);
		lv_strategy.setAdapter(strategyAdapter);

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Page end and pause calls pair with the start and resume calls in onResume.
		MobclickAgent.onPageEnd("攻略列表（Strategy_ListActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("攻略列表（Strategy_ListActivity）");
		MobclickAgent.onResume(this);
	}

}
