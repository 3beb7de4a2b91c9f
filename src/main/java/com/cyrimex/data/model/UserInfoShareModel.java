package com.cyrimex.data.model;

/**
 * 用户分享信息
 */
public class UserInfoShareModel {

    private String shareDesc;
    private String shareImgPath;
    private String shareTitle;
    private String shareUrl;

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
