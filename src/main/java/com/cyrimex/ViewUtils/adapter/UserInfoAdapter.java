/*
 * Shows one user's profile as a single list row, with the phone and certificate numbers partly
 * masked. setUserModel stores the model and notifies the view itself. getCount returns 1 only
 * while a model is set, so getView and initData only run with a non-null userModel.
 */
package com.cyrimex.ViewUtils.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.data.model.UserModel;
import com.galrivel.me.R;

public class UserInfoAdapter extends BaseAdapter {

	UserModel userModel = null;
	Context context;

	public UserInfoAdapter(Context context) {
		this.context = context;
	}

	public void setUserModel(UserModel user) {
		this.userModel = user;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return userModel != null ? 1 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the same model for any position, since there is at most one row.
		return userModel;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.view_user_info_show, null);
			holder = new ViewHolder();
			holder.tv_locus_city = (TextView) convertView
					.findViewById(R.id.tv_locus_city);
			holder.tv_phoneNum = (TextView) convertView
					.findViewById(R.id.tv_phoneNum);
			holder.tv_hometown_city = (TextView) convertView
					.findViewById(R.id.tv_hometown_city);
			holder.tv_account = (TextView) convertView
					.findViewById(R.id.tv_account);
			holder.tv_real_name = (TextView) convertView
					.findViewById(R.id.tv_real_name);
			holder.tv_certificate_type = (TextView) convertView
					.findViewById(R.id.tv_certificate_type);
			holder.tv_certificateNumber = (TextView) convertView
					.findViewById(R.id.tv_certificateNumber);
			holder.tv_sex = (TextView) convertView.findViewById(R.id.tv_sex);
			holder.ll_pay_account = (LinearLayout) convertView
					.findViewById(R.id.ll_pay_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is rewritten on each bind, so a recycled view shows the current model.
		initData(holder);
		return convertView;
	}

	private void initData(ViewHolder holder) {
		holder.tv_phoneNum.setText(handlePhoneNumber(userModel
				.getPhoneNumber()));
		holder.tv_locus_city.setText(userModel.getLocusCity());
		holder.tv_hometown_city.setText(userModel.getHometown());
		holder.tv_real_name.setText(userModel.getName());
		holder.tv_certificateNumber.setText(handleCertificateNumber(userModel
				.getCertificateNumber()));
		holder.tv_certificate_type.setText((UserModel
				.getCertificateTypeDescribe(userModel.getCertificateType())));
		holder.tv_sex.setText(userModel.getSex());
	}
	
	/**
	 * Masks characters 3 to 6 with four stars, so "13812345678" becomes "138****5678". Null or
	 * empty input is returned unchanged. A non-empty number shorter than seven characters makes
	 * substring throw.
	 */
	private String handlePhoneNumber(String phoneNumber){
		String phone = phoneNumber;
		if(!TextUtils.isEmpty(phone)){
			phone = phone.substring(0, 3) + "****" + phone.substring(7);
		}
		return phone;
	}
	/**
	 * Masks characters 4 to 13 with ten stars, keeping the first four and everything after the
	 * fourteenth, so "ABCD0123456789WXYZ" becomes "ABCD**********WXYZ". Non-empty input shorter
	 * than fourteen characters makes substring throw.
	 */
	private String handleCertificateNumber(String number){
		String num = number;
		if(!TextUtils.isEmpty(num)){
			num = num.substring(0, 4) + "**********" + num.substring(14);
		}
		return num;
	}

	private class ViewHolder {
		TextView tv_phoneNum;
		TextView tv_locus_city;
		TextView tv_hometown_city;
		TextView tv_account;
		TextView tv_real_name;
		TextView tv_certificate_type;
		TextView tv_certificateNumber;
		TextView tv_sex;
		LinearLayout ll_pay_account;
	}
}
