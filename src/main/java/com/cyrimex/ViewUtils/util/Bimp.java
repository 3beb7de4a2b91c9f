/*
 * Static picker state shared by every screen: the selected ImageItem list and max, which
 * clearImageItems resets together.
 */
package com.cyrimex.ViewUtils.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器的已选图片（各页面共用）
 */
public class Bimp {
    public static int max = 0;

    public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

    /**
     * 清空已选图片
     */
    public static void clearImageItems() {
        tempSelectBitmap.clear();
        max = 0;
    }
}
