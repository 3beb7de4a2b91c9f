package com.cyrimex.data.cache;

import android.content.Context;

import com.cyrimex.BaseCache;
import com.cyrimex.data.model.OrderModel;

import java.util.List;

/**
 * Holds the order list in memory only, with a one-minute freshness window started by
 * setMyOrderList and checked through isValid.
 */
public class OrderListCache extends BaseCache<List<OrderModel>> {
	private List<OrderModel> myOrderList;
	private static final int expiredTime = 60 * 1000; // 一分钟
	private long timestamp;
	
	public OrderListCache(Context context) {
		super(context);
	}

	public List<OrderModel> getMyOrderList() {
		return myOrderList;
	}

	public void setMyOrderList(List<OrderModel> myOrderList) {
		this.myOrderList = myOrderList;
		timestamp = System.currentTimeMillis();
	}
	
	/**
	 * timestamp starts at 0, so this is false until the first set; set at time t, it is true up to
	 * t+59,999 ms and false from t+60,000.
	 */
	public boolean isValid(){
		return (System.currentTimeMillis() - timestamp < expiredTime);
	}
}
