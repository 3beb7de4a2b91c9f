/*
 * Holds the look of one swipe-menu button and builds it as a centred TextView in createView, which
 * the list calls per item when a row is built. Only width has a getter; the other settings are
 * read only by createView.
 */
package com.cyrimex.ViewUtils.myControl.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 侧滑菜单中的一项：背景、宽度、文字（大小、颜色）、图标
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    /**
     * Button width in pixels, used as its layout width in the row; left at 0 it gives a zero-width
     * button.
     */
    private int width;
    private String title;
    /**
     * Passed to setTextSize, so it is in sp.
     */
    private int titleSize = 14;
    /**
     * Opaque white in ARGB.
     */
    private int titleColor = 0xFFFFFFFF;
    /**
     * Drawable resource id; 0 means no icon.
     */
    private int icon;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * 生成菜单项按钮
     */
    TextView createView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setBackground(background);
        view.setText(title);
        view.setTextSize(titleSize);
        view.setTextColor(titleColor);
        if (icon != 0) {
            // Places the icon above the text.
            view.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        }
        return view;
    }
}
