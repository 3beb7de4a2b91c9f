/*
 * Adds no behaviour to TextView; both constructors pass straight to the superclass, so it measures
 * and draws exactly like one.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 列表中显示所在城市的文本
 */
public class TextViewExpand extends TextView {

    public TextViewExpand(Context context) {
        super(context);
    }

    public TextViewExpand(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
