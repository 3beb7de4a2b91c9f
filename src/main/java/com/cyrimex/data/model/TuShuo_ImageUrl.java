/*
 * Pair of full-size and thumbnail addresses for one photo; TravelModel parcels them in that order.
 */
package com.cyrimex.data.model;

/**
 * 图说图片：大图和缩略图地址
 */
public class TuShuo_ImageUrl {

    private String imageUrl;
    private String thumbUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
