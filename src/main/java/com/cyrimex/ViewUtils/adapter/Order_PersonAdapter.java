/*
 * Lists insured persons by name and ID number. Only items whose isEdit is true show a delete
 * button, and that button removes the item from the adapter's own list. The list is filled through
 * addList, Add and clear, which do not notify, and it is redrawn through notifyDataSetChanged. A
 * deletion is also reported to the parent when the parent is a LinearLayoutForList.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrimex.ViewUtils.myControl.LinearLayoutForList;
import com.cyrimex.data.model.ContactPersonModel;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单的被保险人列表（由LinearLayoutForList逐项显示），可编辑的项带删除按钮
 */
public class Order_PersonAdapter extends BaseAdapter {
	List<ContactPersonModel> list = new ArrayList<ContactPersonModel>();
	Context context;

	public Order_PersonAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Does not notify; the caller must call notifyDataSetChanged after addList, Add or clear.
	 */
	public void addList(List<ContactPersonModel> persons) {
		list.addAll(persons);
	}

	public void Add(ContactPersonModel person) {
		list.add(person);
	}

	public void clear() {
		list.clear();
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
	public View getView(int position, View convertView, final ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_order_persons, parent, false);
		}
		final ContactPersonModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(model
				.getName());
		((TextView) convertView.findViewById(R.id.tv_idNum)).setText(model
				.getIdNumber());
		View tv_delete = convertView.findViewById(R.id.tv_delete);
		// GONE, not INVISIBLE, so rows that cannot be edited take no space for the button.
		tv_delete.setVisibility(model.isEdit() ? View.VISIBLE : View.GONE);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removes the bound model object, found through equals, rather than a position
				// captured at bind time.
				list.remove(model);
				notifyDataSetChanged();
				// 通知列表控件：显示提示文字，并回调费用的重新计算
				if (parent instanceof LinearLayoutForList) {
					((LinearLayoutForList) parent).viewItemDeleted();
				}
			}
		});
		return convertView;
	}
}
