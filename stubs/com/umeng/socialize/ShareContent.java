// Stand-in for Umeng share (com.umeng.socialize.ShareContent): what is shared.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public UMImage mMedia;
    public String mTargetUrl;
    public String mText;
    public String mTitle;
}
