/*
 * Manages a bottom comment-input popup built around a composed PopupWindow. windowPop shows it,
 * opens the keyboard and remembers a caller tag. On submit, the trimmed text is checked first: if
 * it is blank, a toast is shown. If no user token is set, the login activity is started. Otherwise
 * the text and tag go to the OnSendListener, and then the input and tag are cleared. Each
 * dismissal also clears the panel animation.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.galrivel.me.R;

/**
 * @Description: 评论弹窗
 */
public class DiscussPopWindow{
	
	public DiscussPopWindow(Context context){
		super();		
		this.context = context;
		initPopWindow();
	}
	
	/**
	 * Receives the trimmed comment and the tag that was passed to windowPop.
	 */
	public interface  OnSendListener{

		public void Send(String discussText,String tag);
	}	
	
	PopupWindow discussPopWindow;
	
	TextView tv_title;
	TextView tv_newDiscuss;
	private LinearLayout ll_popup;
	
	private OnSendListener sendListener;

	Context context;
	
	/**
	 * Set by windowPop and reset to an empty string after a successful send.
	 */
	String tag;
	
	public void initPopWindow(){			
			discussPopWindow = new PopupWindow();
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_discuss, null);
			ll_popup = (LinearLayout)view.findViewById(R.id.ll_popup);
			RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			discussPopWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
			discussPopWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// A background drawable is set so that the outside-touch setting can dismiss the
			// popup.
			discussPopWindow.setBackgroundDrawable(new BitmapDrawable());
			discussPopWindow.setFocusable(true);
			discussPopWindow.setOutsideTouchable(true);
			discussPopWindow.setContentView(view);
			tv_newDiscuss = (EditText) view.findViewById(R.id.tv_newDiscuss);
			View btn_submit = view
					.findViewById(R.id.btn_submit);
			btn_submit.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (TextUtils.isEmpty(tv_newDiscuss.getText().toString().trim())) {
						Toast.makeText(context, "您还没填您想说的内容呢~", Toast.LENGTH_LONG).show();
						
					}
					else if (TextUtils.isEmpty(AppContext.getInstance().getUser_token())) {
						Intent intent = new Intent(context,LoginActivity.class);
						context.startActivity(intent);
						discussPopWindow.dismiss();
						ll_popup.clearAnimation();
					}					
					else {
						// Without a listener, the submit leaves the text and the popup as they
						// are.
						if (sendListener != null) {
							
							sendListener.Send(tv_newDiscuss.getText().toString().trim(),tag);
							tv_newDiscuss.setText("");
							tag = "";
							discussPopWindow.dismiss();
							ll_popup.clearAnimation();
							}
						}
				}
			});

			// Tapping the view with id parent closes the popup without sending.
			parent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					discussPopWindow.dismiss();
					ll_popup.clearAnimation();
				}
			});
	}
	
	public void setTitle(String title){
		tv_title.setText(title);
	}
	
	/**
	 * The context must be an Activity, since its decor view is used as the anchor. The animation
	 * starts before showing, and the tag is stored last.
	 */
	public void windowPop(String tag){		
		ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.activity_translate_in));
		discussPopWindow.showAtLocation(((Activity) context).getWindow()
				.getDecorView(), Gravity.BOTTOM, 0, 0);
		//弹出输入法
		tv_newDiscuss.requestFocus();
		tv_newDiscuss.setFocusable(true);
		InputMethodManager imm = (InputMethodManager)tv_newDiscuss.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard so it opens along with the popup.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		this.tag = tag;
	}
	
	public void windowDismiss(){
		discussPopWindow.dismiss();
		ll_popup.clearAnimation();
	}
	
	public void setSendListener(OnSendListener sl){
		this.sendListener = sl;
	}
}
