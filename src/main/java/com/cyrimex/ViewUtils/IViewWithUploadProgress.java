package com.cyrimex.ViewUtils;

public interface IViewWithUploadProgress<T> {
    /**
     * 操作成功的回调
     */
    public void OnSuccess(T result);

    /**
     * 操作失败的回调
     */
    public void OnFailed(String errorMessage);

    /**
     * 进度条
     * @param current
     * @param total
     */
    public void OnProgress(long current,long total);
}
