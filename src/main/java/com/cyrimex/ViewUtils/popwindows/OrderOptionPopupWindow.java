/*
 * Shows a small drop-down menu under an anchor view with send and preview entries, reporting each
 * choice to an optional listener. Opening the menu hides the soft keyboard first and plays an
 * enter animation on the inner layout. Any click, on an entry or on the surrounding area,
 * dismisses the menu after the listener call.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galrivel.me.R;

/**
 * 订单编辑的选项菜单：发送订单、预览
 */
public class OrderOptionPopupWindow extends PopupWindow {

	public OrderOptionPopupWindow(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_order_option, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		// listener is declared below the constructor, but field initializers run before the
		// constructor body, so it is already non-null here.
		view.findViewById(R.id.parent).setOnClickListener(listener);
		view.findViewById(R.id.btn_send).setOnClickListener(listener);
		view.findViewById(R.id.btn_preview).setOnClickListener(listener);
	}

	private LinearLayout ll_popup;

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks on the parent area fall to default, so they only close the menu and call
			// neither listener method.
			switch (v.getId()) {
			case R.id.btn_send:
				if (optionListener != null) {
					optionListener.OnSender();
				}
				break;

			case R.id.btn_preview:
				if (optionListener != null) {
					optionListener.OnPreview();
				}
				break;

			default:
				break;
			}
			dismiss();
			// Clearing the animation after dismiss leaves the layout without a running animation,
			// so the next showAsDropDown starts the enter animation from scratch.
			ll_popup.clearAnimation();
		}
	};

	OnOrderOptionListener optionListener;
	Context context;

	public void setOptionListener(OnOrderOptionListener listener) {
		this.optionListener = listener;
	}

	@Override
	public void showAsDropDown(View anchor) {
		// Context is cast to Activity, so this popup needs an Activity context. peekDecorView
		// returns null while the window has no decor yet, and then the keyboard step is skipped.
		View currentFocus = ((Activity) context).getWindow().peekDecorView();
		if (currentFocus != null) {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		// The animation is started before super shows the window, so the menu appears already
		// animating.
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.popup_enter));
		super.showAsDropDown(anchor);
	}

	public interface OnOrderOptionListener {
		void OnSender();

		void OnPreview();
	}
}
