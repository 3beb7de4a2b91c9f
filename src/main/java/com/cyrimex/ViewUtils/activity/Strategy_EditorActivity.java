/*
 * Editor for one strategy. A header EditText holds the title, the list shows travel items through
 * StrategyItemAdapter, and a footer button adds items. Adding and editing both open
 * Strategy_ItemEditorActivity for a result, and onActivityResult merges the returned item back
 * according to the request code. The title-bar menu saves the model into the shared edit cache,
 * previews it, or toggles delete mode. On start, a cached draft can be reloaded through a dialog.
 * The adapter must exist before initHeaderView, which sets it on the list.
 */
package com.cyrimex.ViewUtils.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrimex.AbyRuntime;
import com.cyrimex.ViewUtils.adapter.StrategyItemAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.popwindows.StrategyOptionMenu;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.data.model.StrategyModel;
import com.cyrimex.data.model.Strategy_TravelItemModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/***                写攻略/发表（编辑一篇攻略）*/
@ContentView(R.layout.activity_strategy_editor)
public class Strategy_EditorActivity extends BaseActivity{
	
	@ViewInject(R.id.tb_title) TitleBar tb_title;
	@ViewInject(R.id.rv_refreshVeiw) XRefreshView rv_refreshVeiw;
	@ViewInject(R.id.lv_strategy_item) ListView lv_strategy_item;
	
	ImageView iv_add_strategy_item;
	EditText txt_strategy_title;
	TextView tv_tips;
	View headerView = null;
	View footer = null;
	
	StrategyItemAdapter itemAdapter = null;
	StrategyOptionMenu optionMenu = null;
	
	/**
	 * Request codes that let onActivityResult tell a newly added item from an edited one.
	 */
	private final static int REQUEST_STRATEGY_ADD = 1;
	private final static int REQUEST_STRATEGY_EDIT = 2;
	
	//当前正在编辑的攻略
	StrategyModel strategyModel = null;
	
	/**
	 * 点击添加攻略事件
	 */
	private View.OnClickListener addStrategyItemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {	
			
			Intent intent = new Intent(Strategy_EditorActivity.this, Strategy_ItemEditorActivity.class);
			//当前攻略中已添加的总天数
			intent.putExtra(Strategy_ItemEditorActivity.KEY_TRAVEL_DAYS,  itemAdapter.getTravelDays());
			// The result returns to onActivityResult under the add code, where the item is
			// appended to the adapter.
			startActivityForResult(intent, REQUEST_STRATEGY_ADD);
		}
	};
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		init();
		
		strategyModel = new StrategyModel();
		itemAdapter = new StrategyItemAdapter(this);
		itemAdapter.setList(strategyModel.getTravelItemModels());
		initHeaderView();
		initFooterView();
		
		optionMenu = new StrategyOptionMenu(this);
		optionMenu.setOptionListener(optionListener);
		tb_title.setTitleButtonOnClickListener(titleBtnClickListener);
		
		//编辑缓存箱中如果有攻略，则加载
		initStrategyCache();
	}
    
    /**初始化*/
    private void init(){
		rv_refreshVeiw.setPullLoadEnable(false);
		rv_refreshVeiw.setPullRefreshEnable(false);
		
		lv_strategy_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Strategy_TravelItemModel model = (Strategy_TravelItemModel) lv_strategy_item.getAdapter().getItem(position);

				Intent intent = new Intent(Strategy_EditorActivity.this, Strategy_ItemEditorActivity.class);
				// getItem goes through the list's header-wrapping adapter, so position 0 is the
				// header and position - 1 is the item's index in the adapter's own list.
				intent.putExtra(Strategy_ItemEditorActivity.KEY_EDIT_ITEM_ID,  position - 1);
				intent.putExtra(Strategy_ItemEditorActivity.Key_EDIT_ITEM, model);
				startActivityForResult(intent, REQUEST_STRATEGY_EDIT);
			}
		});
    }
    
    /**初始化缓存攻略*/
    private void initStrategyCache(){
		if(AbyRuntime.getInstance().getStrategyEditCache().getCache() != null){
			// The 200 ms post on the main thread shows the reload dialog only after onCreate has
			// returned and the screen is set up.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					showCacheDialog();
				}
			}, 200);     //延时加载
		}
    }

	/**
	 * 初始化ListHeaderView
	 */
	@SuppressLint("InflateParams")
	private void initHeaderView(){
		headerView = LayoutInflater.from(this).inflate(R.layout.header_startegy_editor, null);
		// Added before setAdapter, because older ListView versions require headers to be in place
		// first.
		lv_strategy_item.addHeaderView(headerView);
		
		txt_strategy_title = (EditText) headerView.findViewById(R.id.txt_strategy_title);
		tv_tips = (TextView) headerView.findViewById(R.id.tv_tips);
		
		lv_strategy_item.setAdapter(itemAdapter);
	}
	
	private void initFooterView(){
		footer = LayoutInflater.from(this).inflate(R.layout.flooter_startegy_editor, null);
		iv_add_strategy_item = (ImageView) footer.findViewById(R.id.iv_add_strategy_item);
		iv_add_strategy_item.setOnClickListener(addStrategyItemClickListener);
		// The footer holds the add button, so the button always follows the last item.
		lv_strategy_item.addFooterView(footer);
	}

	private StrategyOptionMenu.OptionListener optionListener = new StrategyOptionMenu.OptionListener() {
		@Override
		public void OnSend() {
			Toast("OnSend");
		}

		@Override
		public void OnSave() {
			// The title is copied from the header field first, since only strategyModel is written
			// to the cache.
			strategyModel.setTitle(txt_strategy_title.getText().toString());
			
			AbyRuntime.getInstance().getStrategyEditCache().setCache(strategyModel);
			Toast("保存成功！");
		}

		@Override
		public void OnEdit() {
			// Toggles delete mode on the adapter and keeps the right title text in step: "完成"
			// while deleting, "更多" otherwise.
			if(itemAdapter.isShowDeleteBtn()){
				itemAdapter.setShowDeleteBtn(false);
				tb_title.setTitleRightText("更多");
			}else{
				itemAdapter.setShowDeleteBtn(true);
				tb_title.setTitleRightText("完成");
			}
		}

		@Override
		public void OnPreview() {
			// The preview reads the edit cache, so it shows the last saved state, not edits made
			// since OnSave.
			Intent intent = new Intent(Strategy_EditorActivity.this, Strategy_DetailActivity.class);
			startActivity(intent);
		}
	};
	
	private TitleBar.TitleButtonOnClickListener titleBtnClickListener = new TitleBar.TitleButtonOnClickListener() {
		@Override
		public void RightButtonOnClick(View v) {
			// While delete mode is on, the right button only leaves it. Otherwise it opens the
			// option menu below the button.
			if(itemAdapter.isShowDeleteBtn()){
				itemAdapter.setShowDeleteBtn(false);
				tb_title.setTitleRightText("更多");
			}else{
				optionMenu.showAsDropDown(v);
			}
		}
		
		@Override
		public void LeftButtonOnClick(View v) {			
			finish();
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_STRATEGY_ADD:		
			if(resultCode == Activity.RESULT_OK && data != null){
				Strategy_TravelItemModel itemModel = data.getParcelableExtra(Strategy_ItemEditorActivity.RETURN_STRATEGY_ITEM);
				// New items are appended, and the empty-list tip is hidden.
				itemAdapter.add(itemModel);
				itemAdapter.notifyDataSetChanged();
				tv_tips.setVisibility(View.GONE);
			}
			break;
			
		case REQUEST_STRATEGY_EDIT:
			if(resultCode == Activity.RESULT_OK && data != null){
				int index = data.getIntExtra(Strategy_ItemEditorActivity.RESULT_ITEM_INDEX, -1);
				Strategy_TravelItemModel itemModel = data.getParcelableExtra(Strategy_ItemEditorActivity.RETURN_STRATEGY_ITEM);
				// Removing and then adding at the same index replaces the item in place. For
				// example, index 2 swaps the third entry and keeps the order of the others.
				strategyModel.getTravelItemModels().remove(index);
				strategyModel.getTravelItemModels().add(index, itemModel);
				itemAdapter.notifyDataSetChanged();
				tv_tips.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	protected void showCacheDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否加载上次未完成的攻略？");
		builder.setTitle("提示");
		builder.setPositiveButton("加载", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

				// Loading makes the cached model the one being edited and hands its item list to
				// the adapter, so later edits and saves act on that model.
				strategyModel = AbyRuntime.getInstance().getStrategyEditCache().getCache();
				txt_strategy_title.setText(strategyModel.getTitle());
				itemAdapter.setList(strategyModel.getTravelItemModels());
				itemAdapter.notifyDataSetChanged();
				tv_tips.setVisibility(View.GONE);
			}
		});
		builder.setNegativeButton("新建", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing new only closes the dialog. The empty model from onCreate stays, and
				// the cache is left as it was.
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	

    /**
     * The same page name is used in onPause and onResume so the analytics start and end calls
     * match.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("攻略编辑（Strategy_EditorActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("攻略编辑（Strategy_EditorActivity）");
        MobclickAgent.onResume(this);
    }
}
