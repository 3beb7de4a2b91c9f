/*
 * Wraps a ListView around a PayItemAdapter so the chosen payment type can be read from the view
 * itself.
 */
package com.cyrimex.ViewUtils.myControl.paycontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PayItemList extends ListView{

	PayItemAdapter mAdapter = null;
	
	public PayItemList(Context context) {
		super(context);
		Init(context);
	}

	public PayItemList(Context context,AttributeSet attr) {
		super(context, attr);
		Init(context);
	}
	
	/**
	 * Called from both constructors, so the adapter exists whenever the view does.
	 */
	public void Init(Context context){
		mAdapter = new PayItemAdapter(context);
		setAdapter(mAdapter);
	}
	
	/**
	 * Passes the adapter's checked entry through and returns its pay type.
	 */
	public String getCheckedPayMode(){
		return mAdapter.getCheckedPay().getPayType();
	}
}
