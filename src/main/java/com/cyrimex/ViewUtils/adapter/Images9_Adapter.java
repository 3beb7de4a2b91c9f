/*
 * Supplies square thumbnail cells for a list of TuShuo_ImageUrl items. Tapping a cell opens
 * ImagesScanActivity with every full image URL and the tapped index.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyrimex.ViewUtils.activity.ImagesScanActivity;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.TuShuo_ImageUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图说的图片（Images9_Layout逐张显示缩略图），点击查看大图
 */
public class Images9_Adapter extends BaseAdapter {
	Context context;
	List<TuShuo_ImageUrl> list;

	public Images9_Adapter(Context context, List<TuShuo_ImageUrl> list) {
		this.context = context;
		// A null list becomes an empty one so getCount returns 0 instead of failing.
		this.list = list == null ? new ArrayList<TuShuo_ImageUrl>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 宽度由表格的列决定，高度与宽度相同
		ImageView imageView = new ImageView(context) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, widthMeasureSpec);
			}
		};
		// Center crop fills the square cell, and the grey background shows until the thumbnail
		// arrives.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setBackgroundColor(0xFFDDDDDD);
		BitmapNetworkDisplay.getInstance(context).display(imageView,
				list.get(position).getThumbUrl());
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL list is built at tap time in list order, so "location" indexes it
				// directly; for example, tapping the third cell passes 2.
				List<String> photoList = new ArrayList<String>();
				for (TuShuo_ImageUrl imageUrl : list) {
					photoList.add(imageUrl.getImageUrl());
				}
				Intent intent = new Intent(context, ImagesScanActivity.class);
				intent.putExtra(ImagesScanActivity.PARAM_PHOTOLIST,
						(Serializable) photoList);
				intent.putExtra("location", position);
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
