/*
 * Draws a pill-shaped on/off switch whose state changes only through toggleSwitch. A click does
 * not change state itself: it asks the listener to move to the opposite state. The default
 * listener just calls toggleSwitch, so a replacement listener that never calls it leaves the state
 * unchanged. toggleSwitch stores the new state and redraws.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关。状态 STATE_SWITCH_OFF(1) 关，STATE_SWITCH_ON(4) 开。
 * 点击时询问 OnStateChangedListener（toggleToOn/toggleToOff），由它调用 toggleSwitch 改变状态。
 */
public class SwitchView extends View {
    public static final int STATE_SWITCH_OFF = 1;
    public static final int STATE_SWITCH_ON = 4;

    public interface OnStateChangedListener {
        void toggleToOn(View view);

        void toggleToOff(View view);
    }

    private int state = STATE_SWITCH_OFF;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Default listener accepts every toggle by applying it at once.
     */
    private OnStateChangedListener listener = new OnStateChangedListener() {
        @Override
        public void toggleToOn(View view) {
            toggleSwitch(true);
        }

        @Override
        public void toggleToOff(View view) {
            toggleSwitch(false);
        }
    };

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_SWITCH_ON) {
                    listener.toggleToOff(SwitchView.this);
                } else {
                    listener.toggleToOn(SwitchView.this);
                }
            }
        });
    }

    public int getState() {
        return state;
    }

    public void toggleSwitch(boolean on) {
        state = on ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
        invalidate();
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Prefers 50x30 dp, e.g. 150x90 pixels at density 3; an exact or at-most parent spec
        // overrides this through resolveSize.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height makes both ends semicircles.
        float h = getHeight(), w = getWidth(), r = h / 2;
        paint.setColor(state == STATE_SWITCH_ON ? Color.parseColor("#4CD864") : Color.parseColor("#CCCCCC"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The thumb sits at the right end when on and the left end when off, 2 pixels smaller;
        // e.g. 150x90 gives a radius-43 circle centred at x 105 or 45.
        canvas.drawCircle(state == STATE_SWITCH_ON ? w - r : r, r, r - 2, paint);
    }
}
