/*
 * Shows a fixed list of two payment entries in which exactly one row is checked at a time, much
 * like a radio group. The list is filled once when the adapter is built, with the first entry
 * checked. Row clicks and presses on a checkbox both go through setCheckedItem. That method
 * rewrites the checked flag on every entry and then refreshes the list, so getView and initData
 * redraw each checkbox from the model. getCheckedPay reads the result back as the first checked
 * entry.
 */
package com.cyrimex.ViewUtils.myControl.paycontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class PayItemAdapter extends BaseAdapter{

	private Context context;
	private List<PayItem> payItems = new ArrayList<PayItem>();
	
	public PayItemAdapter(Context context) {
		super();
		this.context = context;
		initPayItem();
	}
	
	/**
	 * Checks only the entry at position and unchecks all others. For two entries and position 1,
	 * entry 0 becomes false and entry 1 becomes true. A position outside the list leaves every
	 * entry unchecked.
	 */
	public void setCheckedItem(int position){
		for (int i = 0; i < payItems.size(); i++) {
			if (position == i) {
				this.payItems.get(position).setChecked(true);
			}else{
				payItems.get(i).setChecked(false);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the first checked entry, or null when none is checked.
	 */
	public PayItem getCheckedPay(){
		PayItem payItem = null;
		for (int i = 0; i < this.payItems.size(); i++) {
			if (this.payItems.get(i).isChecked()) {
				payItem = this.payItems.get(i);
				break;
			}
		}
		return payItem;
	}
	
	@Override
	public int getCount() {
		return payItems.size();
	}

	@Override
	public Object getItem(int position) {
		return payItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		
		// Inflation and the click listener happen only for a new row view. A recycled view keeps
		// its holder and listener.
		if (convertView==null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_pay_radiobutton, null);
			holder.ckb_isCheck = (CheckBox) convertView.findViewById(R.id.ckb_isCheck);
			holder.iv_pay_ico = (ImageView) convertView.findViewById(R.id.iv_pay_ico);
			holder.tv_payName = (TextView) convertView.findViewById(R.id.tv_payName);
			holder.tv_subTitle = (TextView) convertView.findViewById(R.id.tv_subTitle);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is attached once per row view, so it reads the position from
					// the holder at click time. That way a recycled row reports the entry it
					// currently shows.
					setCheckedItem(((ViewHolder) v.getTag()).position);
				}
			});
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Must be refreshed on every bind, because a recycled view may have shown a different
		// position before.
		holder.position = position;
		initData(holder, payItems.get(position),position);
		
		return convertView;
	}

	private class ViewHolder{
		CheckBox ckb_isCheck;
		ImageView iv_pay_ico;
		TextView tv_payName;
		TextView tv_subTitle;
		int position;
	}
	
	private void initData(ViewHolder holder,PayItem payitem,final int position){
		holder.iv_pay_ico.setImageResource(payitem.getPay_ico());
		holder.tv_payName.setText(payitem.getPayName());
		holder.tv_subTitle.setText(payitem.getSubTitle());
		holder.ckb_isCheck.setChecked(payitem.isChecked());
		holder.ckb_isCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// setChecked during binding can fire the listener left over from an earlier bind.
				// The isPressed check limits the reaction to a real touch on the checkbox.
				if (buttonView.isPressed()) {
					setCheckedItem(position);
				}
			}
		});
	}
	
	/**
	 * The first entry is the one marked checked, so a selection exists before the user picks
	 * anything.
	 */
	private void initPayItem(){
		PayItem payItem = new PayItem();
		payItem.setPayType(PayItem.Ali_Pay);
		payItem.setPayName("支付宝");
		payItem.setChecked(true);
		payItem.setPay_ico(R.drawable.ico_alipay120x120);
		payItem.setSubTitle("推荐已安装支付宝客户端的用户使用");
		payItems.add(payItem);
		
		payItem = new PayItem();
		payItem.setPayType(PayItem.Weichat_Pay);
		payItem.setPayName("微信支付");
		payItem.setPay_ico(R.drawable.ico_weixin);
		payItem.setSubTitle("推荐已安装微信客户端的用户使用");
		payItems.add(payItem);
	}
}
