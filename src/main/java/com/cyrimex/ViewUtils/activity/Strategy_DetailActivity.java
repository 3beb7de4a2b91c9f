/*
 * Read-only preview of the strategy held in the edit cache. The cached model's title goes into a
 * list header and its travel items into a Strategy_PreviewItemAdapter. Nothing is fetched: the
 * screen shows whatever Strategy_EditorActivity last stored with setCache, so unsaved edits don't
 * appear.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrimex.AbyRuntime;
import com.cyrimex.ViewUtils.adapter.Strategy_PreviewItemAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.data.model.StrategyModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

//攻略
@ContentView(R.layout.activity_strategy)
public class Strategy_DetailActivity extends BaseActivity{
	
	@ViewInject(R.id.mTitle) TitleBar titleBar;
	@ViewInject(R.id.rv_refreshVeiw) XRefreshView rv_refreshVeiw;
	@ViewInject(R.id.lv_strategy) ListView lv_strategy;	
	
	View headerView;
	TextView tv_strategy_title;
	Strategy_PreviewItemAdapter mStrategyItemAdapter;
	StrategyModel strategyModel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Pull-to-refresh and pull-to-load are both off, since the content comes only from the
		// cache.
		rv_refreshVeiw.setPullLoadEnable(false);
		rv_refreshVeiw.setPullRefreshEnable(false);
		
		headerView = LayoutInflater.from(this).inflate(R.layout.header_startegy_preview, null);		
		tv_strategy_title = (TextView) headerView.findViewById(R.id.tv_strategy_title);
		
		// The header takes list position 0, so every item sits one position later in the ListView
		// than in the adapter.
		lv_strategy.addHeaderView(headerView);
		
		strategyModel=AbyRuntime.getInstance().getStrategyEditCache().getCache();
		if(strategyModel == null) strategyModel = new StrategyModel(); // 还没保存过：空的攻略
		tv_strategy_title.setText(strategyModel.getTitle());
		
		mStrategyItemAdapter=new Strategy_PreviewItemAdapter(this);
		mStrategyItemAdapter.setList(strategyModel.getTravelItemModels());
		lv_strategy.setAdapter(mStrategyItemAdapter);
		mStrategyItemAdapter.notifyDataSetChanged();
	}	
	
    /**
     * onPageEnd here pairs with onPageStart in onResume under the same page name, giving a manual
     * page-duration record.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("攻略详情（Strategy_DetailActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("攻略详情（Strategy_DetailActivity）");
        MobclickAgent.onResume(this);
    }
}
