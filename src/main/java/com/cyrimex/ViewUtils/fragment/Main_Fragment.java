/*
 * Home screen that lists users in a pull-to-refresh, paged list with a slideshow header, acting as
 * the view for MainFragmentPresenter. Refresh and load-more gestures call
 * presenter.getTourGuideList with pageIndex, pageSize and the current filter. The presenter
 * answers through refreshData(List), loadMoreItem or error, and each of these clears isLoading and
 * stops the refresh indicators. Cached users from AbyRuntime fill an empty list first, and each
 * non-empty refresh result is added to that cache. A filter chosen in PersonFilterActivity comes
 * back through onActivityResult and starts a new refresh.
 */
package com.cyrimex.ViewUtils.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.PersonFilterActivity;
import com.cyrimex.ViewUtils.activity.RecordsTravelActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.adapter.MainPageAdapter;
import com.cyrimex.ViewUtils.myControl.SlideShowView;
import com.cyrimex.ViewUtils.refreshview.XRefreshView;
import com.cyrimex.data.model.PersonFilterModel;
import com.cyrimex.data.model.UserModel;
import com.cyrimex.presenter.MainFragmentPresenter;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Main_Fragment extends Fragment implements MainFragmentPresenter.IView_MainFragment {

	private View rootView;
	Context context;

	public static final int PERSONFILTER_REQUEST_CODE = 1;
	private static final int pageSize = 10;
	MainPageAdapter mAdapter;

	@ViewInject(R.id.lv)
	ListView listView;

	@ViewInject(R.id.custom_view)
	XRefreshView xRefreshView;

	SlideShowView slideshowView;
	View header;

	@ViewInject(R.id.de_num)
	TextView de_num;

	@ViewInject(R.id.tv_backTop)
	TextView tv_backTop;

	MainFragmentPresenter presenter = null;

	/**
	 * Next page to request: refresh resets it to 1 and each non-empty reply advances it. For
	 * example, a refresh loads page 1 and sets it to 2, then a load-more fetches page 2 and leaves
	 * it at 3.
	 */
	int pageIndex = 1;

	PersonFilterModel filterModel = null;
	/**
	 * Guards against overlapping requests; it is set before each getTourGuideList call and cleared
	 * in all three presenter callbacks.
	 */
	boolean isLoading = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();

		// A new presenter is created on every view creation, even when the cached rootView is
		// reused.
		presenter = new MainFragmentPresenter(this);

		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.fragment_main, null);
			ViewUtils.inject(this, rootView);
			header = inflater.inflate(R.layout.header_slideshow, null);
			slideshowView = (SlideShowView) header
					.findViewById(R.id.slideshowView);

			// Adding a header makes the ListView wrap the adapter, which is why the click listener
			// reads items through listView.getAdapter(), so positions count the header row.
			listView.addHeaderView(header);
			mAdapter = new MainPageAdapter(context);

			listView.setAdapter(mAdapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					UserModel info = (UserModel) listView.getAdapter().getItem(
							position);

					Intent intent = new Intent(context,
							User_MainPageActivity.class);
					intent.putExtra("UserID", info.getUserId());
					intent.putExtra("UserNickname", info.getNickname());
					intent.putExtra("UserGravatar", info.getGravatar());
					((Activity) context).startActivity(intent);

				}
			});

		}

		// Everything from here runs on each onCreateView, so the refresh settings and listener are
		// applied again to the reused views.
		initCacheData();

		xRefreshView.setPullRefreshEnable(true);
		xRefreshView.setPullLoadEnable(true);
		xRefreshView.setAutoRefresh(true);

		xRefreshView.setBackTopButton(tv_backTop);

		xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {

			@Override
			public void onRefresh() {
				pageIndex = 1;
				// Refresh waits one second before asking the presenter and is skipped if a request
				// is already running; pageIndex has already been reset to 1.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!isLoading) {
							isLoading = true;
							presenter.getTourGuideList(pageIndex, pageSize,
									filterModel);
						}
					}
				}, 1000);
			}

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					isLoading = true;
					presenter.getTourGuideList(pageIndex, pageSize, filterModel);
					Log.d("pageIndex", "page:" + pageIndex);
				}
			}

			@Override
			public void onRelease(float direction) {
				// A positive release direction drops the current filter and reloads the slideshow,
				// so the next request is unfiltered.
				if (direction > 0) {
					filterModel = null;
					slideshowView.initData();
				}
			}
		});

		return rootView;
	}

	/**
	 * Shows the cached user list while the adapter is still empty.
	 */
	private void initCacheData() {
		// Fills only an empty adapter, so a reused view keeps its current rows instead of having
		// them replaced by the cache.
		if (mAdapter.getCount() == 0) {
			List<UserModel> newList = AbyRuntime.getInstance()
					.getMainPageUserDataCache().getCache();
			if (newList.size() > 0) {

				mAdapter.clearSource();
				mAdapter.addSource(newList);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	public void scrollTop() {
		listView.smoothScrollToPosition(0);
	}

	/**
	 * Stores the filter so later getTourGuideList calls from the refresh listener use it, then
	 * starts the refresh through xRefreshView.
	 */
	public void refreshData(PersonFilterModel filterModel) {
		this.filterModel = filterModel;
		xRefreshView.startRefresh();
	}

	/**
	 * 记录旅行安全监护
	 * 
	 * @param v
	 */
	@OnClick(R.id.img_record_travel)
	public void img_record_travelClick(View v) {

		if (!TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
			Intent intent = new Intent(context, RecordsTravelActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * 人员筛选
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_person_filter)
	public void btn_person_filter_OnClick(View view) {
		Intent intent = new Intent(context, PersonFilterActivity.class);
		if (filterModel != null) {
			intent.putExtra("data", filterModel);
		}
		// Started from the host activity, so the result reaches that activity's onActivityResult;
		// this fragment's onActivityResult handles it only if the activity passes it on.
		getActivity().startActivityForResult(intent, PERSONFILTER_REQUEST_CODE);
	}

	@OnClick(R.id.tv_backTop)
	protected void tv_backTopOnClick(View v) {
		listView.smoothScrollToPosition(0);
	}

	@Override
	public void refreshData(List<UserModel> list) {
		isLoading = false;
		Log.d("pageIndex", "page:" + pageIndex);
		Log.d("pageIndex", "users:" + list.toString());
		pageIndex++;
		xRefreshView.stopRefresh();
		xRefreshView.stopLoadMore();

		// An empty refresh result shows a toast and still clears the adapter; only non-empty
		// results go into the cache.
		if (list.size() == 0) {
			Toast.makeText(getActivity(), "没有符合条件的数据", Toast.LENGTH_SHORT)
					.show();

		} else {
			AbyRuntime.getInstance().getMainPageUserDataCache().addList(list);
		}
		mAdapter.clearSource();
		mAdapter.addSource(list);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void loadMoreItem(List<UserModel> list) {

		isLoading = false;
		// An empty page leaves pageIndex unchanged, so the next load-more asks for the same page
		// again.
		if (list.size() > 0) {
			Log.d("pageIndex", "page:" + pageIndex);
			Log.d("pageIndex", "users:" + list.toString());
			pageIndex++;
			mAdapter.addSource(list);
			mAdapter.notifyDataSetChanged();
		} else {
			Toast.makeText(context, "没有更多数据了", Toast.LENGTH_LONG).show();
		}
		xRefreshView.stopLoadMore();
		xRefreshView.stopRefresh();

	}

	@Override
	public void error(String msg) {
		isLoading = false;
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		xRefreshView.stopLoadMore();
		xRefreshView.stopRefresh();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (requestCode) {
		case PERSONFILTER_REQUEST_CODE:

			if (resultCode == Activity.RESULT_OK) {
				// The filter is replaced only when the activity returns RESULT_OK; a cancelled
				// selection keeps the previous filter.
				filterModel = data
						.getParcelableExtra("data");
				refreshData(filterModel);

			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页（Main_Fragment）");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页（Main_Fragment）");
	}
}
