/*
 * Binds User_Asset_HoneyModel records to item_honely_in rows that show the sender's avatar,
 * nickname, time and count. Each row's views are cached in a ViewHolder kept as the view's tag, so
 * recycled rows skip findViewById and only rebind data.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.User_Asset_HoneyModel;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 花蜜收入记录：送花人、时间、数量
 */
public class HoneyInAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount works before setList is called.
	 */
	List<User_Asset_HoneyModel> list = new ArrayList<User_Asset_HoneyModel>();
	Context context;

	public HoneyInAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference; the list must not be null, and the caller calls
	 * notifyDataSetChanged to redraw.
	 */
	public void setList(List<User_Asset_HoneyModel> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_honely_in, parent, false);
			holder.iv_Gravatar = (ImageView) convertView
					.findViewById(R.id.iv_Gravatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_datetime = (TextView) convertView
					.findViewById(R.id.tv_datetime);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User_Asset_HoneyModel model = list.get(position);
		// The avatar is reloaded on every bind so a recycled row shows the right image.
		BitmapNetworkDisplay.getInstance(context).display(holder.iv_Gravatar,
				model.getGravatar());
		holder.tv_name.setText(model.getNickName());
		holder.tv_datetime.setText(model.getDatetime());
		// The count is formatted with %s, so a count of 5 shows as "+5".
		holder.tv_count.setText(String.format("+%s", model.getCount()));
		return convertView;
	}

	class ViewHolder {
		ImageView iv_Gravatar;
		TextView tv_name, tv_datetime, tv_count;
	}
}
