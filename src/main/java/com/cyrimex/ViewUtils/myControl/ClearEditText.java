/*
 * Shows a grey round clear icon as the right compound drawable while the field is focused and
 * non-empty, and clears the text when a touch is released over it. Text changes and focus changes
 * both call updateClearIcon, which keeps the other three compound drawables as they are.
 * setShakeAnimation plays a short horizontal shake.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除按钮，点击清空；输入有误时可抖动提示
 */
public class ClearEditText extends EditText {
    private final Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        GradientDrawable clear = new GradientDrawable();
        clear.setShape(GradientDrawable.OVAL);
        clear.setColor(Color.parseColor("#BBBBBB"));
        // 16 dp in pixels. Bounds must be set because setCompoundDrawables draws with the
        // drawable's own bounds.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        clear.setBounds(0, 0, size, size);
        clearDrawable = clear;
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearIcon();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // clearDrawable is final and assigned in the constructor, so it can only be unset during
        // construction.
        if (clearDrawable == null) {
            return;
        }
        Drawable[] d = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // Passing null for the right slot hides the icon and frees its space.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A release is a clear tap when the icon shows and x falls in the right padding, which
        // includes the icon width; e.g. width 400 and total right padding 60 make x > 340 a hit.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            // Clearing fires onTextChanged, which hides the icon; the event is consumed and not
            // passed to EditText.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 抖动提示
     */
    public void setShakeAnimation() {
        // Offsets x by 10 times the interpolated value. CycleInterpolator(5) swings that value
        // between -1 and 1 five times over 1000 ms, so the field moves up to 10 pixels each way.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setInterpolator(new CycleInterpolator(5));
        shake.setDuration(1000);
        startAnimation(shake);
    }
}
