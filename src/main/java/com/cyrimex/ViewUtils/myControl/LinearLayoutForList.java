/*
 * Shows each item of an Order_PersonAdapter as a child view of this LinearLayout, and rebuilds all
 * children when the adapter signals a change. setAdapter only registers the observer, so the first
 * build happens on the first change notification or on an explicit BindView call. viewItemDeleted
 * adds a gray hint text when no children remain, then reports to the optional DeleteItemListener.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.ViewUtils.adapter.Order_PersonAdapter;
import com.cyrimex.ViewUtils.util.DensityUtils;
import com.galrivel.me.R;

/**
 *以LinearLayout的形式逐项显示适配器中的列表项
 */
public class LinearLayoutForList extends LinearLayout {
    /**
     * Null means a deletion is not reported to anyone.
     */
    private DeleteItemListener itemDeleteListener = null;
    Context context;
    Order_PersonAdapter mAdapter = null;
    DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            BindView();
        }
    };
    public LinearLayoutForList(Context context) {
        super(context);
        this.context = context;
    }

    public LinearLayoutForList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Clears all children, including any hint text added by viewItemDeleted. It then adds one
     * freshly built view per item, passing null so no view is reused.
     */
    public void BindView() {

        removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View view = mAdapter.getView(i, null, this);
                addView(view);
            }
        }

    }

    /**
     * item被删除后，需要触发这个方法来进行处理
     */
    public void viewItemDeleted() {
        // Checks the children, not the adapter count, so the hint appears only once the item views
        // are already gone.
        if (getChildCount() == 0){
            //显示提示文字
            TextView tv_text = new TextView(context);
            int padding = DensityUtils.dip2px(context, 5);
            tv_text.setPadding(padding,padding,padding,padding);
            tv_text.setTextColor(context.getResources().getColor(R.color.gray));
            tv_text.setText("点击加号，添加被保险人~");
            addView(tv_text);
            // The layout params exist only after addView, so the size is set after adding.
            tv_text.getLayoutParams().width = LayoutParams.MATCH_PARENT;
            tv_text.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        }
        //回调函数向外界传递信息
        if (itemDeleteListener!= null)
            itemDeleteListener.OnDeleteItem();
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapter(Order_PersonAdapter adapter) {
        mAdapter = adapter;
        // Unlike setAdapter in Images9_Layout, this does not bind immediately.
        mAdapter.registerDataSetObserver(dataSetObserver);
    }

    public void setItemDeleteListener(DeleteItemListener listener) {
        this.itemDeleteListener = listener;

    }

    public interface DeleteItemListener {
        void OnDeleteItem();

    }
}
