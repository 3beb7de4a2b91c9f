/*
 * Layout-change listener that treats a sudden change in a view's bottom edge as the soft keyboard
 * moving. It dismisses the given DiscussPopWindow when the keyboard closes and ignores the
 * keyboard opening.
 */
package com.cyrimex.ViewUtils.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cyrimex.ViewUtils.popwindows.DiscussPopWindow;

public class LayoutChangeListener implements View.OnLayoutChangeListener {
    private int keyHeight = 0; //软件盘弹起后所占高度阀值
    private int screenHeight = 0;
    Context context;
    DiscussPopWindow popWindow;

    public LayoutChangeListener(Context context, DiscussPopWindow popWindow) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        screenHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        // The threshold is a third of the display height; on a 1920-pixel-tall display, a change
        // of more than 640 pixels counts as the keyboard.
        keyHeight = screenHeight / 3;
        this.popWindow = popWindow;

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        //old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
            // 软键盘弹起，不处理
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
            // 软键盘关闭时关闭弹窗
            popWindow.windowDismiss();
        }
    }
}
