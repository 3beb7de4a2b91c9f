package com.cyrimex.ViewUtils.refreshview.base;

/**
 * 自定义底部加载更多UI需要继承这个基类
 *
 */
public abstract interface  XRefreshFooterViewBase {
}
