/*
 * Provides a small popup of photo actions: preview, delete, or cancel by tapping the view with id
 * parent. It reports the choice to an OnPhotoOptionListener. Each click calls the listener, sets
 * closedByClick and dismisses. The dismiss listener uses that flag to tell a click from any other
 * dismissal, such as an outside touch. Only those other dismissals report OnCancel from there.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cyrimex.ViewUtils.util.DensityUtils;
import com.galrivel.me.R;

public class PhotoOptionPopWindow extends PopupWindow {
	
	@SuppressWarnings("deprecation")
	public PhotoOptionPopWindow(Context context){
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_photo_option, null);
		ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
		// A fixed size of 95 by 100 dp, converted to pixels for the device density.
		this.setWidth(DensityUtils.dip2px(context, 95));
		this.setHeight(DensityUtils.dip2px(context, 100));
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_preview = (Button) view.findViewById(R.id.btn_preview);
		Button btn_delete = (Button) view.findViewById(R.id.btn_delete);
		
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// closedByClick is set only when a listener exists. With no listener, there is
				// nothing to report on dismissal anyway.
				if (optionListener!=null) {
					optionListener.OnCancel();
					// The parent tap already reported OnCancel, and the flag keeps onDismiss from
					// reporting it a second time.
					closedByClick = true;
				}
				PhotoOptionPopWindow.this.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn_preview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (optionListener!=null) {
					optionListener.OnPreview();
					closedByClick = true;
				}
				PhotoOptionPopWindow.this.dismiss();
				ll_popup.clearAnimation();
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (optionListener!=null) {
					optionListener.OnDelete();
					closedByClick = true;
				}
				PhotoOptionPopWindow.this.dismiss();
				ll_popup.clearAnimation();
			}
		});

		// 当窗口被关闭
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Reached on any dismissal. OnCancel is reported here only when closedByClick is
				// false.
				if (!closedByClick) {
					//如果不是由点击事件引起的窗口关闭
					if (optionListener!=null) {
						optionListener.OnCancel();
					}
				}
			}
		});
	}

	private LinearLayout ll_popup;
	
	OnPhotoOptionListener optionListener =null;
	
	Context context;
	
	boolean closedByClick = false;
	
	public void setOptionListener(OnPhotoOptionListener listener){
		this.optionListener = listener;
	}
	
	/**
	 * Places the popup's top-left corner at the anchor's screen position, shifted right and down
	 * by half the anchor's height. For an anchor at (100, 400) with height 60, the popup appears
	 * at (130, 430).
	 */
	public void showDropDown(View parent){
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		this.showAtLocation(parent, Gravity.NO_GRAVITY, location[0]+parent.getHeight()/2, location[1]+parent.getHeight()/2);
	}

	public interface OnPhotoOptionListener{
		void OnPreview();
		void OnDelete();
		void OnCancel();
	}
}
