/*
 * Display callbacks for a guide page: error text, loaded photos, the guide's avatar image and a
 * like indicator.
 */
package com.cyrimex.ViewUtils;

import android.graphics.drawable.Drawable;

public interface IView_TourGuideShow {
    public void error(String error);// 错误提示
    public void showPhotos(Drawable[] photos);// 加载图片
    public void showGravatar(Drawable gravatar);// 导游头像
    public void showSupport();// 点赞
}
