/*
 * Wraps the first child view in a pull-to-refresh and pull-to-load container that draws text hints
 * as overlays above and below it. A gesture is classified once per touch in track(): a downward
 * drag while the child can't scroll up becomes a refresh pull, and an upward drag while it can't
 * scroll down becomes a load pull. After that the container intercepts the gesture and moves the
 * child by half the finger distance. On release past the threshold it calls onRelease, then
 * startRefresh or startLoadMore. state gates new gestures and automatic loads until stopRefresh or
 * stopLoadMore returns it to normal. A list child also triggers loading when scrolling stops on
 * its last item.
 */
package com.cyrimex.ViewUtils.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cyrimex.ViewUtils.util.BackTopListenerUtils;

/**
 * 下拉刷新/上拉加载容器，包住一个列表或滚动控件（布局里的第一个子控件）。
 * 在顶部下拉超过阈值松开：onRelease(正数) 后 onRefresh；在底部上拉超过阈值松开，
 * 或列表滚动停在最后一项：onLoadMore。setAutoRefresh(true) 的刷新等到监听设置后才执行。
 */
public class XRefreshView extends FrameLayout {

    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore();

        /** direction > 0 为下拉松开，< 0 为上拉松开 */
        void onRelease(float direction);
    }

    private XRefreshViewListener listener;
    private XRefreshViewState state = XRefreshViewState.STATE_NORMAL;
    private boolean pullRefreshEnable = true, pullLoadEnable = false, autoRefresh = false;
    /**
     * Created in the constructor but added as children only in onFinishInflate, after the layout's
     * own child.
     */
    private final TextView header, footer;
    private View content;
    private BackTopListenerUtils backTopListener;
    /**
     * threshold is 60dp in pixels; at density 2.0 that is 120px of offset, or 240px of finger
     * travel, since offset is half the distance.
     */
    private final int touchSlop, threshold;
    private float downY;
    /**
     * Set at most once per gesture, by track(), and cleared on ACTION_DOWN and on release.
     */
    private int dragDirection; // 1 下拉，-1 上拉，0 未拖动

    private final Runnable autoStart = new Runnable() {
        @Override
        public void run() {
            // Clearing autoRefresh before startRefresh means repeated posts from setAutoRefresh
            // and setXRefreshViewListener refresh only once.
            if (autoRefresh && listener != null) {
                autoRefresh = false;
                startRefresh();
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
        header = hintView(context);
        footer = hintView(context);
    }

    private TextView hintView(Context context) {
        TextView tv = new TextView(context);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.parseColor("#EEEEEE"));
        tv.setTextColor(Color.parseColor("#666666"));
        tv.setVisibility(GONE);
        return tv;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // content must be the first child from the layout; header and footer are added after it,
        // so they draw on top of it.
        content = getChildAt(0);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // This replaces any scroll listener already set on the list. Back-to-top events are
        // forwarded from here instead, so set the button through setBackTopButton.
        if (content instanceof AbsListView) {
            ((AbsListView) content).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (backTopListener != null) {
                        backTopListener.onScrollStateChanged(view, scrollState);
                    }
                    // Fires when scrolling stops with the last item visible; startLoadMore itself
                    // still checks pullLoadEnable, the listener and the normal state.
                    if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                            && view.getLastVisiblePosition() == view.getCount() - 1) {
                        startLoadMore();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (backTopListener != null) {
                        backTopListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                }
            });
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    /** 自动刷新：等布局完成且监听已设置后调用一次 onRefresh */
    public void setAutoRefresh(boolean auto) {
        autoRefresh = auto;
        if (auto) {
            // Posting defers the start until after the current layout pass; without a listener the
            // runnable does nothing, and setXRefreshViewListener posts it again.
            post(autoStart);
        }
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
        if (autoRefresh) {
            post(autoStart);
        }
    }

    /** 列表下滑后显示返回顶部按钮，点击回到顶部 */
    public void setBackTopButton(View button) {
        button.setVisibility(GONE);
        backTopListener = new BackTopListenerUtils(button, getContext());
        // An existing click listener is kept; the scroll-to-top handler is attached only to a
        // button that has none.
        if (!button.hasOnClickListeners()) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (content instanceof AbsListView) {
                        ((AbsListView) content).smoothScrollToPosition(0);
                    } else if (content != null) {
                        content.scrollTo(0, 0);
                    }
                }
            });
        }
    }

    public void startRefresh() {
        if (listener == null) {
            // With no listener yet, the request is kept as a pending auto refresh and runs after
            // setXRefreshViewListener.
            autoRefresh = true;
            return;
        }
        setState(XRefreshViewState.STATE_REFRESHING);
        listener.onRefresh();
    }

    public void stopRefresh() {
        // Stopping only from the matching state keeps a stopRefresh call from cancelling a load in
        // progress, and the other way round.
        if (state == XRefreshViewState.STATE_REFRESHING) {
            setState(XRefreshViewState.STATE_NORMAL);
        }
    }

    public void stopLoadMore() {
        if (state == XRefreshViewState.STATE_LOADING) {
            setState(XRefreshViewState.STATE_NORMAL);
        }
    }

    private void startLoadMore() {
        if (pullLoadEnable && listener != null && state == XRefreshViewState.STATE_NORMAL) {
            setState(XRefreshViewState.STATE_LOADING);
            listener.onLoadMore();
        }
    }

    private void setState(XRefreshViewState newState) {
        state = newState;
        // Hints show only while refreshing or loading; normal hides both, including the drag hints
        // that onTouchEvent set.
        header.setVisibility(newState == XRefreshViewState.STATE_REFRESHING ? VISIBLE : GONE);
        header.setText("正在刷新...");
        footer.setVisibility(newState == XRefreshViewState.STATE_LOADING ? VISIBLE : GONE);
        footer.setText("正在加载...");
    }

    private boolean canScroll(int direction) {
        // direction -1 asks whether the child can still scroll up (it isn't at its top), and 1
        // whether it can scroll down.
        return content != null && content.canScrollVertically(direction);
    }

    private void track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragDirection == 0
                && state == XRefreshViewState.STATE_NORMAL && listener != null) {
            // Only movement beyond touchSlop counts. Example: with a slop of 16px, dy = 10 decides
            // nothing, while dy = 20 at the child's top, with refresh enabled, marks a downward
            // pull.
            float dy = ev.getY() - downY;
            if (dy > touchSlop && pullRefreshEnable && !canScroll(-1)) {
                dragDirection = 1;
            } else if (dy < -touchSlop && pullLoadEnable && !canScroll(1)) {
                dragDirection = -1;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        // Returning true steals the rest of the gesture from the child as soon as a pull is
        // recognised.
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        // With no pull under way, claiming ACTION_DOWN keeps later MOVE events coming here when no
        // child consumed the touch, so track() can still classify them.
        if (dragDirection == 0 || content == null) {
            // 子控件不接手的触摸也由这里跟踪
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN && (pullRefreshEnable || pullLoadEnable);
        }
        // Halving gives the drag resistance. The clamp stops a pull from moving back past its
        // start: a downward pull that returns above downY stays at 0.
        float offset = (ev.getY() - downY) / 2;
        offset = dragDirection > 0 ? Math.max(0, offset) : Math.min(0, offset);
        // Example: threshold 120px and a finger 300px below downY gives offset 150, so a release
        // here counts.
        boolean ready = Math.abs(offset) >= threshold;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                TextView hint = dragDirection > 0 ? header : footer;
                hint.setVisibility(VISIBLE);
                if (dragDirection > 0) {
                    hint.setText(ready ? "松开刷新数据" : "下拉刷新");
                } else {
                    hint.setText(ready ? "松开载入更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release and cancel both restore the child and end the gesture; only ACTION_UP
                // may trigger an action.
                content.setTranslationY(0);
                int direction = dragDirection;
                dragDirection = 0;
                // Resetting to normal first lets startLoadMore's state check pass, and hides the
                // drag hint before the refresh or load hint appears.
                setState(XRefreshViewState.STATE_NORMAL);
                if (ready && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    listener.onRelease(offset);
                    if (direction > 0) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                }
                break;
        }
        return true;
    }
}
