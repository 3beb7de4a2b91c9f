package com.cyrimex.ViewUtils.refreshview.listener;

/**
 * 判断是否可以下拉刷新页面
 * 
 */
public interface OnTopRefreshTime {

	/**
	 * 判断是否滚动到顶部，可以刷新页面了
	 *
	 */
	boolean isTop();

}
