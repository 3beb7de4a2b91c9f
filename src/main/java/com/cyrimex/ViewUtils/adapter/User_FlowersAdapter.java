/*
 * Binds UserModel entries to the same item_buds row layout as the buds list, showing each user's
 * avatar and nickname. Rows are reused through a ViewHolder kept as the view's tag. Unlike the
 * buds list, every row's label always gets the same red rounded background and fixed text, and no
 * click handling is attached.
 */
package com.cyrimex.ViewUtils.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.UserModel;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class User_FlowersAdapter extends BaseAdapter {
	Context context;

	public User_FlowersAdapter(Context context) {
		super();
		this.context = context;
	}

	List<UserModel> userModels = new ArrayList<UserModel>();
	ProgressDialog mProgressDialog = null;

	/**
	 * Stores the list by reference; call notifyDataSetChanged afterwards to refresh the view.
	 */
	public void setList(List<UserModel> data) {
		userModels = data;
	}

	@Override
	public int getCount() {
		return userModels.size();
	}

	@Override
	public Object getItem(int position) {
		return userModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and caches its views only when no recycled row is passed in; otherwise
		// the holder saved with setTag is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_buds, null);
			holder.iv_Gravatar = (ImageView) convertView
					.findViewById(R.id.iv_Gravatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_tips_attestation = (TextView) convertView
					.findViewById(R.id.tv_tips_attestation);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		initData(holder, userModels.get(position));

		return convertView;
	}

	private void initData(ViewHolder holder, final UserModel userModel) {
		BitmapNetworkDisplay.getInstance(context).display(holder.iv_Gravatar,
				userModel.getGravatar());
		holder.tv_name.setText(userModel.getNickname());
		// The label is restyled on every bind, so it looks the same in every row whatever the
		// user's data.
		holder.tv_tips_attestation
				.setBackgroundResource(R.drawable.bg_lable_radius_red);
		holder.tv_tips_attestation.setText("已实名");
	}

	public class ViewHolder {
		ImageView iv_Gravatar;
		TextView tv_name;
		TextView tv_tips_attestation;
	}
}
