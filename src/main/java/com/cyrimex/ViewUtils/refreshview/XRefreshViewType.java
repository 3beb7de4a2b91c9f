/*
 * Lists the kinds of content a refresh view may wrap, from non-scrolling views to manual control.
 */
package com.cyrimex.ViewUtils.refreshview;

public enum XRefreshViewType {
    //View控件不需要滚动能显示全的情况，比如简单的TextView
    NOSCROLLVIEW,
    //AbsListView类型的,比如ListView、GridView
    ABSLISTVIEW,
    //ScrollView类型的
    SCROLLVIEW,
    //WEBVIEW
    WEBVIEW,
    //手动控制的情况
    NONE

}
