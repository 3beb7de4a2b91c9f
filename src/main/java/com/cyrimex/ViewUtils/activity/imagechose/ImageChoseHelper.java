/*
 * Holds a Context, and run starts ImageFileActivity from it with a plain Intent that carries no
 * extras.
 */
package com.cyrimex.ViewUtils.activity.imagechose;

import android.content.Context;
import android.content.Intent;

public class ImageChoseHelper {
    Context context;
    public ImageChoseHelper(Context context){
        this.context=context;
    }

    /**
     * 运行图片选择器
     */
    public void run(){
        Intent intent=new Intent(context, ImageFileActivity.class);
        context.startActivity(intent);
    }
}
