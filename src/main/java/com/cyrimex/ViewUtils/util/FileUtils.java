/*
 * Keeps images in an images folder under the app cache dir from AppContext. saveBitmap creates the
 * folder on demand and deleteDir can remove it, so the two can be called in either order.
 */
package com.cyrimex.ViewUtils.util;

import android.graphics.Bitmap;

import com.cyrimex.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片缓存目录中的文件操作
 */
public class FileUtils {

    /**
     * 图片缓存目录（以 "/" 结尾）
     */
    public static String getCacheDir() {
        return AppContext.getInstance().getCacheDir().getAbsolutePath() + "/images/";
    }

    public static boolean isFileExist(String path) {
        // Returns false for a null path instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * 把图片以 JPEG 保存到缓存目录，返回文件路径
     */
    public static String saveBitmap(Bitmap bitmap, String name) {
        File dir = new File(getCacheDir());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name + ".jpg");
        FileOutputStream out = null;
        try {
            // Opening the stream replaces any existing file with the same name.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned whether or not the write succeeded; errors are only printed.
        return file.getAbsolutePath();
    }

    public static void delFile(String path) {
        if (isFileExist(path)) {
            new File(path).delete();
        }
    }

    /**
     * 删除目录及其中的文件，path 为 null 时删除缓存目录
     */
    public static void deleteDir(String path) {
        deleteFile(new File(path == null ? getCacheDir() : path));
    }

    /**
     * Depth-first, because File.delete removes only empty directories; listFiles returns null for
     * a plain file, which is then deleted directly.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
