/*
 * Feeds a list view with travel strategy rows, each showing a title image loaded from the network,
 * the title, the trip length and the estimated cost. Callers fill the backing list through addList
 * or updateList and must then call notifyDataSetChanged themselves, because neither method does.
 * getView reuses recycled rows through a ViewHolder kept in the view tag and hands each row's
 * model to initData.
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
import com.cyrimex.data.model.StrategyModel;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class Strategy_ListAdapter extends BaseAdapter {

	/**
	 * addList appends to this list and updateList replaces its contents; getView indexes it
	 * directly by position.
	 */
	List<StrategyModel> strategyList = new ArrayList<StrategyModel>();
	Context context;

	public Strategy_ListAdapter(Context context) {
		this.context = context;
	}

	public void addList(List<StrategyModel> strategys) {
		strategyList.addAll(strategys);
	}

	public void updateList(List<StrategyModel> strategys) {
		// Clearing first makes updateList a full replace rather than another append.
		strategyList.clear();
		strategyList.addAll(strategys);
	}

	@Override
	public int getCount() {
		return strategyList.size();
	}

	@Override
	public Object getItem(int position) {
		return strategyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so a new one is inflated, its
		// children are looked up once and the holder is cached in the tag. Otherwise the cached
		// holder is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_strategy, null);

			holder.iv_titleImg = (ImageView) convertView
					.findViewById(R.id.iv_titleImg);
			holder.tv_cost_amount = (TextView) convertView
					.findViewById(R.id.tv_cost_amount);
			holder.tv_strategy_title = (TextView) convertView
					.findViewById(R.id.tv_strategy_title);
			holder.tv_travel_days = (TextView) convertView
					.findViewById(R.id.tv_travel_days);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		initData(holder, strategyList.get(position));
		return convertView;
	}

	private void initData(ViewHolder holder, StrategyModel strategyModel) {
		// Runs on every bind, so a recycled row's image view is always asked to show this row's
		// path.
		BitmapNetworkDisplay.getInstance(context).display(holder.iv_titleImg,
				strategyModel.getTitleImagePath());

		holder.tv_strategy_title.setText(strategyModel.getTitle());
		// Both values are concatenated after fixed text labels exactly as the getters return them,
		// with no formatting.
		holder.tv_travel_days.setText("行程："+strategyModel.getTravelDays());
		holder.tv_cost_amount.setText("预计消费："+strategyModel.getCostAmount());
	}

	private class ViewHolder {
		TextView tv_strategy_title;
		TextView tv_travel_days;
		TextView tv_cost_amount;
		ImageView iv_titleImg;
	}
}
