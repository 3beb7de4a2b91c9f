/*
 * Contract for a custom refresh header: it takes state changes and a refresh time, and reports its
 * content height.
 */
package com.cyrimex.ViewUtils.refreshview.base;

import com.cyrimex.ViewUtils.refreshview.XRefreshViewState;

// 自定义header view需要继承这个基类  
public interface XRefreshHeaderViewBase {
    public void setState(XRefreshViewState state);

    public void setRefreshTime(long time);

    /**
     * 获取头部内容的高度
     */
    int getHeaderContentHeight();

}
