/*
 * Keeps one Matrix that updateMatrix rebuilds from scratch whenever the scale, pan, drawable or
 * size changes. The scale and gesture detectors only edit scale, dx and dy and then ask for a
 * rebuild.
 */
package com.cyrimex.ViewUtils.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放查看的图片：双指缩放、双击放大/还原，放大后可拖动，单击触发点击事件
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 4f;
    private final Matrix matrix = new Matrix();
    private final RectF src = new RectF(), dst = new RectF();
    /**
     * Zoom over the fitted size, kept between 1 and MAX_SCALE, and pan offsets in pixels from the
     * centred position.
     */
    private float scale = 1f, dx, dy;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamped so pinching never shrinks below the fitted size or grows past four times
                // it.
                scale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                updateMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1 resets to fitted, otherwise the image jumps to 2x.
                scale = scale > 1f ? 1f : 2f;
                updateMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the finger's movement reversed, so subtracting them moves
                // the image with the finger.
                dx -= distanceX;
                dy -= distanceY;
                updateMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image starts fitted, and at this scale updateMatrix clamps the pan to zero.
        scale = 1f;
        updateMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    /** 先居中适应控件，再按 scale 放大，平移限制在放大出的范围内 */
    private void updateMatrix() {
        Drawable d = getDrawable();
        // ImageView's constructor can call setImageDrawable before this class's fields are
        // assigned, so src may still be null; an unmeasured view, or a drawable with no intrinsic
        // width, is skipped until onSizeChanged or a new drawable arrives.
        if (src == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        float w = getWidth(), h = getHeight();
        src.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        dst.set(0, 0, w, h);
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        matrix.postScale(scale, scale, w / 2, h / 2);
        // Overwrites src with the on-screen bounds of the scaled image.
        matrix.mapRect(src);
        // Pan is limited to half the overflow on each axis: a 2000x1000 image in a 1000x1000 view
        // fits as 1000x500, becomes 2000x1000 at scale 2, and allows ±500 horizontally and none
        // vertically.
        float maxX = Math.max(0, (src.width() - w) / 2), maxY = Math.max(0, (src.height() - h) / 2);
        dx = Math.max(-maxX, Math.min(maxX, dx));
        dy = Math.max(-maxY, Math.min(maxY, dy));
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // 放大时拖动图片，不翻页
            getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        }
        return true;
    }
}
