/*
 * Hosts two order-list fragments in one frame and swaps between them when the radio group's
 * selection changes. Both fragments are built once as fields, so switching replaces what is shown
 * but reuses the same fragment objects. The intent's order state is handed to the travel fragment
 * before it is first shown. The shared OrderUtils data is cleared when the list closes.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.cyrimex.ViewUtils.fragment.OrderList_GuideFragment;
import com.cyrimex.ViewUtils.fragment.OrderList_TravelFragment;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单列表
 */
@ContentView(R.layout.activity_order_list)
public class Order_ListActivity extends BaseActivity{
	
	public final static String KEY_ORDERSTATE="orderState";
	
	@ViewInject(R.id.fl_content)
	FrameLayout fl_content;
	
	@ViewInject(R.id.mTitle)
	TitleBar mTitle;
	
	@ViewInject(R.id.rgp_orderType)
	RadioGroup rgp_orderType;
	
	FragmentManager fm;
	
	/**
	 * Created once per activity; every replace call below reuses these same instances.
	 */
	OrderList_TravelFragment travelFragment=new OrderList_TravelFragment();
	OrderList_GuideFragment guideFragment=new OrderList_GuideFragment();

	
	RadioGroup.OnCheckedChangeListener checkedChangeListener=new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Checked ids other than the two buttons do nothing.
			switch (checkedId) {
			case R.id.rbt_travel:
				fm.beginTransaction().replace(R.id.fl_content, travelFragment).commit();
				break;
			case R.id.rbt_guide:
				fm.beginTransaction().replace(R.id.fl_content, guideFragment).commit();

				break;
			}
		}
	};
	
	TitleBar.TitleButtonOnClickListener titleButtonClickListener=new TitleBar.TitleButtonOnClickListener() {
		
		@Override
		public void RightButtonOnClick(View v) {}

		@Override
		public void LeftButtonOnClick(View v) {
			finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ViewUtils.inject(this);
		mTitle.setTitleButtonOnClickListener(titleButtonClickListener);
		rgp_orderType.setOnCheckedChangeListener(checkedChangeListener);
		
		//订单默认类型，用于滑动
		String orderState=getIntent().getStringExtra(KEY_ORDERSTATE);
		// A missing extra becomes an empty string, so the fragment always receives a non-null
		// value.
		travelFragment.setDefaultPageIndex( orderState==null?"":orderState );
		
		fm = getFragmentManager();
		// The travel fragment is shown first, whichever radio button the layout has checked.
		fm.beginTransaction().replace(R.id.fl_content, travelFragment).commit();
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the OrderUtils singleton when this list closes, so the next list does not reuse
		// what it held.
		OrderUtils.getInstance().clearAll();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("订单列表（Order_ListActivity）");
	    MobclickAgent.onPause( this );
	}
	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("订单列表（Order_ListActivity）"); //统计页面
		 MobclickAgent.onResume( this );	 
	}

}
