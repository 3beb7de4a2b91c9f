/*
 * Shows the shared Bimp.tempSelectBitmap as grid cells followed by one add-picture cell. It reads
 * the list live on every call, so update only needs to notify the grid.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrimex.ViewUtils.util.Bimp;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.ImageItem;
import com.galrivel.me.R;

/**
 * 已选图片（Bimp.tempSelectBitmap）的表格，末尾一格为添加图片，最多九张
 */
public class ImageChoseGridAdapter extends BaseAdapter {
	private static final int MAX_COUNT = 9;
	Context context;

	public ImageChoseGridAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 已选图片有变化时刷新
	 */
	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Shows one extra cell for adding until the cap is reached. For example, 3 images give 4
		// cells, while 9 or more images give exactly 9 cells and no add cell.
		if (Bimp.tempSelectBitmap.size() >= MAX_COUNT)
			return MAX_COUNT;
		return Bimp.tempSelectBitmap.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the add cell.
		return position < Bimp.tempSelectBitmap.size() ? Bimp.tempSelectBitmap
				.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_published_grida, parent, false);
		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.item_grida_image);
		// The cell just past the last image is the add cell. Since it may be a recycled image
		// cell, the display call with null runs first and the add icon is set after it.
		if (position == Bimp.tempSelectBitmap.size()) {
			BitmapNetworkDisplay.getInstance(context).display(image, null);
			image.setImageResource(R.drawable.icon_addpic_unfocused);
		} else {
			ImageItem item = Bimp.tempSelectBitmap.get(position);
			// Prefers the thumbnail path and falls back to the full image path when the thumbnail
			// is null or empty.
			BitmapNetworkDisplay.getInstance(context).display(image,
					TextUtils.isEmpty(item.getThumbnailPath()) ? item
							.getImagePath() : item.getThumbnailPath());
		}
		return convertView;
	}
}
