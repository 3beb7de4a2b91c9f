/*
 * Base class for the app's activities, providing a short Toast helper, back-key handling through
 * ActivityWays and soft-keyboard detection. The keyboard detection works when an instance is
 * registered as a layout change listener: a large jump in a view's bottom edge counts as the
 * keyboard opening or closing. On closing it calls the no-argument onLayoutChange hook, which
 * subclasses override.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.cyrimex.ViewUtils.util.ActivityWays;

public class BaseActivity extends Activity implements View.OnLayoutChangeListener {
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0;//软件盘弹起后所占高度阀值
    private View activityRootView;

    /**
     * 显示Toast
     * @param text
     */
    public void Toast(String text)
    {
        Toast.makeText(this,text,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

        // Example: on a 1920-pixel-high display the threshold is 640. Bottom shrinking from 1800
        // to 1000 (800 > 640) counts as the keyboard opening, and the reverse counts as closing.
        // Zero values are excluded because, per the existing comment, they appear around keyboard
        // transitions.
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕高度
        keyHeight = screenHeight/3;//弹起高度为屏幕高度的1/3

        //当软键盘收起时，activityRootView的oldBottom的值会为0或者bottom变为0，再次弹起时软键盘时oldbottom的值还是0，所以需要加以判断
        if(oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyHeight)){
            //软键盘弹起

        }else if(oldBottom != 0 && bottom != 0 &&(bottom-oldBottom >keyHeight)){
            //软键盘收起
            onLayoutChange();

        }
    }

    /**
     * 软键盘收起时调用，由子类覆盖
     */
    public void onLayoutChange(){

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key pops this activity through ActivityWays and finishes the returned
            // activity. The event still goes on to the default handling.
            ActivityWays.popActivity(this).finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
