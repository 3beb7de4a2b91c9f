/*
 * Shows the shared Bimp.tempSelectBitmap list as a pager of zoomable PhotoViews and lets the user
 * delete the current image. The adapter reads the list size and paths live, so a delete only needs
 * notifyDataSetChanged. Because getItemPosition returns POSITION_NONE, the pager rebuilds every
 * page after that. Each delete also decrements Bimp.max and broadcasts ImageChoseReceiver.flag so
 * the opening page can refresh, and the activity closes once the list is empty.
 */
package com.cyrimex.ViewUtils.activity.imagechose;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrimex.ViewUtils.util.Bimp;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.zoom.PhotoView;
import com.cyrimex.ViewUtils.zoom.ViewPagerFixed;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 查看已选的图片（Bimp.tempSelectBitmap），从 "ID" 指定的那张开始，可删除。
 * 删除后发出 ImageChoseReceiver 的广播，打开它的编辑页刷新图片格子。
 * 调用者带的 "position" 为 "1"（从编辑页打开，返回即回到编辑页）。
 */
@ContentView(R.layout.plugin_camera_gallery)
public class GalleryActivity extends ImageChoseBaseActivity {

	@ViewInject(R.id.headerTitle)
	TextView headerTitle;
	@ViewInject(R.id.gallery01)
	ViewPagerFixed pager;

	PagerAdapter adapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return Bimp.tempSelectBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(GalleryActivity.this);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			BitmapNetworkDisplay.getInstance(GalleryActivity.this).display(photoView,
					Bimp.tempSelectBitmap.get(position).getImagePath());
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// 删除后重建各页
			return POSITION_NONE;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// With no images there is nothing to page through, so the activity finishes before any
		// adapter is attached.
		if (Bimp.tempSelectBitmap.size() == 0) {
			finish();
			return;
		}
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTitle();
			}
		});
		// The "ID" extra picks the starting page and defaults to 0; it is applied after setAdapter
		// so the pager already has items.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		updateTitle();
	}

	/**
	 * The title is 1-based: current item 0 of 3 images shows "1/3".
	 */
	private void updateTitle() {
		headerTitle.setText(String.format("%s/%s", pager.getCurrentItem() + 1, Bimp.tempSelectBitmap.size()));
	}

	@OnClick(R.id.gallery_del)
	protected void gallery_delOnClick(View v) {
		// Removes by the current index, and Bimp.max is decremented with it to stay equal to the
		// list size.
		Bimp.tempSelectBitmap.remove(pager.getCurrentItem());
		Bimp.max--;
		sendBroadcast(new Intent(ImageChoseReceiver.flag));
		if (Bimp.tempSelectBitmap.size() == 0) {
			finish();
		} else {
			adapter.notifyDataSetChanged();
			updateTitle();
		}
	}

	@OnClick(R.id.gallery_back)
	protected void gallery_backOnClick(View v) {
		finish();
	}

	/**
	 * Only closes the page, because deletions were already written to Bimp and broadcast.
	 */
	@OnClick(R.id.send_button)
	protected void send_buttonOnClick(View v) {
		finish();
	}
}
