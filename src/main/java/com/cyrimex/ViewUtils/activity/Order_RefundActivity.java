/*
 * Lists the user's refund orders and switches between travel and guide orders with a radio group,
 * reloading through a pull-to-refresh view. Loads go through startRefresh or a pull, whose
 * onRefresh calls getOrderList after a 100 ms delay. getOrderList asks OrderUtils for the kind
 * that matches the checked button. The shared callback view then puts the result into that kind's
 * adapter and stops the refresh animation. The first load comes from auto-refresh, and later
 * resumes and tab changes refresh again.
 */
package com.cyrimex.ViewUtils.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.OrderList_GuideAdapter;
import com.cyrimex.ViewUtils.adapter.OrderList_TravelAdapter;
import com.cyrimex.ViewUtils.myControl.TitleBar;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.OrderModel;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@ContentView(R.layout.activity_order_refund_list)
public class Order_RefundActivity extends BaseActivity {

	@ViewInject(R.id.titleBar)
	TitleBar mTitle;
	@ViewInject(R.id.rgp_orderType)
	RadioGroup rgp_orderType;
	@ViewInject(R.id.lv_refund_order_list)
	ListView lv_refund_order_list;
	@ViewInject(R.id.xRefreshView)
	XRefreshView xRefreshView;// 刷新控件
	OrderList_TravelAdapter mTravelAdapter = null;
	OrderList_GuideAdapter mGuideAdapter = null;
	/**
	 * Skips the refresh in the first onResume, because setAutoRefresh in onCreate already loads
	 * the list at that point.
	 */
	boolean isFirstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		mTitle.setTitleButtonOnClickListener(titleButtonClickListener);
		rgp_orderType.setOnCheckedChangeListener(checkedChangeListener);

		// Only pull-down refresh is used; loading further pages is off, so onLoadMore is left
		// empty.
		xRefreshView.setPullLoadEnable(false);
		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setAutoRefresh(true);
		xRefreshView.setXRefreshViewListener(refreshViewListener);
		mTravelAdapter = new OrderList_TravelAdapter(this);
		mGuideAdapter = new OrderList_GuideAdapter(this);
		// The travel adapter is shown first; OnSuccess sets whichever adapter matches the checked
		// tab.
		lv_refund_order_list.setAdapter(mTravelAdapter);
	}
	// 刷新监听
	XRefreshView.XRefreshViewListener refreshViewListener = new XRefreshView.XRefreshViewListener() {

		@Override
		public void onRelease(float direction) {
		}

		@Override
		public void onRefresh() {
			// Posts getOrderList(true) to run 100 ms later on a Handler bound to the current
			// thread, instead of calling it inside the refresh callback.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					getOrderList(true);
				}
			}, 100);
		}

		@Override
		public void onLoadMore() {
		}
	};
	TitleBar.TitleButtonOnClickListener titleButtonClickListener = new TitleBar.TitleButtonOnClickListener() {

		@Override
		public void RightButtonOnClick(View v) {
		}

		@Override
		public void LeftButtonOnClick(View v) {
			finish();
		}
	};
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A tab change reloads through the refresh view, so the indicator shows and onRefresh
			// fetches the newly checked kind.
			xRefreshView.startRefresh();
		}
	};
	IViewBase<List<OrderModel>> view = new IViewBase<List<OrderModel>>() {

		@Override
		public void OnSuccess(List<OrderModel> t) {
			// Reads the checked button when the response arrives. With no button checked, the list
			// is left as it is and only the refresh is stopped.
			switch (rgp_orderType.getCheckedRadioButtonId()) {
			case R.id.rbt_travel:
				mTravelAdapter.setOrderList(t);
				// Setting the adapter again on the ListView is what switches the list between the
				// travel and guide row layouts.
				lv_refund_order_list.setAdapter(mTravelAdapter);
				mTravelAdapter.notifyDataSetChanged();
				break;
			case R.id.rbt_guide:
				mGuideAdapter.setOrderList(t);
				lv_refund_order_list.setAdapter(mGuideAdapter);
				mGuideAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
			xRefreshView.stopRefresh();
			xRefreshView.stopLoadMore();
		}

		@Override
		public void OnFailed(String msg) {
			Toast(msg);
			xRefreshView.stopRefresh();
			xRefreshView.stopLoadMore();
		}
	};

	/**
	 * The only caller passes true, which is forwarded unchanged to OrderUtils. When no button is
	 * checked, nothing is requested.
	 */
	private void getOrderList(boolean isRefresh) {
		switch (rgp_orderType.getCheckedRadioButtonId()) {
		case R.id.rbt_travel:
			OrderUtils.getInstance().getTravelRefundOrder(view, isRefresh);
			break;
		case R.id.rbt_guide:
			OrderUtils.getInstance().getGuideRefundOrder(view, isRefresh);
			break;
		default:
			break;
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		// Later resumes, such as returning from another screen, refresh the list; the first resume
		// only clears the flag.
		if (!isFirstLoad) {
			xRefreshView.startRefresh();
		} else {
			isFirstLoad = false;
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
