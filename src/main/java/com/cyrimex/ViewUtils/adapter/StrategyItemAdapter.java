/*
 * Shows an editable itinerary of travel items. Each item is labelled "DayN" from the running total
 * of its predecessors' needed days, and that total is kept in travelDays. cleanupTravelDayItem
 * walks the list to rewrite every label and recompute the total; setList, the delete click and
 * notifyDataSetChanged all call it. A flag set through setShowDeleteBtn decides whether rows show
 * the delete icon.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.data.model.Strategy_TravelItemModel;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class StrategyItemAdapter extends BaseAdapter {
	List<Strategy_TravelItemModel> list=new ArrayList<Strategy_TravelItemModel>();
	/**
	 * Sum of every item's needed days. add raises it item by item, while updateList changes
	 * neither it nor the labels until notifyDataSetChanged runs.
	 */
	int travelDays=0;
	Context context;
	public StrategyItemAdapter(Context context) {
		this.context=context;
	}
	public void setList(List<Strategy_TravelItemModel> dataList){
		this.list=dataList;
		this.cleanupTravelDayItem();
	}
	
	public void add(Strategy_TravelItemModel itemModel){
		// A needDays value that is not an integer throws here, before the item is added. The new
		// item gets its Day label only at the next notifyDataSetChanged.
		travelDays+=Integer.parseInt(itemModel.getNeedDays());
		this.list.add(itemModel);
	}
	
	public void updateList(List<Strategy_TravelItemModel> dataList){
		this.list.clear();
		this.list.addAll(dataList);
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(null==convertView){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_strategy_travel_edit_item, null);
			holder.tv_dayth=(TextView) convertView.findViewById(R.id.tv_dayth);
			holder.tv_need_days=(TextView) convertView.findViewById(R.id.tv_need_days);
			holder.tv_strategy_item_content=(TextView) convertView.findViewById(R.id.tv_strategy_item_content);
			holder.tv_scenic=(TextView) convertView.findViewById(R.id.tv_scenic);
			holder.iv_delete=(ImageView) convertView.findViewById(R.id.iv_delete);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		this.setData(holder, position);
		return convertView;
	}
	
	private void setData(final ViewHolder holder,final int position){
		Strategy_TravelItemModel  model=list.get(position);
		holder.tv_dayth.setText(model.getDaysth());
		holder.tv_need_days.setText(model.getNeedDays()+"天");
		holder.tv_need_days.setTag(model.getNeedDays());
		holder.tv_strategy_item_content.setText(model.getContent());
		holder.tv_scenic.setText(model.getScenic());
		// The listener captures the position of this bind. After a removal, later items shift
		// down, and the redraw rebinds them with their new positions.
		holder.iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				list.remove(position);
				cleanupTravelDayItem();
				StrategyItemAdapter.this.notifyDataSetChanged();
			}
		});
		// The flag is read at bind time; setShowDeleteBtn triggers a redraw, so every visible row
		// picks up the change.
		if(this.isShowDeleteBtn){
			holder.iv_delete.setVisibility(View.VISIBLE);
		}else{
			holder.iv_delete.setVisibility(View.GONE);
		}
	}
	
	
	private class ViewHolder{
		TextView tv_dayth,tv_need_days,tv_strategy_item_content,tv_scenic;
		ImageView iv_delete;
	}
	
	public boolean isShowDeleteBtn=false;
	public void setShowDeleteBtn(boolean isShow){
		this.isShowDeleteBtn=isShow;
		notifyDataSetChanged();
	}
	public boolean isShowDeleteBtn(){
		return isShowDeleteBtn;
	}
	
	/**重新梳理累加天数**/
	private void cleanupTravelDayItem(){
		// For needed days 2, 1 and 3 the labels become Day1, Day3 and Day4, and travelDays ends at
		// 6.
		this.travelDays=0;
		for(int i=0;i<this.list.size();i++){
			Strategy_TravelItemModel itemModel=this.list.get(i);
			itemModel.setDaysth(String.format("Day%s", this.travelDays+1));
			this.travelDays+=Integer.parseInt(itemModel.getNeedDays());
		}
	}
	
	/**获取累计天数**/
	public int getTravelDays(){
		return this.travelDays;
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The base call only schedules the redraw, so labels rewritten right after it are already
		// in place when the rows are bound again.
		super.notifyDataSetChanged();
		this.cleanupTravelDayItem();
	}
}
