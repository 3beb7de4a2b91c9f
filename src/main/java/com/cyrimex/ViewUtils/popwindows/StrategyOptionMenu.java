/*
 * Provides a drop-down menu with four actions: edit, save, send and preview. One shared click
 * listener forwards each button to an OptionListener when one is set. Every click, including one
 * on the view with id parent, then dismisses the menu and clears its animation. showAsDropDown
 * hides any open soft keyboard and starts the enter animation before showing the menu under the
 * anchor.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.galrivel.me.R;

public class StrategyOptionMenu extends PopupWindow {
	
	public StrategyOptionMenu(Context context){
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.menu_strategy, null);
		ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btn_edit = (Button) view.findViewById(R.id.btn_edit);
		Button btn_save = (Button) view.findViewById(R.id.btn_save);
		Button btn_send = (Button) view.findViewById(R.id.btn_send);
		Button btn_preview = (Button) view.findViewById(R.id.btn_preview);
		// All five views share one listener, which tells them apart by id.
		parent.setOnClickListener(listener);
		btn_edit.setOnClickListener(listener);
		btn_save.setOnClickListener(listener);
		btn_send.setOnClickListener(listener);
		btn_preview.setOnClickListener(listener);
	}

	private LinearLayout ll_popup;
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_edit:
				if (optionListener!=null) {
					optionListener.OnEdit();
				}
				break;
				
			case R.id.btn_save:
				if (optionListener!=null) {
					optionListener.OnSave();
				}
				break;

			case R.id.btn_send:
				if (optionListener!=null) {
					optionListener.OnSend();
				}
				break;
				
			case R.id.btn_preview:
				if (optionListener!=null) {
					optionListener.OnPreview();
				}
				break;
				
			default:
				break;
			}
			// Runs for every id, so any click closes the menu, whether or not a listener is set.
			dismiss();
			ll_popup.clearAnimation();	
		}
	};
	
	OptionListener optionListener;
	Context context;
	public void setOptionListener(OptionListener listener){
		this.optionListener = listener;
	}
	
	/**
	 * The context must be an Activity, because its window is used here. peekDecorView returns null
	 * before the decor view exists, and in that case the keyboard step is skipped.
	 */
	@Override
	public void showAsDropDown(View anchor) {
		
		View currentFocus = ((Activity) context).getWindow().peekDecorView();
		if (currentFocus!=null) {
			InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        // Closes the soft keyboard through the decor view's window token, so it does not cover
	        // the menu.
	        inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.popup_enter));
		super.showAsDropDown(anchor);
	}
	
	public interface OptionListener{
		void OnEdit();
		void OnSave();
		void OnSend();
		void OnPreview();
	}
}
