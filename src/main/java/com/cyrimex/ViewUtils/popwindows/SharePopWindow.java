/*
 * Shows a full-screen dimmed popup holding a ShareView, with the share data passed straight
 * through to that view. Clicking the backdrop or the cancel button only dismisses the popup; the
 * share targets themselves are handled inside ShareView.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.cyrimex.ViewUtils.myControl.ShareView;
import com.galrivel.me.R;

/**
 * 底部弹出的分享平台（ShareView：QQ、QQ空间、微信、朋友圈、新浪微博）
 */
public class SharePopWindow extends PopupWindow {
	ShareView sv_share;

	public SharePopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.pop_share_platform, null);
		sv_share = (ShareView) view.findViewById(R.id.sv_share);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// One listener serves both the backdrop and the cancel button, since both only close the
		// popup.
		View.OnClickListener dismissListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		view.findViewById(R.id.parent).setOnClickListener(dismissListener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(dismissListener);
	}

	/**
	 * Delegates unchanged to the ShareView; call it before showing so the targets get current
	 * data.
	 */
	public void setShareContent(String shareContent, String title, String targetUrl, String imgUrl) {
		sv_share.setShareContent(shareContent, title, targetUrl, imgUrl);
	}

	public void showAtLocation(View parent) {
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
}
