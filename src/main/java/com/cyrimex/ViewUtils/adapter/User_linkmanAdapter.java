/*
 * Binds ContactPersonModel entries to list_linkman_item rows that show the name, phone number, ID
 * number and a sex icon. The rows reuse a ViewHolder stored as the view's tag. getItem returns the
 * typed model so callers can read the tapped contact without a cast.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.data.model.ContactPersonModel;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 常用联系人列表
 */
public class User_linkmanAdapter extends BaseAdapter {
	List<ContactPersonModel> list = new ArrayList<ContactPersonModel>();
	Context context;

	public User_linkmanAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list by reference; it must not be null, and the caller calls
	 * notifyDataSetChanged to redraw.
	 */
	public void setList(List<ContactPersonModel> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContactPersonModel getItem(int position) {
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
					R.layout.list_linkman_item, parent, false);
			holder.tv_linkman_name = (TextView) convertView
					.findViewById(R.id.tv_linkman_name);
			holder.tv_phone_num = (TextView) convertView
					.findViewById(R.id.tv_phone_num);
			holder.tv_id_card_num = (TextView) convertView
					.findViewById(R.id.tv_id_card_num);
			holder.iv_sex = (ImageView) convertView.findViewById(R.id.iv_sex);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactPersonModel model = list.get(position);
		holder.tv_linkman_name.setText(model.getName());
		holder.tv_phone_num.setText(model.getPhoneNumber());
		holder.tv_id_card_num.setText(model.getIdNumber());
		// Sex "1" shows the man icon, and any other value, including "0" or null, shows the woman
		// icon; this follows the same codes the contact editor writes.
		holder.iv_sex.setImageResource("1".equals(model.getSex()) ? R.drawable.ico_man
				: R.drawable.ico_woman);
		return convertView;
	}

	class ViewHolder {
		TextView tv_linkman_name, tv_phone_num, tv_id_card_num;
		ImageView iv_sex;
	}
}
