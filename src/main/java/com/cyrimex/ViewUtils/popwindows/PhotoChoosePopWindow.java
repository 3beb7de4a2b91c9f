/*
 * Shows a dimmed bottom sheet offering camera, album or cancel, and reports exactly one outcome
 * per showing to an optional listener. The click handler records in chosen whether camera or album
 * was picked before dismissing. The dismiss listener then reports OnCancel for every other way of
 * closing: the cancel button, the backdrop or the back key. showAtLocation resets chosen each time
 * the sheet opens.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrivel.me.R;

/**
 * 底部弹出的图片来源选择：拍照、相册、取消
 */
public class PhotoChoosePopWindow extends PopupWindow {

	public PhotoChoosePopWindow(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_image_chose, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		view.findViewById(R.id.parent).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_camera).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(listener);
		view.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(listener);
		// 不是选了拍照或相册而关闭的（取消、点空白处、返回键），都算取消
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// PopupWindow calls this listener from inside dismiss(), so chosen must already be
				// set when dismiss runs.
				ll_popup.clearAnimation();
				if (!chosen && optionListener != null) {
					optionListener.OnCancel();
				}
			}
		});
	}

	private LinearLayout ll_popup;

	Context context;

	OnChooseOptionListener optionListener = null;

	/**
	 * True only between a camera or album click and the next showing; it suppresses OnCancel for
	 * that dismissal.
	 */
	boolean chosen = false;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			// This assignment comes before dismiss() on purpose: reversing the order would report
			// OnCancel before OnCamera or OnAlbum.
			chosen = id == R.id.item_popupwindows_camera || id == R.id.item_popupwindows_Photo;
			dismiss();
			if (optionListener == null) {
				return;
			}
			// The camera or album callback runs after the popup has closed; cancel and backdrop
			// clicks need nothing here because onDismiss already reported them.
			if (id == R.id.item_popupwindows_camera) {
				optionListener.OnCamera();
			} else if (id == R.id.item_popupwindows_Photo) {
				optionListener.OnAlbum();
			}
		}
	};

	public void setOnChooseOptionListener(OnChooseOptionListener listener) {
		this.optionListener = listener;
	}

	/**
	 * 在parent所在窗口的底部弹出
	 */
	public void showAtLocation(View parent) {
		// Routes through the overridden four-argument method below, so the chosen reset and the
		// animation still apply.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// Without this reset, a sheet closed by a choice and shown again would never report
		// OnCancel.
		chosen = false;
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context, R.anim.popup_enter));
		super.showAtLocation(parent, gravity, x, y);
	}

	public interface OnChooseOptionListener {
		void OnCamera();

		void OnAlbum();

		void OnCancel();
	}
}
