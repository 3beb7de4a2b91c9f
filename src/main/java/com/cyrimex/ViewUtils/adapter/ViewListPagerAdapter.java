/*
 * Serves a fixed list of prebuilt views to a ViewPager, one per page. A page is created by adding
 * the list's view to the container and destroyed by removing it. The view itself is the page key.
 */
package com.cyrimex.ViewUtils.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager的页面适配器，每页是列表中的一个View
 */
public class ViewListPagerAdapter extends PagerAdapter {
	List<? extends View> listViews;

	public ViewListPagerAdapter(List<? extends View> listViews) {
		this.listViews = listViews;
	}

	@Override
	public int getCount() {
		return listViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = listViews.get(position);
		// The view is added as is, so it must not already have a parent when its page is
		// instantiated.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
