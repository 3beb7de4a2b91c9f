/*
 * Holds the description, image path, title and address for sharing a user's info, as plain strings
 * with no checks; fields left unset read as null.
 */
package com.cyrimex.data.model;

/**
 * 用户分享信息
 */
public class UserInfoShareModel {

    private String shareDesc;
    private String shareImgPath;
    private String shareTitle;
    private String shareUrl;

    public String getShareDesc() {
        return shareDesc;
    }

    public String getShareImgPath() {
        return shareImgPath;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public void setShareImgPath(String shareImgPath) {
        this.shareImgPath = shareImgPath;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
