/*
 * Lists contact persons with a checkbox each and uses every model's edit flag as its selection
 * state. getView restores the checkbox from isEdit, and initData fills the name, phone, ID number
 * and sex icon, then attaches a listener that writes user taps back to the model.
 * getSelectedPersonModels returns, in list order, the models whose flag is true.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrimex.data.model.ContactPersonModel;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class SelectLinkmanAdapter extends BaseAdapter {
	/**
	 * setList swaps in the caller's own list, which must not be null because getCount reads its
	 * size directly.
	 */
	List<ContactPersonModel> list=new ArrayList<>();
	Context context;
	
	public SelectLinkmanAdapter(Context context){
		this.context=context;
	}
	
	/**
	 * Builds a new list on each call holding the same model objects, so changes to those models
	 * are visible to the caller.
	 */
	public List<ContactPersonModel> getSelectedPersonModels(){
		List<ContactPersonModel> listPersonModels=new ArrayList<>();
		for(int i=0;i<list.size();i++){
			ContactPersonModel model=list.get(i);
			if(model.isEdit()){
				listPersonModels.add(model);
			}
		}
		return listPersonModels;
	}
	
	public void setList(List<ContactPersonModel> list){
		this.list=list;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.list_linkman_selector, null);
			holder.tv_linkman_name=(TextView) convertView.findViewById(R.id.tv_linkman_name);
			holder.tv_phone_num=(TextView) convertView.findViewById(R.id.tv_phone_num);
			holder.tv_id_card_num=(TextView) convertView.findViewById(R.id.tv_id_card_num);
			holder.iv_sex=(ImageView) convertView.findViewById(R.id.iv_sex);
			holder.ckb_isselected=(CheckBox) convertView.findViewById(R.id.ckb_isselected);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// When a row is recycled, the previous model's listener is still attached here and fires
		// on this setChecked. The isPressed guard stops it from writing that state into the other
		// model.
		holder.ckb_isselected.setChecked(list.get(position).isEdit());
		final ContactPersonModel model=list.get(position);
		initData(holder, model);
		
		return convertView;
	}

	private void initData(final ViewHolder holder,final ContactPersonModel model) {
		holder.tv_linkman_name.setText(model.getName());
		holder.tv_phone_num.setText(model.getPhoneNumber());
		holder.tv_id_card_num.setText(model.getIdNumber());
		// Only "1" shows the man icon; any other value, null included, shows the woman icon.
		if("1".equals(model.getSex())){
			holder.iv_sex.setImageResource(R.drawable.ico_man);
		}else{
			holder.iv_sex.setImageResource(R.drawable.ico_woman);
		}
		
		holder.ckb_isselected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 只响应用户点击，忽略代码设置的选中状态
				if(holder.ckb_isselected.isPressed()){
					// The choice is stored in the model rather than the row, so it survives row
					// recycling and is what getSelectedPersonModels reads.
					model.setEdit(isChecked);
				}
			}
		});
	}

	/**
	 * Cached child views of a contact row, kept as the row's tag.
	 */
	private class ViewHolder{
		TextView tv_linkman_name,tv_phone_num,tv_id_card_num;
		ImageView iv_sex;
		CheckBox ckb_isselected;
	}
}
