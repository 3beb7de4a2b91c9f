/*
 * Shows one picture in a viewer. A non-empty "gravatar" extra takes precedence. It shows a toast
 * containing that string and displays the bundled drawable s2, and a tap closes the screen.
 * Otherwise the "imgUrl" extra, when present, is loaded from the network through
 * BitmapNetworkDisplay; with neither extra nothing is displayed. onResume and onPause report page
 * start and end to the analytics agent.
 */
package com.cyrimex.ViewUtils.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.zoom.PhotoView;
import com.galrivel.me.R;
import com.umeng.analytics.MobclickAgent;

public class PictureViewer extends Activity {

	PhotoView imgView;
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_viewer);
		imgView = new PhotoView(this);
		addContentView(imgView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Intent intent = getIntent();
		String imageString=intent.getStringExtra("gravatar");
		if (!TextUtils.isEmpty(imageString)) {
			Toast.makeText(this, String.format("头像：%s", imageString), Toast.LENGTH_LONG).show();
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.s2);
			imgView.setImageBitmap(bitmap);
			// Tap-to-close is only attached in the gravatar branch; a network-loaded image has no
			// click handler here.
			imgView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}else {
			imageString=intent.getStringExtra("imgUrl");
			if (!TextUtils.isEmpty(imageString)) {
				BitmapNetworkDisplay.getInstance(PictureViewer.this).display(imgView, imageString);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// This page name must match the one in onResume so start and end events pair up.
		MobclickAgent.onPageEnd("照片浏览（PictureViewer）");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("照片浏览（PictureViewer）");
		MobclickAgent.onResume(this);
	}
}
