/*
 * Turns a tap into self-deletion: the click handler removes the view from its parent when that
 * parent is a ViewGroup. It then passes the view to the listener, if one is set.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 可删除的标签：点击后从父控件中移除，再通知 OnDeleteListener
 */
public class DelTextView extends TextView {

    public interface OnDeleteListener {
        void Ondelete(View textview);
    }

    /**
     * Optional; when null the view is still removed, just without notice.
     */
    private OnDeleteListener onDeleteListener;

    public DelTextView(Context context) {
        this(context, null);
    }

    public DelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set through setOnClickListener, so a later call to it replaces the delete behaviour.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getParent() instanceof ViewGroup) {
                    ((ViewGroup) getParent()).removeView(DelTextView.this);
                }
                if (onDeleteListener != null) {
                    onDeleteListener.Ondelete(DelTextView.this);
                }
            }
        });
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }
}
