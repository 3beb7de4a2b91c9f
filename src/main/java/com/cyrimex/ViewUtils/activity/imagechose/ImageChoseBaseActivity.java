/*
 * Base activity for the image picker screens: finishAll finishes every activity in
 * PublicWay.activityList, empties that list, then finishes itself.
 */
package com.cyrimex.ViewUtils.activity.imagechose;

import android.app.Activity;

import com.cyrimex.ViewUtils.util.PublicWay;

public abstract class ImageChoseBaseActivity extends Activity {

    public void finishAll(){
        for (int i = 0; i < PublicWay.activityList.size(); i++) {
            PublicWay.activityList.get(i).finish();
        }
        PublicWay.activityList.clear();
        super.finish();
    }
}
