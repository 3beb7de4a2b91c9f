// Stand-in for Umeng share (com.umeng.socialize.weixin.view.WXCallbackActivity): the screen that
// WeChat returns to after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
