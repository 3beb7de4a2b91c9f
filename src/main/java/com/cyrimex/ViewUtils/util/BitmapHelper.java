/*
 * Writes a JPEG copy into the image cache through FileUtils.saveBitmap, first downsampling from
 * srcPath when no bitmap is given.
 */
package com.cyrimex.ViewUtils.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片压缩
 */
public class BitmapHelper {

    /**
     * 把图片缩小到不超过 maxWidth x maxHeight，以 JPEG 保存到缓存目录，返回新文件路径
     *
     * @param bitmap  要压缩的图片，为 null 时从 srcPath 读取
     * @param srcPath 原图路径
     */
    public static String compressBitmap(Bitmap bitmap, String srcPath, int maxWidth, int maxHeight) {
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, options);
            int sample = 1;
            // Doubles the power-of-two sample until both sides fit; 4000x3000 into 1000x1000 stops
            // at 4, giving 1000x750; a limit of zero or less keeps 1.
            while (maxWidth > 0 && maxHeight > 0
                    && (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight)) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(srcPath, options);
            if (bitmap == null) {
                // If decoding fails, the original path comes back and nothing is written.
                return srcPath;
            }
        }
        // A bitmap passed in is saved as is, without scaling; the current time in millis names the
        // file.
        return FileUtils.saveBitmap(bitmap, "compress_" + System.currentTimeMillis());
    }
}
