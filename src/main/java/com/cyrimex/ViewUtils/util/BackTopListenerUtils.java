/*
 * Scroll listener that shows or hides a back-to-top button. While a finger drags the list, moving
 * forward shows the button and moving back hides it. When scrolling stops, reaching the end shows
 * it and being at the start hides it.
 */
package com.cyrimex.ViewUtils.util;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

public class BackTopListenerUtils implements AbsListView.OnScrollListener {
    View topButton;
    Context context;
    /**
     * True only between a touch-scroll start and the next idle or fling state, so position changes
     * during a fling are not tracked.
     */
    private boolean scrollFlag = false;
    private int lastVisibleItemPosition = 0;

    public BackTopListenerUtils(View button, Context context) {
        this.topButton = button;
        this.context = context;

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollFlag) {
            // When the list's bottom edge sits above the screen height, the drag changes nothing.
            if (view.getBottom() < ScreenUtils.getInstance().getScreenHeight()) {
            } else {
                // lastVisibleItemPosition is updated only when the first visible index has moved,
                // so equal indices return early and keep the last seen value.
                if (firstVisibleItem > lastVisibleItemPosition) {
                    topButton.setVisibility(View.VISIBLE);

                } else if (firstVisibleItem < lastVisibleItemPosition) {
                    topButton.setVisibility(View.GONE);
                } else {
                    return;
                }
                lastVisibleItemPosition = firstVisibleItem;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {

            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                scrollFlag = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                scrollFlag = false;
                if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                    // 可以下拉加载更多
                    topButton.setVisibility(View.VISIBLE);
                }
                // This check runs after the end-of-list check, so when both hold, for example in a
                // list that fits entirely, the button ends up hidden.
                if (view.getFirstVisiblePosition() == 0) {
                    topButton.setVisibility(View.GONE);
                    // 可以刷新
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                scrollFlag = false;
                break;
        }
    }
}
