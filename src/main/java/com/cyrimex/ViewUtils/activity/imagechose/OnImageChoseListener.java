/*
 * Callback interface whose one method signals that image selection is finished.
 */
package com.cyrimex.ViewUtils.activity.imagechose;

public interface OnImageChoseListener {
    /**
     * 图片选择完成事件（业务代码进入此事件，开始调用资源）
     */
    void OnImageChoseOver();
}
