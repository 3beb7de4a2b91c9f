/*
 * Binds User_Asset_HoneyOutLog records to item_honey_out rows that show the target account, time
 * and amount. Row views are cached in a ViewHolder stored as the view's tag, and every field is
 * rewritten on each bind so recycled rows show the current record.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrimex.data.model.User_Asset_HoneyOutLog;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 花蜜提现记录：接收账号、时间、数量
 */
public class User_HoneyOutAdapter extends BaseAdapter {
	List<User_Asset_HoneyOutLog> list = new ArrayList<User_Asset_HoneyOutLog>();
	Context context;

	public User_HoneyOutAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference; it must not be null, and the caller calls
	 * notifyDataSetChanged to redraw.
	 */
	public void setList(List<User_Asset_HoneyOutLog> list) {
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
					R.layout.item_honey_out, parent, false);
			holder.tv_account = (TextView) convertView
					.findViewById(R.id.tv_account);
			holder.tv_datetime = (TextView) convertView
					.findViewById(R.id.tv_datetime);
			holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User_Asset_HoneyOutLog log = list.get(position);
		// Puts the "提现至" prefix before the account number.
		holder.tv_account.setText(String.format("提现至%s", log.getAccountNum()));
		holder.tv_datetime.setText(log.getDatetime());
		// The amount is formatted with %s after a minus sign, so a count of 20 shows as "-20".
		holder.tv_count.setText(String.format("-%s", log.getCount()));
		return convertView;
	}

	class ViewHolder {
		TextView tv_account, tv_datetime, tv_count;
	}
}
