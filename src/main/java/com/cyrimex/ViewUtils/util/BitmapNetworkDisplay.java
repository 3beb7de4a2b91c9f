/*
 * display must run on the main thread, where it records the latest address for each view and
 * serves cache hits at once. A miss goes to a ThreadPoolUtils task that loads, decodes and caches
 * the bitmap, then posts to the main-thread handler, which shows it only if the view still maps to
 * that address. getInstance builds one shared object from the first caller's application context.
 */
package com.cyrimex.ViewUtils.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyrimex.threadpool.ThreadPoolUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 图片显示：网络地址（http/https）或本地文件路径，后台线程按控件大小缩小解码，
 * 主线程显示，带内存缓存。列表复用的控件只显示最后一次请求的图片。
 */
public class BitmapNetworkDisplay {

    /**
     * Created lazily under the class lock; later calls ignore their context argument.
     */
    private static BitmapNetworkDisplay instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DisplayMetrics metrics;
    /** 每个控件最后一次请求的地址（只在主线程读写） */
    private final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();
    /**
     * Budget in bytes: an eighth of the heap limit, capped at 32 MB, so a 256 MB limit gives 32 MB
     * and a 128 MB limit gives 16 MB.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 32 * 1024 * 1024)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Counts entries by pixel bytes: a 1000x750 ARGB_8888 bitmap costs 3,000,000.
            return value.getByteCount();
        }
    };

    private BitmapNetworkDisplay(Context context) {
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static synchronized BitmapNetworkDisplay getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapNetworkDisplay(context);
        }
        return instance;
    }

    public void display(final ImageView imageView, final String url) {
        if (imageView == null) {
            return;
        }
        // Removing first means an empty address leaves no entry, so any load still pending for
        // this view is dropped when it returns.
        String last = requests.remove(imageView);
        if (TextUtils.isEmpty(url)) {
            if (last != null) {
                imageView.setImageDrawable(null);
            }
            return;
        }
        requests.put(imageView, url);
        // The key is the address alone, so a later view asking for the same address gets the
        // bitmap decoded for the first view's size.
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // A recycled view showing another address is cleared at once, so its old image is not seen
        // during the load; a repeat of the same address keeps the current image.
        if (last != null && !last.equals(url)) {
            imageView.setImageDrawable(null);
        }
        final int width = targetSize(imageView.getWidth(), imageView.getLayoutParams(), true);
        final int height = targetSize(imageView.getHeight(), imageView.getLayoutParams(), false);
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url, width, height);
                if (bitmap == null) {
                    return;
                }
                // LruCache synchronizes internally, so putting from the pool thread is allowed.
                cache.put(url, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the bitmap when the view has since been given another address or
                        // an empty one.
                        if (url.equals(requests.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private int targetSize(int measured, ViewGroup.LayoutParams params, boolean width) {
        // Prefers the measured size, then a positive layout size, then the screen size;
        // MATCH_PARENT and WRAP_CONTENT are negative, so an unmeasured view using either falls
        // back to the screen.
        if (measured > 0) {
            return measured;
        }
        int size = params == null ? 0 : (width ? params.width : params.height);
        return size > 0 ? size : (width ? metrics.widthPixels : metrics.heightPixels);
    }

    private static Bitmap load(String url, int width, int height) {
        try {
            // Remote images are buffered fully in memory because the bytes are decoded twice, once
            // for bounds and once for pixels.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                try {
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                    byte[] data = out.toByteArray();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(data, 0, data.length, options);
                    options.inSampleSize = sampleSize(options, width, height);
                    options.inJustDecodeBounds = false;
                    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
                } finally {
                    conn.disconnect();
                }
            }
            return decodeFile(url.startsWith("file://") ? url.substring(7) : url, width, height);
        } catch (Exception e) {
            // Any failure, including the 10-second connect or read timeout, yields null.
            return null;
        }
    }

    /**
     * 按目标大小缩小解码本地图片文件
     */
    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Largest power of two that keeps both sides at or above the target; 4000x3000 for 500x500
     * gives 4 (1000x750), because 8 would bring the height down to 375.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
