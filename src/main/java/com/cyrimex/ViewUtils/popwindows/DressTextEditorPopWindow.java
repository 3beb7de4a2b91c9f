/*
 * Provides a bottom popup for editing a single text value. It opens with an animation and the soft
 * keyboard, and hands the text to an OnSureListener when confirmed. setTitle and setDefaultContent
 * fill the popup before it is shown. Any click on cancel, confirm or the view with id parent
 * closes it.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrivel.me.R;

/**
 * @Description: 文字编辑弹窗
 */
public class DressTextEditorPopWindow extends PopupWindow {
	
	/**
	 * The listener fields are initialised before this constructor body runs, even though they are
	 * declared further down. So the click listener is non-null when it is attached here.
	 */
	@SuppressWarnings("deprecation")
	public DressTextEditorPopWindow(Context context){
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_user_text_dress_editor, null);
		ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		parent = (RelativeLayout) view.findViewById(R.id.parent);
		txt_content = (EditText) view.findViewById(R.id.txt_content);
		tv_popTitle = (TextView) view.findViewById(R.id.tv_popTitle);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_sure = (TextView) view.findViewById(R.id.tv_sure);
		tv_sure.setOnClickListener(listener);
		tv_cancel.setOnClickListener(listener);
		parent.setOnClickListener(listener);
		
		// This key listener returns false, so it never consumes a key, and key handling continues
		// as if it were not there.
		txt_content.setOnKeyListener(keyListener);

		// Dismissal triggers no extra work.
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}

	public void setTitle(String title){
		tv_popTitle.setText(title);
	}
	
	public void setDefaultContent(String content){
		txt_content.setText(content);
	}
	private LinearLayout ll_popup;
	private OnSureListener sureListener;
	private EditText txt_content;
	private Context context;
	private RelativeLayout parent;
	private TextView tv_popTitle;
	
	/**
	 * Returning false leaves every key event to the EditText's normal handling.
	 */
	View.OnKeyListener keyListener = new View.OnKeyListener() {  

	    @Override  

	    public boolean onKey(View v, int keyCode, KeyEvent event) {  

	        return false;  

	    }  

	};
	
	View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				DressTextEditorPopWindow.this.dismiss();
				break;
				
			// Passes the raw, untrimmed text and then empties the field, so the next opening
			// starts blank unless setDefaultContent is called again.
			case R.id.tv_sure:
				sureListener.OnSure(txt_content.getText().toString());
				txt_content.setText("");
				break;

			case R.id.parent:
				DressTextEditorPopWindow.this.dismiss();
				break;

			default:
				break;
			}
			// Runs after every case, so each click closes the popup.
			DressTextEditorPopWindow.this.dismiss();
			ll_popup.clearAnimation();
		}
	};
	
	/**
	 * Always places the popup at the bottom of the parent's window. It animates the panel, then
	 * focuses the field and toggles the soft keyboard open.
	 */
	public void showAtLocation(View parent) {
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.activity_translate_in));
		super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		txt_content.requestFocus();
		txt_content.setFocusable(true);
		InputMethodManager imm = (InputMethodManager)txt_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void setOnSureListener(OnSureListener listener){
		sureListener = listener;
	}
	
	public interface OnSureListener{
		void OnSure(String content);
	}
}
