/*
 * Shows a traveller's orders in four tabs of a ViewPager: all, unpaid, not finished and not
 * reviewed. Each page is an XRefreshView wrapping a ListView with its own OrderList_TravelAdapter.
 * A tab tap or swipe updates currIndex, slides the cursor image under the chosen tab and calls
 * loadData. A pull-to-refresh on any page runs the shared listener, which after 200 ms calls
 * fillDataToAdapter; that asks OrderUtils for the current tab's orders and fills the matching
 * adapter. The root view is inflated once and reused, so setDefaultPageIndex only picks the
 * starting page if called before the first onCreateView.
 */
package com.cyrimex.ViewUtils.fragment;

import android.app.Fragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.adapter.OrderList_TravelAdapter;
import com.cyrimex.ViewUtils.adapter.ViewListPagerAdapter;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.ViewUtils.util.OrderUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.presenter.OrderPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderList_TravelFragment extends Fragment{
	/**
	 * Set from getActivity in onCreateView and used by the adapters and the failure toast.
	 */
	Context context = null;
	@ViewInject(R.id.cursor)
	ImageView cursor;
	@ViewInject(R.id.tv_all_order)
	TextView tv_all_order;
	@ViewInject(R.id.tv_no_pay_order)
	TextView tv_no_pay_order;
	@ViewInject(R.id.tv_notover)
	TextView tv_notover;
	@ViewInject(R.id.tv_no_discoss)
	TextView tv_no_discoss;
	@ViewInject(R.id.order_pages)
	ViewPager order_pages;
	/**
	 * Pages in tab order, so a position in this list equals the tab index and currIndex.
	 */
	List<View> listViews; 

	public static final int ALL_ORDER = 0;
	public static final int NO_PAY = 1;
	public static final int NOT_OVER = 3;
	public static final int NO_DISCUSS = 4;
	
	public OrderList_TravelFragment() {
	}
	
	View rootView = null;
	OrderPresenter presenter;
	/**
	 * Screen width divided by the page count, set in InitImageView.
	 */
	int tabWidth; 
	
	OrderList_TravelAdapter mAllOrderAdapter;
	OrderList_TravelAdapter mNoPayOrderAdapter;
	OrderList_TravelAdapter mNotOverOrderAdapter;
	OrderList_TravelAdapter mNoDiscussOrderAdapter;
	ListView mAllOrderListView;//全部订单
	ListView mNoPayOrderListView;//未付款订单
	ListView mNotOverOrderListView;//未结束订单
	ListView mNoDiscussOrderListView;//未点评订单
	
	XRefreshView xRefreshView1, xRefreshView2, xRefreshView3, xRefreshView4;
	
    /**
     * Lets onResume tell the first resume from later ones.
     */
    boolean isFirst = true; 
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		orderUtils = OrderUtils.getInstance();
        // A view can have only one parent, so the reused root must be detached from its old
        // container before it is returned. Otherwise adding it again would throw
        // IllegalStateException.
        if(rootView != null){
        	ViewGroup parent = (ViewGroup) rootView.getParent();
        	if(parent != null){
        		parent.removeView(rootView);
        	}
        }else{
        	rootView = inflater.inflate(R.layout.fragment_order_list, null);
        	ViewUtils.inject(this, rootView);
			
			presenter = new OrderPresenter();
			
			InitTextView();
			InitViewPager();
        }
        // Runs on every view creation so the cursor matches the pager's page even when rootView is
        // reused.
        initImgCursor();
		return rootView;
	}
	
	private void initImgCursor(){    	
	    // The start and end x are equal, so the cursor jumps without sliding; fillAfter keeps it
	    // there. With tabWidth 270 and offset 35, page 2 puts it at x 575.
	    currIndex = order_pages.getCurrentItem();
	    Animation animation = new TranslateAnimation(tabWidth * currIndex + offset, tabWidth * currIndex + offset, 0, 0);
	    animation.setFillAfter(true);
	    animation.setDuration(80);
	    cursor.startAnimation(animation);
    }
	
	private void InitTextView(){
		// The indices 0 to 3 match the order of listViews.
		tv_all_order.setOnClickListener(new MyOnClickListener(0));
		tv_no_pay_order.setOnClickListener(new MyOnClickListener(1));
		tv_notover.setOnClickListener(new MyOnClickListener(2));
		tv_no_discoss.setOnClickListener(new MyOnClickListener(3));
	}
	
	private void InitViewPager() {
		order_pages = (ViewPager) rootView.findViewById(R.id.order_pages);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		listViews.add(mInflater.inflate(R.layout.view_order_all, null));
		listViews.add(mInflater.inflate(R.layout.view_order_nopay, null));
		listViews.add(mInflater.inflate(R.layout.view_order_not_over, null));
		listViews.add(mInflater.inflate(R.layout.view_order_not_discoss, null));
		
		xRefreshView1 = (XRefreshView) listViews.get(0).findViewById(R.id.xRefreshView);
		xRefreshView2 = (XRefreshView) listViews.get(1).findViewById(R.id.xRefreshView);
		xRefreshView3 = (XRefreshView) listViews.get(2).findViewById(R.id.xRefreshView);
		xRefreshView4 = (XRefreshView) listViews.get(3).findViewById(R.id.xRefreshView);
		
		
		
		// Only pull-down refresh is enabled. All four views share one listener, which loads
		// whichever page currIndex names rather than the view that was pulled.
		xRefreshView1.setPullLoadEnable(false);
		xRefreshView1.setPullRefreshEnable(true);
		xRefreshView1.setXRefreshViewListener(refreshViewListener);
		xRefreshView2.setPullLoadEnable(false);
		xRefreshView2.setPullRefreshEnable(true);
		xRefreshView2.setXRefreshViewListener(refreshViewListener);
		xRefreshView3.setPullLoadEnable(false);
		xRefreshView3.setPullRefreshEnable(true);
		xRefreshView3.setXRefreshViewListener(refreshViewListener);
		xRefreshView4.setPullLoadEnable(false);
		xRefreshView4.setPullRefreshEnable(true);
		xRefreshView4.setXRefreshViewListener(refreshViewListener);
		
		// Must follow filling listViews, because tabWidth divides by its size and an empty list
		// would divide by zero.
		InitImageView();
		
		InitListAdapter();
		
		order_pages.setAdapter(new ViewListPagerAdapter(listViews));
		
		order_pages.setOnPageChangeListener(new MyOnPageChangeListener());
		// currIndex may already hold the page chosen by setDefaultPageIndex.
		order_pages.setCurrentItem(currIndex);
	}
	void InitListAdapter(){
		mAllOrderListView = (ListView) listViews.get(0).findViewById(R.id.lv_all_orders);
		mNoPayOrderListView = (ListView) listViews.get(1).findViewById(R.id.lv_nopay_orders);
		mNotOverOrderListView = (ListView) listViews.get(2).findViewById(R.id.lv_notover_orders);
		mNoDiscussOrderListView = (ListView) listViews.get(3).findViewById(R.id.lv_no_discoss_orders);
		

        mAllOrderAdapter = new OrderList_TravelAdapter(context);
		mAllOrderListView.setAdapter(mAllOrderAdapter);
		
		mNoPayOrderAdapter = new OrderList_TravelAdapter(context);
		mNoPayOrderListView.setAdapter(mNoPayOrderAdapter);
		
		mNotOverOrderAdapter = new OrderList_TravelAdapter(context);
		mNotOverOrderListView.setAdapter(mNotOverOrderAdapter);

		mNoDiscussOrderAdapter = new OrderList_TravelAdapter(context);
		mNoDiscussOrderListView.setAdapter(mNoDiscussOrderAdapter);
	}

	OrderUtils orderUtils = null;
	/**
	 * The request is chosen by currIndex. On success a null list leaves the adapter's old data in
	 * place. Success and failure both stop refresh and load-more, so the spinner always ends. Only
	 * the all-orders tab shows the failure message.
	 */
	public void fillDataToAdapter(final boolean isRefresh){
		switch (currIndex) {
			case 0:
				orderUtils.getTravelAllOrder( new IViewBase<List<OrderModel>>() {
					
					@Override
					public void OnSuccess(List<OrderModel> t) {
						if (null != t) {
							mAllOrderAdapter.setOrderList(t);
							mAllOrderAdapter.notifyDataSetChanged();
						}
						xRefreshView1.stopRefresh();
						xRefreshView1.stopLoadMore();
					}
					
					@Override
					public void OnFailed(String msg) {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
						xRefreshView1.stopRefresh();
						xRefreshView1.stopLoadMore();
					}
				}, isRefresh);
				break;
	
			case 1:
				orderUtils.getTravelNoPayOrder( new IViewBase<List<OrderModel>>() {
					
					@Override
					public void OnSuccess(List<OrderModel> t) {
						if (null != t) {
							mNoPayOrderAdapter.setOrderList(t);
							mNoPayOrderAdapter.notifyDataSetChanged();
						}
						xRefreshView2.stopRefresh();
						xRefreshView2.stopLoadMore();
					}
					
					@Override
					public void OnFailed(String msg) {
						xRefreshView2.stopRefresh();
						xRefreshView2.stopLoadMore();
					}
				}, isRefresh);
				break;
	
			case 2:
				// The not-finished tab is filled from getTravelPayedOrder.
				orderUtils.getTravelPayedOrder( new IViewBase<List<OrderModel>>() {
					
					@Override
					public void OnSuccess(List<OrderModel> t) {
						if (null != t) {
							mNotOverOrderAdapter.setOrderList(t);
							mNotOverOrderAdapter.notifyDataSetChanged();
						}
						xRefreshView3.stopRefresh();
						xRefreshView3.stopLoadMore();
					}
					
					@Override
					public void OnFailed(String msg) {
						xRefreshView3.stopRefresh();
						xRefreshView3.stopLoadMore();
					}
				}, isRefresh);
				break;
			case 3:
				orderUtils.getTravelWaitDiscussOrder(new IViewBase<List<OrderModel>>() {
					@Override
					public void OnSuccess(List<OrderModel> t) {
						if (null != t){
							mNoDiscussOrderAdapter.setOrderList(t);
							mNoDiscussOrderAdapter.notifyDataSetChanged();
						}
						xRefreshView4.stopRefresh();
						xRefreshView4.stopLoadMore();
					}

					@Override
					public void OnFailed(String msg) {
						xRefreshView4.stopRefresh();
						xRefreshView4.stopLoadMore();
					}
				},isRefresh);
				break;
	
			default:
				break;
		}
		
	}
	
	public class MyOnClickListener implements View.OnClickListener{
		private int index = 0;

		/**
		 * i is the pager page to show when the label is tapped.
		 */
		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			order_pages.setCurrentItem(index);
		}
	};
	
	
	private int currIndex = 0;
	private int offset = 0;
	private int bmpW;
	int orderState = 0; //订单的状态。
	/**
	 * Centres the cursor bitmap within one tab. With a 1080 px screen, tabWidth is 270; a 200 px
	 * bitmap gives offset 35. A 300 px bitmap is wider than the tab, so the cursor is clamped to
	 * 270 and offset becomes 0. It then animates from the currIndex tab to the orderState tab.
	 */
	private void InitImageView() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenW = dm.widthPixels;
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
		tabWidth = screenW/listViews.size();
		if(bmpW > tabWidth){
			cursor.getLayoutParams().width = tabWidth;
			bmpW = tabWidth;
		}
		offset = (tabWidth - bmpW) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);
		Animation animation = new TranslateAnimation(tabWidth*currIndex+offset, tabWidth*orderState+offset, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(50);
		cursor.startAnimation(animation);
	}
	/**
	 * 设置要显示那个页面。
	 * @param orderState 订单状态。
	 * 0：待付款，1：进行中，3：待点评，其余：全部订单。
	 */
	public void setDefaultPageIndex(String orderState){
		// Maps order states to pages: "0" gives 1, "1" gives 2 and "3" gives 3. Anything else,
		// including "2", gives 0, and a null string throws NullPointerException in the switch.
		switch (orderState){
		case "0"://待付款
			this.currIndex = 1;
			break;
		case "1"://进行中	
			this.currIndex = 2;
			break;
		case "3"://待点评
			this.currIndex = 3;
			break;
		default:		
			this.currIndex = 0;
			break;
		}
	}
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{


	    @Override
	    public void onPageSelected(int pos) {
	        // The animation is built before currIndex is updated, so it slides from the old tab to
	        // pos. Example: from 0 to 2 with tabWidth 270 and offset 35 moves it from 35 to 575.
	        Animation animation = new TranslateAnimation(tabWidth*currIndex+ offset, tabWidth*pos + offset, 0, 0);
	        currIndex = pos;
	        animation.setFillAfter(true);
	        animation.setDuration(80);
	        cursor.startAnimation(animation); 
	        loadData();
	    }

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	}
	
	/**
	 * 下拉刷新监听。
	 */
	private XRefreshView.XRefreshViewListener refreshViewListener = new XRefreshView.XRefreshViewListener() {

		@Override
		public void onRefresh() {
			// The Handler binds to the looper of the thread calling onRefresh, and the load runs
			// there 200 ms later.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					fillDataToAdapter(true);//true:下拉刷新
				}
			}, 200);
		}

		@Override
		public void onLoadMore() {
		}

		@Override
		public void onRelease(float direction) {
		}
	};
	
		@Override
		public void onResume() {
			super.onResume();
		        // The first resume goes through loadData, which calls startRefresh on the current
		        // page's view. Later resumes reload with fillDataToAdapter(false) without starting
		        // a refresh.
		        if(isFirst){
		        	loadData();
		        	isFirst = false; 
		        }else{
		        	fillDataToAdapter(false);
		        }
		        // Paired with onPageEnd in onPause; both calls use the same page name string.
		        MobclickAgent.onPageStart("游客订单列表（OrderList_TravelFragment）"); //统计页面
		}
		
		public void loadData(){
			// Only the current page's view starts refreshing; the other pages keep their last
			// data.
			switch (currIndex) {
			case 0:
				xRefreshView1.startRefresh();
				break;
	
			case 1:
				xRefreshView2.startRefresh();
				break;
	
			case 2:
				xRefreshView3.startRefresh();
				break;
			case 3:
				xRefreshView4.startRefresh();
				break;
	
			default:
				break;
			}
		}
		
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("游客订单列表（OrderList_TravelFragment）"); // 统计页面
		}
}
