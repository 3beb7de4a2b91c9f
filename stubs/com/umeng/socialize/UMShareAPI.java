// Stand-in for Umeng share (com.umeng.socialize.UMShareAPI): takes the result that a share
// platform returns to the activity; the stand-in's shares return none.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
