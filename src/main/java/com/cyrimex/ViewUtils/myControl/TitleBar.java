/*
 * Inflates a title bar with a left back area, a centre title and a right text button, and
 * configures them once from the TitleBarAttr XML attributes while the view is constructed. One
 * OnClickListener sends back-area and right-button clicks to a TitleButtonOnClickListener. The
 * default listener finishes the hosting Activity on a left click and does nothing on a right
 * click. setTitleButtonOnClickListener replaces that default, and the setters change the texts
 * after construction.
 */
package com.cyrimex.ViewUtils.myControl;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivel.me.R;

public class TitleBar extends LinearLayout {
	Context context;
	/**
	 * Used only inside init. It is recycled at the end of init, so it must not be read after
	 * construction.
	 */
	TypedArray attrArray;
	TextView title_left_btn,title_right_btn,titleName;
	LinearLayout ll_back;
	ImageView iv_arrow;
	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context,attrs);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public TitleBar(Context context) {
		super(context);
		init(context,null);
	}
	private void init(Context context, AttributeSet attrs){
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.title_bar, this, true);
	
		title_left_btn = (TextView) findViewById(R.id.title_left_btn);
		titleName =(TextView) findViewById(R.id.titleName);
		title_right_btn =(TextView) findViewById(R.id.title_right_btn);
		// The one-argument constructor passes null attrs, so every read below falls back to its
		// default value.
		attrArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBarAttr);
		ll_back =  (LinearLayout) findViewById(R.id.ll_back);
		iv_arrow = (ImageView) findViewById(R.id.iv_arrow);
		String left_btn_text = attrArray.getString(R.styleable.TitleBarAttr_titleLeftText);
		// Case example: if the arrow is shown and titleLeftText is missing or "", the label is the
		// built-in default. With titleLeftArrow false, the drawables are removed and the arrow
		// becomes INVISIBLE, which still keeps its space in the layout.
		boolean isShowLeftArrow = attrArray.getBoolean(R.styleable.TitleBarAttr_titleLeftArrow,true);
		if (isShowLeftArrow) {
			if (TextUtils.isEmpty(left_btn_text)) {
				title_left_btn.setText("返回");
			}else{
				title_left_btn.setText(left_btn_text);
			}
		}else{
			title_left_btn.setCompoundDrawables(null, null, null, null);
			iv_arrow.setVisibility(INVISIBLE);
			// A null value means the attribute is absent, so the other built-in label is used. An
			// explicit "" clears the label, and any other text is shown as given.
			if (left_btn_text == null) {
				title_left_btn.setText("取消");
			}else{
				if (left_btn_text.length() ==0) {
					title_left_btn.setText("");
				}else
				title_left_btn.setText(left_btn_text);
			}
		}
		boolean isShowBack = attrArray.getBoolean(R.styleable.TitleBarAttr_titleShowBackButton,true);
		if (isShowBack) {
			ll_back.setVisibility(VISIBLE);
		}else{
			// GONE removes the whole back area from the layout, not just its content.
			ll_back.setVisibility(GONE);
		}
		String title = attrArray.getString(R.styleable.TitleBarAttr_titleName);
		// An empty or missing attribute keeps whatever text the inflated layout already has.
		if (!TextUtils.isEmpty(title)) {
			titleName.setText(title);
		}
		String rightText = attrArray.getString(R.styleable.TitleBarAttr_titleRightName);
		if (!TextUtils.isEmpty(rightText)) {
			title_right_btn.setText(rightText);
		}
		// Must come after the last attrArray read above.
		attrArray.recycle();
		// In init, listeners are set only on the right button and the back area. Left clicks
		// therefore arrive through ll_back.
		title_right_btn.setOnClickListener(listener);
		ll_back.setOnClickListener(listener);
		
	}
	/**
	 * Replaces the default listener. Passing null makes both clicks do nothing, because the shared
	 * listener checks for null first.
	 */
	public void setTitleButtonOnClickListener(TitleButtonOnClickListener titleBtnClickListener){
		this.titleBtnClickListener = titleBtnClickListener;
	}
	public void setTitleName(String title){
		titleName.setText(title);
	}
	public void setTitleLeftText(String title){
		title_left_btn.setText(title);
	}
	/**
	 * Null or empty hides the button entirely. init, by contrast, leaves the button visible with
	 * the layout's text.
	 */
	public void setTitleRightText(String title){
		if (TextUtils.isEmpty(title)) {
			title_right_btn.setVisibility(View.GONE);
		}else{
			title_right_btn.setVisibility(View.VISIBLE);
			title_right_btn.setText(title);
		}
	}
	TitleButtonOnClickListener titleBtnClickListener = new TitleButtonOnClickListener() {
		
		@Override
		public void RightButtonOnClick(View v) {
			
		}
		
		@Override
		public void LeftButtonOnClick(View v) {
			// Finishes only when the view was built with an Activity context; with any other
			// context a left click does nothing.
			if (context instanceof Activity) {
				((Activity)context).finish();
			}
		}
	};
	/**
	 * The arrow, back area and left button ids all go to LeftButtonOnClick.
	 */
	OnClickListener listener  = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_arrow:
			case R.id.ll_back:
			case R.id.title_left_btn:
				if (titleBtnClickListener != null) {
					titleBtnClickListener.LeftButtonOnClick(v);
				}
				break;
			case R.id.title_right_btn:
				if (titleBtnClickListener != null) {
					// disable the button while the handler runs
					 title_right_btn.setEnabled(false);
					titleBtnClickListener.RightButtonOnClick(v);
					 title_right_btn.setEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Both callbacks receive the view that was actually clicked, as passed to onClick.
	 */
	public interface TitleButtonOnClickListener{
		/**
		 * 标题栏右边的按钮的点击事件的处理
		 * @param v 被点击的视图
		 */
		public abstract void RightButtonOnClick(View v);

		/**
		 * 标题栏左边的按钮的点击事件的监听
		 * @param v 被点击的视图
		 */
		public abstract void LeftButtonOnClick(View v);
	}
}
