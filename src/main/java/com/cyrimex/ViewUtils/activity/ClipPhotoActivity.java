/*
 * Lets the user crop a picture and returns the saved crop to the caller. The caller passes the
 * source image path under KEY_SET_PIC. onCreate sizes the crop frame from ScreenUtils' 16:9 scaled
 * width and loads the image into ClipImageLayout. Confirming clips the bitmap, saves it through
 * FileUtils and returns the saved path under KEY_GET_PIC with RESULT_CODE; cancelling just
 * finishes. Page timing is reported to MobclickAgent in onResume and onPause.
 */
package com.cyrimex.ViewUtils.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyrimex.ViewUtils.clipimage.ClipImageLayout;
import com.cyrimex.ViewUtils.util.FileUtils;
import com.cyrimex.ViewUtils.util.ScreenUtils;
import com.galrivel.me.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

@ContentView(R.layout.activity_clip_photo)
public class ClipPhotoActivity extends BaseActivity {
    public static final String KEY_GET_PIC = "data";
    public static final String KEY_SET_PIC = "URL";
    /**
     * Custom result code: callers must check for 2 rather than RESULT_OK.
     */
    public static final int RESULT_CODE = 2;

    @ViewInject(R.id.id_clipImageLayout)
    private ClipImageLayout mClipImageLayout;
    @ViewInject(R.id.btn_sure)
    private Button btn_sure;
    @ViewInject(R.id.btn_cancel)
    private Button btn_cancel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        String path = getIntent().getStringExtra(KEY_SET_PIC);
        // The frame height is set before the image is loaded.
        mClipImageLayout.setBorderHeight(ScreenUtils.getInstance().getScaleWidth16_9());
        mClipImageLayout.setClipImage(path);
    }

    /**
     * 保存裁剪后的图片
     * @param v
     */
    @OnClick(R.id.btn_sure)
    public void btn_sure_OnClick(View v)
    {
        Bitmap b = mClipImageLayout.clip();
        // The current time in milliseconds is used as the file name; the saved path is what gets
        // returned.
        String filePath = FileUtils.saveBitmap(b,System.currentTimeMillis()+"");
        // The bitmap is recycled right after saving, so it must not be used past this point.
        b.recycle();
        Intent intent = new Intent();
        intent.putExtra(KEY_GET_PIC,filePath);
        setResult(RESULT_CODE,intent);
        finish();
    }

    /**
     * 取消
     * @param v
     */
    @OnClick(R.id.btn_cancel)
    public void btn_cancel_OnClick(View v)
    {
        // No setResult call, so the caller receives the default RESULT_CANCELED with no data.
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("图片裁剪（ClipPhotoActivity）");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("图片裁剪（ClipPhotoActivity）");
        MobclickAgent.onResume(this);
    }
}
