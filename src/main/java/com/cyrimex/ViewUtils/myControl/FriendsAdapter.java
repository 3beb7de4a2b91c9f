/*
 * Feeds a list view with one row per user, showing a network-loaded portrait, the nickname and a
 * single tag view built from the user's labels. getView reuses rows through a ViewHolder stored as
 * the view's tag, then initData fills it from the model at that position. setUserList and
 * removeItem change the data without notifying the view, so the caller calls notifyDataSetChanged
 * afterwards.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.data.model.UserModel;
import com.galrivel.me.R;

import io.rong.imkit.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends BaseAdapter {
	
	
	Context context;
	/**
	 * Starts empty, so getCount is 0 before setUserList; setUserList keeps the caller's list
	 * itself, so removeItem also shrinks it.
	 */
	List<UserModel> list = new ArrayList<UserModel>();

	public FriendsAdapter(Context context) {
		super();
		this.context = context;
	}
	
	public void setUserList(List<UserModel> list) {
		this.list = list;
	}
	
	public void removeItem(int index) {
		list.remove(index);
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
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		
		// Only new rows are inflated; reused rows get their looked-up views back from the tag.
		if(convertView==null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_friend_item, null);	
			viewHolder.rc_portrait = (AsyncImageView) convertView.findViewById(io.rong.imkit.R.id.rc_portrait);
			viewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			viewHolder.ll_tags = (LinearLayout) convertView.findViewById(R.id.ll_tags);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		initData(viewHolder, list.get(position));
				
		return convertView;
	}
	
	private void initData(ViewHolder vh, UserModel model) {
		BitmapNetworkDisplay.getInstance(context).display(vh.rc_portrait, model.getGravatar());
		vh.tv_user_name.setText(model.getNickname());
		
		// A reused row still holds the previous user's tag view, so without clearing, tags would
		// pile up.
		vh.ll_tags.removeAllViews();
		// all labels are joined into a single tag view
		String tag = "";
		// Labels ["a","b","c"] give "a  b  c"; no labels leave "", and an empty tag view is still
		// added.
		for (int i = 0; i < model.getLabels().size(); i++) {
			if(i == 0) {
				tag = model.getLabels().get(i);
			} else {
				tag = String.format("%s  %s", tag, model.getLabels().get(i));
			}
		}
		TextView textView = getTagView(tag);
		vh.ll_tags.addView(textView);
		// Cast works because addView gave the view LinearLayout params; the 5-pixel right margin
		// spaces tags.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
		params.setMargins(0, 0, 5, 0);
		textView.setLayoutParams(params);
	}
	
	private TextView getTagView(String text) {
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.rect_no_border_normal);
		textView.setPadding(5, 1, 5, 1);
		textView.setTextColor(context.getResources().getColor(R.color.gray));
		textView.setTextSize(12f);
		textView.setText(text);
		
		return textView;
	}
	
	public class ViewHolder {
		AsyncImageView rc_portrait;
		TextView tv_user_name;
		LinearLayout ll_tags;
	}
}
