/*
 * Shows the guide's order lists as four swipeable pages: all orders, unpaid, in progress and
 * awaiting review. A tab row sits above the pages, with a sliding cursor image under the tabs.
 * onCreateView builds the views once and keeps them in rootView. Tab clicks, page swipes and
 * onResume all go through currIndex, which picks the page to act on. loadData starts a
 * pull-refresh on that page. The shared refresh listener then calls fillDataToAdapter, which asks
 * OrderUtils for that page's orders and fills the matching adapter.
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
import com.cyrimex.ViewUtils.adapter.OrderList_GuideAdapter;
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

public class OrderList_GuideFragment extends Fragment {
    /**
     * Set from getActivity() in each onCreateView call, and used for the list adapters and the
     * failure toasts.
     */
    Context context ;
    View rootView;
    List<View> listViews; // Tab页面列表
    @ViewInject(R.id.order_pages)
    ViewPager order_pages;// 页卡内容
    @ViewInject(R.id.cursor)
    ImageView cursor;// 动画图片
    @ViewInject(R.id.tv_all_order)
    TextView tv_all_order;// 头部，全部
    @ViewInject(R.id.tv_no_pay_order)
    TextView tv_no_pay_order;// 头部，未确认订单
    @ViewInject(R.id.tv_notover)
    TextView tv_notover;// 头部，进行中
    @ViewInject(R.id.tv_no_discoss)
    TextView tv_no_discoss;// 头部，待评价
    XRefreshView xRefreshView1,xRefreshView2,xRefreshView3,xRefreshView4;
    OrderPresenter presenter;
    OrderList_GuideAdapter mAllOrderAdapter,mNoPayOrderAdapter,mNotOverOrderAdapter,mNoDiscussOrderAdapter;
    ListView mAllOrderListView,mNoPayOrderListView,mNotOverOrderListView,mNoDiscussOrderListView;
    /**
     * Lets the first onResume start a visible refresh, while later resumes reload the current page
     * quietly.
     */
    boolean isFirst = true;
    /**
     * Left-edge padding that centres the cursor image inside one tab. It is set by InitImageView.
     */
    private int offset = 0;// 动画图片偏移量
    /**
     * Page index from 0 to 3. The loading switches and the cursor position both key off it, and
     * onPageSelected reads it before it is overwritten.
     */
    private int currIndex = 0;// 当前页卡编号
    private int bmpW;// 动画图片宽度
    /**
     * Screen width divided by the page count. A cursor at page i sits at i * tabWidth + offset.
     */
    int tabWidth;//横滑动画条一格长度
    public static final int ALL_ORDER = 0;
    public static final int NO_PAY = 1;
    public static final int NOT_OVER = 3;
    public static final int NO_DISCUSS = 4;
    OrderUtils orderUtils = null;

    /**
     * rootView outlives the view hierarchy, so a recreated view reuses the same pages, adapters
     * and loaded lists instead of inflating again. On reuse, the old parent must drop rootView
     * first, because a View can have only one parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = getActivity();
        orderUtils = OrderUtils.getInstance();
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_order_list, null);
            // Fills the @ViewInject fields from rootView. InitTextView and InitImageView use those
            // fields, so this call must come first.
            ViewUtils.inject(this,rootView);
            presenter = new OrderPresenter();
            InitTextView();
            InitViewPager();
        }
        // Runs on every creation, including reuse, so the cursor is redrawn under whichever page
        // the pager currently shows.
        initImgCursor();
        return rootView;
    }

    /**
     * The tab indices 0 to 3 match the page order that InitViewPager inflates.
     */
    private void InitTextView() {
        tv_all_order.setOnClickListener(new MyOnClickListener(0));
        tv_no_pay_order.setOnClickListener(new MyOnClickListener(1));
        tv_notover.setOnClickListener(new MyOnClickListener(2));
        tv_no_discoss.setOnClickListener(new MyOnClickListener(3));
    }

    /**
     * InitImageView divides the screen by listViews.size(), so all four pages must be added before
     * it runs. The pager adapter is set only after the lists have their adapters.
     */
    private void InitViewPager() {
        order_pages = (ViewPager) rootView.findViewById(R.id.order_pages);
        listViews = new ArrayList<View>();
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        listViews.add(mInflater.inflate(R.layout.view_order_all, null));
        listViews.add(mInflater.inflate(R.layout.view_order_nopay, null));
        listViews.add(mInflater.inflate(R.layout.view_order_not_over, null));
        listViews.add(mInflater.inflate(R.layout.view_order_not_discoss, null));
        xRefreshView1 = ((XRefreshView)listViews.get(0).findViewById(R.id.xRefreshView));
        xRefreshView2 = ((XRefreshView)listViews.get(1).findViewById(R.id.xRefreshView));
        xRefreshView3 = ((XRefreshView)listViews.get(2).findViewById(R.id.xRefreshView));
        xRefreshView4 = ((XRefreshView)listViews.get(3).findViewById(R.id.xRefreshView));
        // Each page allows pull-to-refresh but not pull-to-load-more. All four share one listener,
        // which does not know which page fired it and relies on currIndex instead.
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
        InitImageView();
        InitListAdapter();
        // The page order in listViews is the order that currIndex, the tabs and the switch cases
        // all assume.
        order_pages.setAdapter(new ViewListPagerAdapter(listViews));
        order_pages.setOnPageChangeListener(new MyOnPageChangeListener());
        order_pages.setCurrentItem(0);
    }

    void InitListAdapter(){
        mAllOrderListView = (ListView) listViews.get(0).findViewById(R.id.lv_all_orders);
        mNoPayOrderListView = (ListView)listViews.get(1).findViewById(R.id.lv_nopay_orders);
        mNotOverOrderListView = (ListView)listViews.get(2).findViewById(R.id.lv_notover_orders);
        mNoDiscussOrderListView = (ListView)listViews.get(3).findViewById(R.id.lv_no_discoss_orders);
        mAllOrderAdapter = new OrderList_GuideAdapter(context);
        mAllOrderListView.setAdapter(mAllOrderAdapter);
        mNoPayOrderAdapter = new OrderList_GuideAdapter(context);
        mNoPayOrderListView.setAdapter(mNoPayOrderAdapter);
        mNotOverOrderAdapter = new OrderList_GuideAdapter(context);
        // The adapters start with no orders. They are filled only when fillDataToAdapter succeeds
        // for their page.
        mNotOverOrderListView.setAdapter(mNotOverOrderAdapter);//2为订单中
        mNoDiscussOrderAdapter = new OrderList_GuideAdapter(context);
        mNoDiscussOrderListView.setAdapter(mNoDiscussOrderAdapter);//3为未评价的
    }

    /**
     * onRefresh posts the reload through a Handler created on the calling thread, 50 ms later.
     * fillDataToAdapter then reads currIndex when it runs, not when the pull happened.
     */
    private XRefreshView.XRefreshViewListener refreshViewListener = new XRefreshView.XRefreshViewListener() {
        @Override
        public void onRefresh() {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fillDataToAdapter(true);
                }
            }, 50);
        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onRelease(float direction) {

        }
    };

    /**
     * Only the page at currIndex is fetched. isRefresh is passed straight to OrderUtils: true
     * after a pull-refresh, false on a later onResume.
     */
    private void fillDataToAdapter(final boolean isRefresh){
        switch (currIndex){
            case 0:
                orderUtils.getGuideAllOrder(new IViewBase<List<OrderModel>>(){
                    @Override
                    public void OnSuccess(List<OrderModel> orders) {
                        // A null result keeps the previous list on screen. The spinner is still
                        // stopped below, so the refresh never stays open.
                        if(orders != null){
                            mAllOrderAdapter.setOrderList(orders);
                            mAllOrderAdapter.notifyDataSetChanged();
                        }
                        xRefreshView1.stopRefresh();
                    }

                    @Override
                    public void OnFailed(String msg) {
                        // On failure, the message from OrderUtils is shown and the refresh is
                        // stopped. The adapter keeps whatever it already holds.
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        xRefreshView1.stopRefresh();
                    }

                },isRefresh);
                break;
            case 1:
                orderUtils.getGuideNoPayOrder(new IViewBase<List<OrderModel>>() {
                    @Override
                    public void OnSuccess(List<OrderModel> orders) {
                        if(orders != null){
                            mNoPayOrderAdapter.setOrderList(orders);
                            mNoPayOrderAdapter.notifyDataSetChanged();
                        }
                        xRefreshView2.stopRefresh();
                    }

                    @Override
                    public void OnFailed(String msg) {
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        xRefreshView2.stopRefresh();
                    }

                },isRefresh);
                break;
            case 2:
                orderUtils.getGuidePayedOrder(new IViewBase<List<OrderModel>>(){
                    @Override
                    public void OnSuccess(List<OrderModel> orders) {
                        if(orders != null){
                            mNotOverOrderAdapter.setOrderList(orders);
                            mNotOverOrderAdapter.notifyDataSetChanged();
                        }
                        xRefreshView3.stopRefresh();
                    }

                    @Override
                    public void OnFailed(String msg) {
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        xRefreshView3.stopRefresh();
                    }
                },isRefresh);
                break;
            case 3:
                orderUtils.getGuideWaitDiscussOrder(new IViewBase<List<OrderModel>>(){
                    @Override
                    public void OnSuccess(List<OrderModel> orders) {
                        if(orders != null){
                            mNoDiscussOrderAdapter.setOrderList(orders);
                            mNoDiscussOrderAdapter.notifyDataSetChanged();
                        }
                        xRefreshView4.stopRefresh();
                    }

                    @Override
                    public void OnFailed(String msg) {
                        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
                        xRefreshView4.stopRefresh();
                    }
                },isRefresh);
                break;
        }
    }
    /**
     * 初始化动画
     */
    private void InitImageView() {
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();
        tabWidth = screenW / listViews.size() ;
        if(bmpW>tabWidth) {
            cursor.getLayoutParams().width = tabWidth;
            bmpW = tabWidth;
        }
        offset = (tabWidth - bmpW) / 2;
        Matrix matrix = new Matrix();
        // Shifts the drawn image right by offset inside the ImageView, so it starts centred under
        // the first tab.
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);
    }
    /**
     * 初始化页卡图片坐标；进行点击事件的时候设置图片位置
     */
    private void initImgCursor() {
        currIndex = order_pages.getCurrentItem(); 
        Animation animation = new TranslateAnimation(currIndex * tabWidth + offset,
                currIndex * tabWidth + offset, 0, 0); 
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(80);
        cursor.startAnimation(animation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // loadData goes through the refresh view's startRefresh. Later resumes call
        // fillDataToAdapter(false) directly for the current page only.
        if(isFirst){
            loadData();
            isFirst = false;
        }else{
            fillDataToAdapter(false);
        }
        // Starts analytics page tracking under a fixed name. onPause ends it with the same string,
        // so the two names must stay identical.
        MobclickAgent.onPageStart("\u5bfc\u6e38\u8ba2\u5355\u5217\u8868\uff08OrderList_GuideFragment\uff09");
    }

    /** 
     * 头标点击监听
     */

    public class MyOnClickListener implements View.OnClickListener {
        private int index = 0;
        public MyOnClickListener(int pos) {
            index=pos;
        }

        @Override
        public void onClick(View v){
            order_pages.setCurrentItem(index);
        }

    };
    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener  {
        /**
         * The animation is built from the old currIndex before it is replaced. Moving from page 0
         * to page 2 with tabWidth 270 and offset 90 slides the cursor from 90 to 630. fillAfter
         * keeps it at 630.
         */
        public void onPageSelected(int pos) {
            Animation animation = new TranslateAnimation(tabWidth * currIndex +offset,tabWidth * pos+offset, 0, 0);
            currIndex=pos;
            animation.setFillAfter(true);
            animation.setDuration(80);
            cursor.startAnimation(animation);
            // Each page selection reloads that page, even one that was loaded before.
            loadData();
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
    }
    
    /**
     * Starts the pull-refresh on the current page's view. Any index outside 0 to 3 does nothing.
     */
    public void loadData(){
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
        // Ends the analytics page that onResume started.
        MobclickAgent.onPageEnd("\u5bfc\u6e38\u8ba2\u5355\u5217\u8868\uff08OrderList_GuideFragment\uff09");
    }
}
