/*
 * Full-screen pager that shows a list of image paths or URLs passed as the "photoList" extra,
 * starting at the "location" index (default 0). Each entry gets a PhotoView that
 * BitmapNetworkDisplay fills, and the list is handed to ImagePageAdapter. A page-change listener
 * keeps a one-based "current/total" counter up to date, and the counter is hidden when there is
 * only one image. Analytics page and session tracking follow onResume and onPause.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrimex.ViewUtils.adapter.ImagePageAdapter;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.zoom.PhotoView;
import com.cyrimex.ViewUtils.zoom.ViewPagerFixed;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_photo_viewer)
public class ImagesScanActivity extends Activity {

	List<String> photoList = null;

	/**
	 * Extra key under which callers pass the image list, as FeedBackActivity does.
	 */
	public static final String PARAM_PHOTOLIST="photoList";
	ImagePageAdapter pageAdapter;

	@ViewInject(R.id.gallery01)
	ViewPagerFixed viewpager;

	/**
	 * One PhotoView per entry, in photoList order, so pager position i shows photoList.get(i).
	 */
	List<PhotoView> listPhotoViews;
	
	@ViewInject(R.id.tv_photoCount)
	TextView tv_photoCount;
	int currentIndex=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		// The extra must hold a serialized List<String>; the cast is unchecked.
		photoList = (List<String>) intent.getSerializableExtra(PARAM_PHOTOLIST);
		currentIndex=intent.getIntExtra("location", 0);
		// The counter is one-based: starting at index 0 with 3 photos shows "1/3".
		if(photoList.size()>1)
			tv_photoCount.setText(String.format("%s/%s",currentIndex + 1,photoList.size()));
		else
			tv_photoCount.setVisibility(View.GONE);
		// The listener is set before the adapter and starting page, so the page jump below also
		// keeps the counter in step.
		viewpager.setOnPageChangeListener(pageIndexChangeListener);
		for (int i = 0; i < photoList.size(); i++) {
			initPhotoView(photoList.get(i));
		}
		pageAdapter = new ImagePageAdapter(listPhotoViews);
		viewpager.setAdapter(pageAdapter);
		viewpager.setCurrentItem(currentIndex);
	}
 
     /**
      * Builds a black-backed view that fills its page, hands the url to BitmapNetworkDisplay, and
      * appends the view to listPhotoViews, which is created on first use.
      */
     void initPhotoView(String url) {
		if (listPhotoViews == null) {
			listPhotoViews = new ArrayList<PhotoView>();
		}
		PhotoView img = new PhotoView(this);
		img.setBackgroundColor(Color.BLACK);
		BitmapNetworkDisplay.getInstance(this).display(img, url);
		img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		listPhotoViews.add(img);
	}
    
	ViewPager.OnPageChangeListener pageIndexChangeListener=new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// The position from the pager is zero-based and is shown plus one, so position 2 of 5
			// reads "3/5".
			currentIndex=position;
			tv_photoCount
			.setText(String.format("%s/%s", currentIndex + 1, photoList.size()));
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
		// The page name passed to onPageEnd must match the one passed to onPageStart in onResume
		// for analytics to pair them.
		MobclickAgent.onPageEnd("图片浏览（ImagesScanActivity）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("图片浏览（ImagesScanActivity）");
		MobclickAgent.onResume(this);
	}
}
