/*
 * Shares content through the Umeng share SDK, either by opening a board for QQ, QZONE, WEIXIN,
 * WEIXIN_CIRCLE and SINA or by sharing straight to one platform. getInstance must run first: it
 * stores the caller as the static context and rebuilds the static board action, which
 * setShareContent then fills and opens. Every share reports to one listener that toasts success,
 * failure or cancellation using the stored context.
 */
package com.cyrimex.rong;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.ShareBoardlistener;

public class ContentShare {

    /**
     * Replaced on each getInstance call; every share casts it to Activity, so it must hold an
     * Activity.
     */
    static Context context;

    /**
     * The argument is not stored; the static context field holds it instead.
     */
    private ContentShare(Context context){}

    /**
     * Created once and reused; only context and shareAction change between calls.
     */
    static ContentShare instance;

    /**
     * Null until getInstance runs, so calling setShareContent earlier throws NullPointerException.
     */
    private static ShareAction shareAction = null;

    private static ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

        }
    };

    /**
     * Used by board and direct shares alike; its toasts use whichever context the latest
     * getInstance stored.
     */
    private static UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(context, "分享被主动取消", Toast.LENGTH_SHORT).show();
        }
    };

    public static ContentShare getInstance(Context c){
        // Clears the share SDK's Log.LOG flag on every call.
        Log.LOG = false;
        context = c;
        if(instance == null){
            instance = new ContentShare(c);
        }
        // Rebuilt on every call, even when the instance already exists, so the board is tied to
        // the latest c; a c that is not an Activity makes this cast throw ClassCastException.
        shareAction = new ShareAction((Activity) c)
                .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                        , SHARE_MEDIA.SINA)
                .setListenerList(umShareListener);
        return instance;
    }

    /**
     * img is a drawable resource id used as the share image. The board's click callback makes each
     * pick build a new single-platform ShareAction with the same content and listener, and open()
     * shows the board.
     */
    public void setShareContent(String shareContent, String title, String shareUrl, int img){
        UMImage image = new UMImage(context, img);
        final ShareContent content = new ShareContent();
        content.mMedia = image;
        content.mTargetUrl = shareUrl;
        content.mText = shareContent;
        content.mTitle = title;

        shareAction.setContentList(content)
                .setListenerList(umShareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The local shareAction declared in the WEIXIN branch stays in scope for
                        // the later cases and shadows the static field, so the board action itself
                        // is never replaced here.
                        switch (share_media) {
                            case QQ:
                            case QZONE:
                            case WEIXIN:
                                ShareAction shareAction = new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener);
                                shareAction.setShareContent(content).share();
                                break;
                            case WEIXIN_CIRCLE:
                                // WEIXIN_CIRCLE is shared with the text in place of the title; the
                                // change is written into the captured content object.
                                content.mTitle = content.mText;
                                shareAction = new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener);
                                shareAction.setShareContent(content).share();
                                break;
                            case SINA:
                                shareAction = new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener);
                                shareAction.setShareContent(content).share();
                                break;
                            default:
                                break;
                        }
                    }
                }).open();
    }


    /**
     * Same flow as the resource-id overload, but the image is loaded from imgUrl.
     */
    public void setShareContent(String shareContent, String title, String shareUrl, String imgUrl){
        UMImage image = new UMImage(context, imgUrl);
        ShareContent content = new ShareContent();
        content.mMedia = image;
        content.mTargetUrl = shareUrl;
        content.mText = shareContent;
        content.mTitle = title;

        shareAction.setContentList(content)
                .setListenerList(umShareListener)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        switch (share_media) {
                            case QQ:
                            case QZONE:
                            case WEIXIN:
                                ShareAction shareAction = new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener);
                                shareAction.setShareContent(content).share();
                                break;
                            case WEIXIN_CIRCLE:
                                // As above, this rewrites the title on the captured content
                                // object.
                                content.mTitle = content.mText;
                                shareAction = new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener);
                                shareAction.setShareContent(content).share();
                                break;
                            case SINA:
                                shareAction = new ShareAction((Activity) context).setPlatform(share_media).setCallback(umShareListener);
                                shareAction.setShareContent(content).share();
                                break;
                            default:
                                break;
                        }
                    }
                }).open();
    }

    /**
     * Shares straight to QQ without the board; needs a prior getInstance so context holds an
     * Activity.
     */
    public void shareToQQ(ShareContent content){
        ShareAction shareAction = new ShareAction((Activity)this.context).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener);
        shareAction.setShareContent(content).share();
    }

    /**
     * Same direct flow as shareToQQ, targeting QZONE.
     */
    public void shareToQQZone(ShareContent content){
        ShareAction shareAction = new ShareAction((Activity)this.context).setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(umShareListener);
        shareAction.setShareContent(content).share();
    }

    /**
     * Same direct flow, targeting WEIXIN.
     */
    public void shareToWeiXin(ShareContent content){
        ShareAction shareAction = new ShareAction((Activity)this.context).setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(umShareListener);
        shareAction.setShareContent(content).share();
    }

    /**
     * Same direct flow, targeting WEIXIN_CIRCLE; unlike the board path, the title is not replaced.
     */
    public void shareToWeiXinCircle(ShareContent content){
        ShareAction shareAction = new ShareAction((Activity)this.context).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(umShareListener);
        shareAction.setShareContent(content).share();
    }

    /**
     * Same direct flow for SINA; shareAction and the board callbacks are not touched.
     */
    public void shareToSinaWeibo(ShareContent content){
        ShareAction shareAction = new ShareAction((Activity)this.context).setPlatform(SHARE_MEDIA.SINA)
                .setCallback(umShareListener);
        shareAction.setShareContent(content).share();

    }
}
