/*
 * Shows the images supplied by a BaseAdapter as rows of a table, and rebuilds every row whenever
 * the adapter is set or reports a change. setAdapter stores the adapter, registers the observer
 * and binds at once. The observer's onChanged binds again. Each bind clears all rows, then puts
 * the adapter's views into rows of two when the count is exactly four, and rows of three
 * otherwise. Each image gets weight 1 and zero width, so a row's width is split evenly among its
 * images.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.cyrimex.ViewUtils.util.DensityUtils;

/**
 * 以表格形式排列适配器提供的图片：四张时每行两张，否则每行三张
 */
public class Images9_Layout extends TableLayout {
    Context context;
    BaseAdapter adapter = null;
    /**
     * Registered in setAdapter, so each notifyDataSetChanged on the adapter throws the table away
     * and builds it again from scratch.
     */
    DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            BindView();
        }
    };

    public Images9_Layout(Context context) {
        super(context);
        this.context = context;
    }

    public Images9_Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A new row starts whenever the index is a multiple of the row size. For example, 5 items
     * start rows at i=0 and i=3, giving rows of 3 and 2. 4 items start rows at i=0 and i=2, giving
     * 2+2. Zero items leave the table empty after clearing.
     */
    private void BindView() {

        removeAllViews();
        if (adapter != null) {
            // 5dp in pixels, used for the row padding (doubled on the left) and for each image's
            // right margin.
            int padding = DensityUtils.dip2px(context, 5);
            TableRow currentRow = null;
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getCount() == 4) {
                    if (i % 2 == 0) {
                        currentRow = new TableRow(context);
                        currentRow.setPadding(padding + padding, padding, padding, 0);
                        addView(currentRow, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                    // A null convertView means the adapter builds a fresh view on every bind. The
                    // cast requires the adapter to return an ImageView.
                    ImageView imgvItem = (ImageView) adapter.getView(i, null, currentRow);
                    currentRow.addView(imgvItem);
                    // Once added to a TableRow, the child carries TableRow.LayoutParams, which
                    // this cast relies on. That is why the params are read after addView.
                    TableRow.LayoutParams params = (TableRow.LayoutParams) imgvItem.getLayoutParams();
                    params.rightMargin = padding;
                    params.weight = 1;
                    // Zero width plus weight 1 makes the images share the row equally, so in a row
                    // of two each takes about half of the space left after padding.
                    params.width = 0;
                    params.height = LayoutParams.WRAP_CONTENT;
                    imgvItem.setLayoutParams(params);
                } else {
                    if (i % 3 == 0) {
                        currentRow = new TableRow(context);
                        currentRow.setPadding(padding + padding, padding, padding, 0);
                        addView(currentRow, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
                    }
                    ImageView imgvItem = (ImageView) adapter.getView(i, null, currentRow);
                    currentRow.addView(imgvItem);
                    TableRow.LayoutParams params = (TableRow.LayoutParams) imgvItem.getLayoutParams();
                    params.rightMargin = padding;
                    params.weight = 1;
                    params.width = 0;
                    params.height = LayoutParams.WRAP_CONTENT;
                    imgvItem.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // The adapter must be non-null, because registration is called on it directly. Registering
        // before binding lets later data changes reach the observer.
        adapter.registerDataSetObserver(dataSetObserver);
        BindView();
    }
}
