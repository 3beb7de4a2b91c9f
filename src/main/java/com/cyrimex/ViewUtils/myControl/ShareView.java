/*
 * Shows a white share panel with five tappable rows for QQ, QQ Zone, WeChat, WeChat Moments and
 * Sina Weibo. Each row sends the same stored ShareContent to the matching ContentShare method.
 * Callers must call one of the setShareContent overloads before any row is tapped; until then a
 * tap only shows a toast. Both overloads build the content the same way and differ only in the
 * type of image source they accept.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cyrimex.rong.ContentShare;
import com.galrivel.me.R;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMImage;

public class ShareView extends LinearLayout {
	/**
	 * The five rows are looked up in init after inflation, and all of them share clickListener.
	 */
	RelativeLayout  rl_qq,rl_qqzone,rl_weichat,rl_wxcircle,rl_sina;
	Context context;
	/**
	 * Stays null until setShareContent runs; clickListener checks it before sharing.
	 */
	ShareContent content;
	public ShareView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context,attrs);
	}

	public ShareView(Context context) {
		super(context);
		init(context,null);
	}
	public void init(Context context, AttributeSet attrs){
		this.context = context;
		this.setBackgroundColor(getResources().getColor(R.color.white));
		// attachToRoot is true, so the layout's rows become children of this view, and
		// findViewById on this view finds them right after.
		LayoutInflater.from(context).inflate(R.layout.view_share, this, true);
		rl_qq = (RelativeLayout) findViewById(R.id.rl_qq);
		rl_qqzone = (RelativeLayout) findViewById(R.id.rl_qqzone);
		rl_weichat = (RelativeLayout) findViewById(R.id.rl_weichat);
		rl_wxcircle = (RelativeLayout) findViewById(R.id.rl_wxcircle);
		rl_sina= (RelativeLayout) findViewById(R.id.rl_sina);
		rl_qq.setOnClickListener(clickListener);
		rl_qqzone.setOnClickListener(clickListener);
		rl_weichat.setOnClickListener(clickListener);
		rl_wxcircle.setOnClickListener(clickListener);
		rl_sina.setOnClickListener(clickListener);
	}
	/**
	 * Picks the share target from the clicked row's id. ContentShare.getInstance is called on each
	 * click with this view's context.
	 */
	View.OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// A tap before any setShareContent call does not share; it only shows a short toast
			// asking for content.
			if (content == null) {
				Toast.makeText(context, "请设置要分享的内容", Toast.LENGTH_SHORT).show();
			}else{
			
				switch (v.getId()) {
				case R.id.rl_qq:
					ContentShare.getInstance(context).shareToQQ(content);
					break;
				case R.id.rl_qqzone:
					ContentShare.getInstance(context).shareToQQZone(content);
					break;
				case R.id.rl_weichat:
					ContentShare.getInstance(context).shareToWeiXin(content);
					break;
				case R.id.rl_wxcircle:
					ContentShare.getInstance(context).shareToWeiXinCircle(content);
					break;
				case R.id.rl_sina:
					ContentShare.getInstance(context).shareToSinaWeibo(content);
					break;
	
				default:
					break;
				}
		}
		}
	};
	/**
	 * Each call replaces content with a new object, so later taps share only the latest values.
	 * This overload builds the UMImage from a String.
	 */
	public void setShareContent(String shareContent,String title,String targetUrl,String localImg){
		UMImage image = new UMImage(context, localImg);
		content = new ShareContent();
		content.mMedia = image;
		content.mTargetUrl = targetUrl;
		content.mText = shareContent;
		content.mTitle = title;
	}
	/**
	 * Same as the String overload, but the UMImage is built from an int value.
	 */
	public void setShareContent(String shareContent,String title,String targetUrl,int localImg){
		UMImage image = new UMImage(context, localImg);
		content = new ShareContent();
		content.mMedia = image;
		content.mTargetUrl = targetUrl;
		content.mText = shareContent;
		content.mTitle = title;
	}
}
