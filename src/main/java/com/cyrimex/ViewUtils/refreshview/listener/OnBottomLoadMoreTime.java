package com.cyrimex.ViewUtils.refreshview.listener;

/**
 * 判断是否可以上拉加载更多
 * 
 *
 */
public interface OnBottomLoadMoreTime {

	/**
	 * 判断是否滚动到底部，可以加载更多了
	 *
	 */
	boolean isBottom();

}
