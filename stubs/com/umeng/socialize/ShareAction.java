// Stand-in for Umeng share (com.umeng.socialize.ShareAction): keeps what it is given, records the
// last share in lastContent/lastPlatform, and reports every share as cancelled (no platform is
// reached), on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ShareAction {

    /** the content and platform of the last share board opened or share sent */
    public static ShareContent lastContent;
    public static SHARE_MEDIA lastPlatform;

    private final Activity activity;
    private SHARE_MEDIA[] displayList;
    private UMShareListener[] listenerList;
    private ShareContent[] contentList;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private ShareContent shareContent;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setListenerList(UMShareListener... list) {
        listenerList = list;
        return this;
    }

    public ShareAction setContentList(ShareContent... list) {
        contentList = list;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        callback = listener;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        shareContent = content;
        return this;
    }

    /** opens the share board; the board is closed without a choice */
    public void open() {
        lastContent = contentList != null && contentList.length > 0 ? contentList[0] : null;
        lastPlatform = null;
        cancelled(listenerList, null);
    }

    public void share() {
        lastContent = shareContent;
        lastPlatform = platform;
        cancelled(new UMShareListener[]{callback}, platform);
    }

    private static void cancelled(final UMShareListener[] listeners, final SHARE_MEDIA platform) {
        if (listeners == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UMShareListener l : listeners) {
                    if (l != null) {
                        l.onCancel(platform);
                    }
                }
            }
        });
    }
}
