package com.cyrimex.ViewUtils.refreshview;

public enum XRefreshViewState {
    STATE_REFRESHING, // 正在刷新
    STATE_NORMAL, // 正常
    STATE_READY,// 视图绘制完成状态
    STATE_LOADING // loading

}
