/*
 * Callback pair reporting a typed result on success or an error message on failure.
 */
package com.cyrimex.ViewUtils;

public interface IViewBase<T> {
    /**
     * 操作成功的回调
     */
    public void OnSuccess(T result);

    /**
     * 操作失败的回调
     */
    public void OnFailed(String errorMessage);
}
