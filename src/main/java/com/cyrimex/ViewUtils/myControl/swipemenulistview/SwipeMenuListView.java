/*
 * Wraps each row of the given adapter in a MenuRow that puts the row's content at full width and a
 * strip of menu buttons just past its right edge; scrolling the row horizontally reveals the
 * buttons. dispatchTouchEvent claims horizontal drags before the list sees them, scrolls the
 * touched row, and on release snaps it fully open or closed. touchRow is the row under the current
 * gesture and openRow the one left open; a new touch elsewhere closes it, so at most one stays
 * open. A button tap closes its row and reports the row position, its menu and the button index.
 */
package com.cyrimex.ViewUtils.myControl.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * 可侧滑出菜单的列表：向左滑动一行显示 SwipeMenuCreator 建立的菜单按钮，
 * 点击按钮回调 OnMenuItemClickListener(行位置, 菜单, 按钮序号)
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    /**
     * Read only when a new row is built; reused rows keep the menu they were built with.
     */
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Platform minimum distance before a drag counts as a gesture.
     */
    private final int touchSlop;
    private float downX, downY;
    /**
     * Row scroll offset at touch-down, so a drag on an open row starts from its open position;
     * e.g. 200 for a row open on a 200-pixel menu.
     */
    private int startScroll;
    /**
     * True once the current gesture has been claimed as a horizontal swipe.
     */
    private boolean swiping;
    private MenuRow touchRow, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The caller's adapter is wrapped; getAdapter then returns a wrapper, whose
        // getWrappedAdapter gives the original.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Off any row pointToPosition gives -1, and getChildAt returns null for an
                // out-of-range index, so touchRow becomes null; header and footer views are not
                // MenuRows either.
                View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
                touchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // Touching anything but the open row closes it at once.
                if (openRow != null && openRow != touchRow) {
                    openRow.scrollTo(0, 0);
                    openRow = null;
                }
                startScroll = touchRow == null ? 0 : touchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Claims the gesture once the drag passes the slop and is more horizontal than
                // vertical; e.g. dx -30 and dy 10 with a slop of 16 start a swipe.
                if (touchRow != null && !swiping && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    swiping = true;
                    // A single cancel makes the list drop any pending press, click or vertical
                    // scroll from this gesture.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Dragging left increases the scroll, clamped to 0..menuWidth; e.g. start 0,
                    // dx -120 and a 200-pixel menu give 120, while dx -300 stops at 200.
                    int x = Math.max(0, Math.min(touchRow.menuWidth(), startScroll - (int) dx));
                    touchRow.scrollTo(x, 0);
                    // Swipe moves are consumed and never reach ListView.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Opens only past the halfway point; with a 200-pixel menu, 101 opens and 100
                    // closes.
                    boolean open = touchRow.getScrollX() > touchRow.menuWidth() / 2;
                    touchRow.scrollTo(open ? touchRow.menuWidth() : 0, 0);
                    openRow = open ? touchRow : null;
                    // The release is consumed too, so no item click fires for a swipe.
                    return true;
                }
                break;
        }
        // All other events, including taps on menu buttons, go through normal dispatch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 一行：内容占满宽度，菜单按钮排在右侧屏幕外，滑动时露出
     */
    private class MenuRow extends ViewGroup {
        /**
         * The wrapped adapter's row view; getView compares it to decide whether this row can be
         * reused.
         */
        final View content;
        final SwipeMenu menu;
        final LinearLayout menuLayout;
        /**
         * Refreshed on each getView so button callbacks report the current adapter position.
         */
        int position;

        MenuRow(View content, SwipeMenu menu) {
            super(content.getContext());
            this.content = content;
            this.menu = menu;
            menuLayout = new LinearLayout(getContext());
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                View button = item.createView();
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes this row and clears openRow before calling the listener.
                        scrollTo(0, 0);
                        openRow = null;
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, MenuRow.this.menu, index);
                        }
                    }
                });
                // Each button takes its item's pixel width and the full row height.
                menuLayout.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            addView(content);
            addView(menuLayout);
        }

        int menuWidth() {
            // Valid only after measure; with the buttons measured unconstrained it is the sum of
            // their widths.
            return menuLayout.getMeasuredWidth();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            // A fixed content height from its layout params is kept; otherwise the content picks
            // its own height.
            int h = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), h);
            int height = content.getMeasuredHeight();
            // Natural width, forced to the content height so the buttons match the row.
            menuLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            // The row's own size excludes the menu, which lies past the right edge until scrolled
            // into view.
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = r - l;
            content.layout(0, 0, w, b - t);
            // The menu starts at x = w, so scrolling by menuWidth lines its right edge up with the
            // row's.
            menuLayout.layout(w, 0, w + menuLayout.getMeasuredWidth(), b - t);
        }
    }

    /**
     * 把原适配器的每一行包进 MenuRow
     */
    private class MenuAdapter implements WrapperListAdapter {
        final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only a recycled MenuRow is reused; its inner content is passed to the wrapped
            // adapter as convertView.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            // If the adapter returned a different view, a new MenuRow is built around it with a
            // fresh menu from menuCreator.
            if (row == null || row.content != content) {
                SwipeMenu menu = new SwipeMenu(getContext());
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row = new MenuRow(content, menu);
            }
            row.position = position;
            // Recycled rows come back closed, so an open menu does not show on another item.
            row.scrollTo(0, 0);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers register on the wrapped adapter, so its change notices refresh the list
            // directly.
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            // View types pass through; every row is a MenuRow, so a recycled row holds content of
            // the same type.
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
