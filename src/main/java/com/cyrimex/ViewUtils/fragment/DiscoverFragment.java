/*
 * Hosts a screen of entries: two open other activities, and two record a usage event through
 * UserActiveDataPresenter and then show a fixed toast instead of navigating. The view is inflated
 * once and reused when the view is recreated, and xUtils binds the @OnClick handlers to that view.
 * Umeng page timing starts in onResume and ends in onPause.
 */
package com.cyrimex.ViewUtils.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.ViewUtils.activity.FeedBackActivity;
import com.cyrimex.ViewUtils.activity.TushuoListActivity;
import com.cyrimex.presenter.UserActiveDataPresenter;
import com.cyrimex.rong.UmengPushEvent;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class DiscoverFragment extends Fragment {
	Context context; 
	/**
	 * Kept across onCreateView calls so the inflated layout and its bound click handlers survive
	 * view recreation; it is null only before the first inflation.
	 */
	View rootView = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.context = getActivity();
		// A view can belong to only one parent, so a reused rootView is detached from its old
		// container before it is returned again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = LayoutInflater.from(context).inflate(
					R.layout.fragment_discover, null);
			ViewUtils.inject(this, rootView);
		}
		return rootView;
	}

	@OnClick(R.id.ll_search_tushuo)
	public void btn_tushuo_OnClick(View v) {
		Intent intent = new Intent(context, TushuoListActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.ll_feedback)
	public void btn_feedbackOnClick(View v) {
		Intent intent = new Intent(context, FeedBackActivity.class);
		startActivity(intent);
	}
 
	@OnClick(R.id.ll_travel_tactics)
	protected void btn_tacticsOnClick(View v) {
		// Both callbacks are empty, so the upload result is ignored and the toast below appears at
		// once whether or not the upload succeeds; the last argument is the constant "33".
		new UserActiveDataPresenter().activeDataUpload(new IViewBase<Object>() {
			
			@Override
			public void OnSuccess(Object t) {
			}
			
			@Override
			public void OnFailed(String msg) {
			}
		}, AppContext.getInstance().getUser_token(), UmengPushEvent.getInstance().getDeviceId(), "33");
		
		Toast.makeText(context, "兄台莫慌~精彩就在下个版本！", Toast.LENGTH_SHORT)
				.show();
	}

	@OnClick(R.id.ll_around)
	protected void btn_aroundOnClick(View v) {
		new UserActiveDataPresenter().activeDataUpload(new IViewBase<Object>() {
			
			@Override
			public void OnSuccess(Object t) {
			}
			
			@Override
			public void OnFailed(String msg) {
			}
		}, AppContext.getInstance().getUser_token(), UmengPushEvent.getInstance().getDeviceId(), "34");
		
		Toast.makeText(context, "兄台莫慌~精彩就在下个版本！", Toast.LENGTH_SHORT)
				.show();
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume so each visible period is timed under the same page
		// name.
		MobclickAgent.onPageEnd("发现（DiscoverFragment）");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("发现（DiscoverFragment）");
	}
}
