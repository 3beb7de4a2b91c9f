/*
 * Binds travel items to one of two row layouts, chosen by whether the item has photos, and shows
 * the day, length, scenic spot and content. For rows with photos, it converts each PhotoUriModel
 * into a TuShuo_ImageUrl and gives the row's Images9_Layout a new Images9_Adapter on every bind.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrimex.ViewUtils.myControl.Images9_Layout;
import com.cyrimex.data.model.PhotoUriModel;
import com.cyrimex.data.model.Strategy_TravelItemModel;
import com.cyrimex.data.model.TuShuo_ImageUrl;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略预览的行程项：有图片的项用item1（带图片表格），没有图片的用item2
 */
public class Strategy_PreviewItemAdapter extends BaseAdapter {
	List<Strategy_TravelItemModel> list = new ArrayList<Strategy_TravelItemModel>();
	Context context;

	public Strategy_PreviewItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference; the caller calls notifyDataSetChanged to redraw.
	 */
	public void setList(List<Strategy_TravelItemModel> list) {
		this.list = list;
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
	public int getViewTypeCount() {
		// Two view types let the list recycle rows only into the same layout, so a reused
		// convertView always matches hasPhotos.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Type 0 means at least one photo and type 1 means none; getPhotoList must not return
		// null.
		return list.get(position).getPhotoList().size() > 0 ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Strategy_TravelItemModel model = list.get(position);
		boolean hasPhotos = getItemViewType(position) == 0;
		// A recycled row already has the layout for its type, so it only needs inflating when
		// convertView is null.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					hasPhotos ? R.layout.list_strategy_travel_view_item1
							: R.layout.list_strategy_travel_view_item2, parent,
					false);
		}
		((TextView) convertView.findViewById(R.id.tv_dayth)).setText(model
				.getDaysth());
		((TextView) convertView.findViewById(R.id.tv_need_days)).setText(model
				.getNeedDays() + "天");
		((TextView) convertView.findViewById(R.id.tv_scenic)).setText(model
				.getScenic());
		((TextView) convertView.findViewById(R.id.tv_strategy_item_content))
				.setText(model.getContent());
		if (hasPhotos) {
			List<TuShuo_ImageUrl> images = new ArrayList<TuShuo_ImageUrl>();
			for (PhotoUriModel photo : model.getPhotoList()) {
				TuShuo_ImageUrl image = new TuShuo_ImageUrl();
				image.setImageUrl(photo.getPhotoUri());
				// The thumbnail falls back to the full photo URI when the thumbnail URI is null or
				// empty.
				image.setThumbUrl(TextUtils.isEmpty(photo.getThumUri()) ? photo
						.getPhotoUri() : photo.getThumUri());
				images.add(image);
			}
			// A new inner adapter is created on each bind so a recycled row shows only this item's
			// photos.
			Images9_Adapter imagesAdapter = new Images9_Adapter(context, images);
			((Images9_Layout) convertView.findViewById(R.id.il_images))
					.setAdapter(imagesAdapter);
			imagesAdapter.notifyDataSetChanged();
		}
		return convertView;
	}
}
