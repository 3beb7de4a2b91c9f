/*
 * A ViewListPagerAdapter over a list of PhotoView pages that adds nothing of its own.
 */
package com.cyrimex.ViewUtils.adapter;

import com.cyrimex.ViewUtils.zoom.PhotoView;

import java.util.List;

/**
 * 图片浏览的页面适配器，每页一张可缩放的图片
 */
public class ImagePageAdapter extends ViewListPagerAdapter {

	public ImagePageAdapter(List<PhotoView> listPhotoViews) {
		super(listPhotoViews);
	}
}
