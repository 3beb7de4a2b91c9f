/*
 * Shows a decoded local image behind a crop frame, lets the user pan and pinch it, and renders the
 * framed part to a new bitmap. One shared Matrix holds the image transform. Each pan or pinch
 * posts a change to it, then fitFrame scales and shifts it back until the image covers the frame.
 * resetMatrix rebuilds it from scratch when the image, the frame height or the view size changes.
 */
package com.cyrimex.ViewUtils.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;

/**
 * 图片裁剪：图片可拖动、双指缩放，始终盖满中间的裁剪框（宽为控件宽，高为 setBorderHeight），
 * clip() 返回框内的图片
 */
public class ClipImageLayout extends FrameLayout {
    private final ImageView imageView;
    private final View borderView;
    private final Matrix matrix = new Matrix();
    private final RectF rect = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private Bitmap bitmap;
    /**
     * Requested frame height in pixels; zero or less means the frame uses the whole view height.
     */
    private int borderHeight;
    private float lastX, lastY;

    public ClipImageLayout(Context context) {
        this(context, null);
    }

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        borderView = new BorderView(context);
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float f = detector.getScaleFactor();
                // Scales about the pinch focus so the point under the fingers stays put; fitFrame
                // then undoes any zoom-out that uncovers the frame.
                matrix.postScale(f, f, detector.getFocusX(), detector.getFocusY());
                fitFrame();
                return true;
            }
        });
    }

    public void setBorderHeight(int borderHeight) {
        this.borderHeight = borderHeight;
        // The image is re-fitted to the new frame, dropping the current pan and zoom, and the
        // overlay is redrawn so the frame lines move.
        resetMatrix();
        borderView.invalidate();
    }

    /**
     * 设置要裁剪的本地图片
     */
    public void setClipImage(String path) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // A null path clears the image; touches are then ignored and resetMatrix does nothing.
        bitmap = path == null ? null : BitmapNetworkDisplay.decodeFile(path, dm.widthPixels, dm.heightPixels);
        imageView.setImageBitmap(bitmap);
        resetMatrix();
    }

    private int frameTop() {
        // Centres the frame vertically; e.g. view height 1000 and frame height 600 give top 200.
        return (getHeight() - frameHeight()) / 2;
    }

    private int frameHeight() {
        // Clamped to the view height; e.g. a requested 1200 in a 1000-pixel view gives 1000.
        return borderHeight > 0 ? Math.min(borderHeight, getHeight()) : getHeight();
    }

    /** 图片按盖满裁剪框的最小比例居中显示 */
    private void resetMatrix() {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        // Takes the larger axis ratio so both sides cover the frame: a 2000x1000 bitmap, 1080-wide
        // view and 600 frame give max(0.54, 0.6) = 0.6, i.e. 1200x600.
        float s = Math.max(getWidth() / (float) bitmap.getWidth(), frameHeight() / (float) bitmap.getHeight());
        matrix.setScale(s, s);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
        imageView.setImageMatrix(matrix);
    }

    /** 缩放/拖动后让图片仍盖满裁剪框 */
    private void fitFrame() {
        // Requires a bitmap; both gesture paths reach here only after onTouchEvent's null check.
        rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(rect);
        float top = frameTop(), bottom = top + frameHeight();
        // If either side fell short of the frame, scale up about the frame centre by the
        // shortfall; e.g. 900 wide in a 1080-wide view grows by 1.2.
        if (rect.width() < getWidth() || rect.height() < frameHeight()) {
            float s = Math.max(getWidth() / rect.width(), frameHeight() / rect.height());
            matrix.postScale(s, s, getWidth() / 2f, (top + bottom) / 2);
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(rect);
        }
        // Pulls the nearer edge back to the view edge; after the scale above the image is at least
        // view width, so both gaps cannot occur.
        float dx = rect.left > 0 ? -rect.left : (rect.right < getWidth() ? getWidth() - rect.right : 0);
        // Same vertically, but against the frame's top and bottom rather than the view's.
        float dy = rect.top > top ? top - rect.top : (rect.bottom < bottom ? bottom - rect.bottom : 0);
        matrix.postTranslate(dx, dy);
        imageView.setImageMatrix(matrix);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    fitFrame();
                }
                break;
        }
        // Recorded for every event, including the down, so the first move's delta is measured from
        // the touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * 裁剪框内的图片
     */
    public Bitmap clip() {
        Bitmap out = Bitmap.createBitmap(getWidth(), frameHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Must run after layout, since a zero width makes createBitmap throw. Shifting up by the
        // frame top puts the frame's top-left at (0,0), and the bitmap bounds cut off the rest.
        // The overlay is not drawn.
        canvas.translate(0, -frameTop());
        imageView.draw(canvas);
        return out;
    }

    /** 框外半透明遮罩，框线白色 */
    private class BorderView extends View {
        private final Paint paint = new Paint();

        BorderView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Reads the outer layout's frame geometry; both children fill the same parent, so
            // their coordinates match.
            int top = frameTop(), bottom = top + frameHeight();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#AA000000"));
            canvas.drawRect(0, 0, getWidth(), top, paint);
            canvas.drawRect(0, bottom, getWidth(), getHeight(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            paint.setColor(Color.WHITE);
            // Inset by 1 pixel horizontally so the 2-pixel stroke, centred on the edge, stays
            // inside the view.
            canvas.drawRect(1, top, getWidth() - 1, bottom, paint);
        }
    }
}
