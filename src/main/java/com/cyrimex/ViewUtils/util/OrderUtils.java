/*
 * Caches guide-side and traveler-side order lists in one shared instance and loads them through
 * OrderPresenter when asked. Each public getter either answers from memory or, when a refresh is
 * forced or the cache is empty, calls a private loader. That loader requests orders with the user
 * token, an identity code and a state key, stores the reply, then passes it to the caller's
 * IViewBase. Per-state lists live in two maps keyed by state string, while all-state and refund
 * lists are kept separately, and clearAll empties every cache. A broadcast with a fixed action
 * lets order screens be told to reload.
 */
package com.cyrimex.ViewUtils.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 订单相关静态类，订单在旅行者和向导端都有，旅行者端把前缀设置成10，向导端设置成20
 *
 */
public class OrderUtils {

	/**
	 * Implemented by screens that want to react when an OrderRefurbishBroadCast is received.
	 */
	public interface OrderDataChanged {
		void OnOrderDataChanged();
	}

	private IViewBase<Object> getOrderListListener;

	/**
	 * Identity codes sent to the presenter to choose traveler or guide orders; they are also the
	 * switch keys in the refund loader.
	 */
	private static final String IDENTITY_TRAVEL = "10";
	private static final String IDENTITY_GUIDE = "20";

	/**
	 * One presenter is shared by every loader; each request gets its own anonymous callback.
	 */
	OrderPresenter presenter = new OrderPresenter();

	private static OrderUtils instance = new OrderUtils();

	private OrderUtils() {

	}

	/**
	 * The instance is created when the class loads, so this returns the same object on each call
	 * and all callers share its caches.
	 */
	public static OrderUtils getInstance() {
		if (instance == null) {
			instance = new OrderUtils();
		}
		return instance;
	}

	/*** 旅行者订单/向导订单 所有 缓存 ***/
	public List<OrderModel> guideAllOrderModels = new ArrayList<>();
	public List<OrderModel> travelAllOrderModels = new ArrayList<>();

	/*** 当前所有订单列表数据(按照订单状态归类) ***/
	public HashMap<String, List<OrderModel>> guideOrderhashMap = new HashMap<>();
	/**
	 * Maps a state key ("0" to "5", as passed by the getters) to the last list loaded for it; the
	 * all-orders request uses an empty key and is cached in the list fields instead.
	 */
	public HashMap<String, List<OrderModel>> travelOrderhashMap = new HashMap<>();

	/*** 退款申请中订单列表 ***/
	public List<OrderModel> guideRefundOrderList = new ArrayList<>();
	public List<OrderModel> travelRefundOrderList = new ArrayList<>();

	/**
	 * 向导-获取待支付订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getGuideNoPayOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		// containsKey, not emptiness, decides here, so a state that came back with zero orders
		// stays cached and is served without another request until isRefresh is true.
		if (isRefresh || !guideOrderhashMap.containsKey("0")) {
			getGuideOrderByState(view, "0");
		} else {
			view.OnSuccess(guideOrderhashMap.get("0"));
		}
	}

	public void getTravelNoPayOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !travelOrderhashMap.containsKey("0")) {
			getTravelOrderByState(view, "0");
		} else {
			view.OnSuccess(travelOrderhashMap.get("0"));
		}
	}

	/**
	 * 向导-获取已支付订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getGuidePayedOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !guideOrderhashMap.containsKey("1")) {
			getGuideOrderByState(view, "1");
		} else {
			view.OnSuccess(guideOrderhashMap.get("1"));
		}
	}

	public void getTravelPayedOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !travelOrderhashMap.containsKey("1")) {
			getTravelOrderByState(view, "1");
		} else {
			view.OnSuccess(travelOrderhashMap.get("1"));
		}
	}

	/**
	 * 向导-获取已取消订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */

	public void getGuideCancelOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !guideOrderhashMap.containsKey("2")) {
			getGuideOrderByState(view, "2");
		} else {
			view.OnSuccess(guideOrderhashMap.get("2"));
		}
	}

	public void getTravelCancelOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !travelOrderhashMap.containsKey("2")) {
			getTravelOrderByState(view, "2");
		} else {
			view.OnSuccess(travelOrderhashMap.get("2"));
		}
	}

	/**
	 * 向导-获取待评论订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getGuideWaitDiscussOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !guideOrderhashMap.containsKey("3")) {
			getGuideOrderByState(view, "3");
		} else {
			view.OnSuccess(guideOrderhashMap.get("3"));
		}
	}

	public void getTravelWaitDiscussOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !travelOrderhashMap.containsKey("3")) {
			getTravelOrderByState(view, "3");
		} else {
			view.OnSuccess(travelOrderhashMap.get("3"));
		}
	}

	/**
	 * 向导-获取已经评论订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getGuideDiscussedOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !guideOrderhashMap.containsKey("4")) {
			getGuideOrderByState(view, "4");
		} else {
			view.OnSuccess(guideOrderhashMap.get("4"));
		}
	}

	public void getTravelDiscussedOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !travelOrderhashMap.containsKey("4")) {
			getTravelOrderByState(view, "4");
		} else {
			view.OnSuccess(travelOrderhashMap.get("4"));
		}
	}

	/**
	 * 向导-获取退款处理中订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getGuideWaitCancelOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !guideOrderhashMap.containsKey("5")) {
			getGuideOrderByState(view, "5");
		} else {
			view.OnSuccess(guideOrderhashMap.get("5"));
		}
	}

	public void getTravelWaitCancelOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || !travelOrderhashMap.containsKey("5")) {
			getTravelOrderByState(view, "5");
		} else {
			view.OnSuccess(travelOrderhashMap.get("5"));
		}
	}

	/**
	 * 向导-获取所有订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getGuideAllOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		// Unlike the per-state getters, this checks size, so an empty all-orders result is fetched
		// again on every call.
		if (isRefresh || guideAllOrderModels.size() == 0) {
			getGuideOrderByState(view, "");
		} else {
			view.OnSuccess(guideAllOrderModels);
		}
	}

	/**
	 * 旅行者-获取所有订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getTravelAllOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || travelAllOrderModels.size() == 0) {
			getTravelOrderByState(view, "");
		} else {
			view.OnSuccess(travelAllOrderModels);
		}
	}

	/***
	 * 根据状态从网络上刷新数据，刷新后把数据存在本地一份缓存
	 */
	private void getGuideOrderByState(final IViewBase<List<OrderModel>> view, final String orderState) {
		// Results arrive through the callback, and the caller's view is notified only after the
		// cache has been updated.
		presenter.getOrdersByState(new IViewBase<List<OrderModel>>() {

			@Override
			public void OnSuccess(List<OrderModel> t) {
				// An empty state string means the all-orders request, whose result goes to
				// guideAllOrderModels rather than the map.
				if (!TextUtils.isEmpty(orderState)) {
					// An existing list is emptied and refilled in place, so the object that
					// earlier callers received shows the new orders.
					if (guideOrderhashMap.containsKey(orderState)) {
						guideOrderhashMap.get(orderState).clear();
						guideOrderhashMap.get(orderState).addAll(t);
					} else {
						// The first load for this state stores the received list object itself, so
						// later refreshes clear and refill that same object.
						guideOrderhashMap.put(orderState, t);
					}
				} else {
					guideAllOrderModels.clear();
					guideAllOrderModels.addAll(t);
				}

				// The caller receives the freshly loaded list, while a cached read hands out the
				// cached list.
				view.OnSuccess(t);
			}

			@Override
			public void OnFailed(String msg) {
				// A failure leaves the cached lists untouched and only forwards the message.
				view.OnFailed(msg);
			}
		}, AppContext.getInstance().getUser_token(), IDENTITY_GUIDE, orderState);
	}

	/**
	 * Works like the guide loader but with the traveler identity and the traveler caches.
	 */
	private void getTravelOrderByState(final IViewBase<List<OrderModel>> view, final String orderState) {
		presenter.getOrdersByState(new IViewBase<List<OrderModel>>() {

			@Override
			public void OnSuccess(List<OrderModel> t) {
				if (!TextUtils.isEmpty(orderState)) {
					if (travelOrderhashMap.containsKey(orderState)) {
						travelOrderhashMap.get(orderState).clear();
						travelOrderhashMap.get(orderState).addAll(t);
					} else {
						travelOrderhashMap.put(orderState, t);
					}
				} else {
					travelAllOrderModels.clear();
					travelAllOrderModels.addAll(t);
				}

				view.OnSuccess(t);
			}

			@Override
			public void OnFailed(String msg) {
				view.OnFailed(msg);
			}
		}, AppContext.getInstance().getUser_token(), IDENTITY_TRAVEL, orderState);
	}

	/**
	 * 向导-获取退款处理订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 * 
	 * @param view
	 *            作为回调接口
	 * @param isRefresh
	 *            是否强制刷新
	 */
	public void getGuideRefundOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		// Refund lists have no state key; an empty cached list triggers a new request each time.
		if (isRefresh || guideRefundOrderList.size() == 0) {
			getRefundOrderListByIdentity(view, IDENTITY_GUIDE);
		} else {
			view.OnSuccess(guideRefundOrderList);
		}
	}

	/**
	 * 旅行者-获取退款处理订单数据，如果缓存中没有数据或者强制刷新则从网络上获取
	 */
	public void getTravelRefundOrder(IViewBase<List<OrderModel>> view, boolean isRefresh) {
		if (isRefresh || travelRefundOrderList.size() == 0) {
			getRefundOrderListByIdentity(view, IDENTITY_TRAVEL);
		} else {
			view.OnSuccess(travelRefundOrderList);
		}
	}

	/***
	 * 通用获取退款订单方法
	 */
	private void getRefundOrderListByIdentity(final IViewBase<List<OrderModel>> view, final String identity) {
		// Asks for the refund orders of one identity with the current user token.
		presenter.getRefundOrders(new IViewBase<List<OrderModel>>() {

			@Override
			public void OnSuccess(List<OrderModel> t) {
				// Switching on identity works because both cases are compile-time String
				// constants; callers pass only these two, and the matching branch both refreshes
				// its cache and notifies the view.
				switch (identity) {
				case IDENTITY_GUIDE:
					guideRefundOrderList.clear();
					guideRefundOrderList.addAll(t);
					view.OnSuccess(t);
					break;
				case IDENTITY_TRAVEL:
					travelRefundOrderList.clear();
					travelRefundOrderList.addAll(t);
					view.OnSuccess(t);
					break;
				}

			}

			@Override
			public void OnFailed(String msg) {
				view.OnFailed(msg);
			}
		}, AppContext.getInstance().getUser_token(), identity);
	}

	/**
	 * 发送刷新订单的广播,给订单列表界面用
	 * 
	 * @param context
	 */
	public void sendRefurbishOrderBroadCast(Context context) {
		// The broadcast carries only the action string that OrderRefurbishBroadCast listens for.
		Intent intent = new Intent();
		intent.setAction(OrderRefurbishBroadCast.BROADFLAG);
		context.sendBroadcast(intent);
	}

	/**
	 * This is an inner, non-static receiver, so creating one needs an OrderUtils instance, and it
	 * must be registered for BROADFLAG to get the broadcasts sent above.
	 */
	public class OrderRefurbishBroadCast extends BroadcastReceiver {
		public static final String BROADFLAG = "OrderRefurbishBroadCast";

		/**
		 * May be null, in which case received broadcasts are ignored.
		 */
		OrderDataChanged orderDataChanged = null;

		OrderRefurbishBroadCast(OrderDataChanged orderDataChanged) {
			this.orderDataChanged = orderDataChanged;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (orderDataChanged != null) {
				orderDataChanged.OnOrderDataChanged();
			}
		}

	}

	/**
	 * 清除所有订单缓存
	 */
	public void clearAll() {
		// Empties the per-state maps entirely, so the next per-state getter call reloads from the
		// network even without isRefresh.
		guideAllOrderModels.clear();
		travelAllOrderModels.clear();
		guideOrderhashMap.clear();
		travelOrderhashMap.clear();
		guideRefundOrderList.clear();
		travelRefundOrderList.clear();
	}
}
