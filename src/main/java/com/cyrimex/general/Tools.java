/*
 * Answers whether external storage is mounted with read/write access; a read-only mount or any
 * other state returns false.
 */
package com.cyrimex.general;

import android.os.Environment;

/**
 * 存储SDcard上的帮助类
 */
public class Tools {
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }
}
