package com.cyrimex.ViewUtils.util;

import android.util.Log;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ImageViewUtils {
    private static ImageViewUtils instance = null;

    private ImageViewUtils() {
    }

    public static ImageViewUtils getInstance() {
        if (instance == null) {
            return new ImageViewUtils();
        }
        return instance;
    }

    /**
     * Waits for a layout pass so getWidth returns the real width. It then sets the height to
     * ScreenUtils.getScaleWidth16_9 of that width and keeps the width as measured.
     */
    public void setImageViewHeightScale16_9(final ImageView img) {

        ViewTreeObserver vto = img.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = img.getLayoutParams();
                params.width = img.getWidth();
                params.height = ScreenUtils.getInstance().getScaleWidth16_9(
                        img.getWidth());
                Log.d("ImageViewUtilsHeight",
                        "" + ScreenUtils.getInstance().getScaleWidth16_9(
                        img.getWidth()));
                img.setLayoutParams(params);
                // Removing the listener makes the resize run once; otherwise it would run again on
                // every later layout pass, including the one setLayoutParams triggers.
                img.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }
}
