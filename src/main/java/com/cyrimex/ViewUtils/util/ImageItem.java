/*
 * Mutable record for one picked image, held in Bimp's shared list; the bitmap field keeps its
 * pixels in memory for as long as the item is referenced.
 */
package com.cyrimex.ViewUtils.util;

import android.graphics.Bitmap;

/**
 * 选择的一张图片：原图路径、缩略图路径、位图、是否选中
 */
public class ImageItem {
    private String imagePath;
    private String thumbnailPath;
    /**
     * May stay null when only paths are set.
     */
    private Bitmap bitmap;
    /**
     * Starts unselected; only setSelected changes it.
     */
    private boolean isSelected = false;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
