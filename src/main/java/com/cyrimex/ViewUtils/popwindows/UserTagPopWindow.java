/*
 * Bottom popup that edits a list of tags. Typed text becomes a deletable chip in the ll_tags flow
 * layout, and the text is also kept as the chip's view tag; a gray TextView with no tag serves as
 * the empty-state hint. Confirming, by tv_sure or by Enter on an empty input, gathers every
 * non-empty view tag, passes the list to the OnTagPopSureListener, then clears the input and
 * chips. Cancel or a tap on the backdrop clears without reporting. Call setOnSureListener before
 * any confirm, and addDefaultTags to seed chips or the hint before showAtLocation opens the panel.
 */
package com.cyrimex.ViewUtils.popwindows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrimex.ViewUtils.myControl.DelTextView;
import com.cyrimex.ViewUtils.myControl.FlowLayout;
import com.galrivel.me.R;

import java.util.ArrayList;
import java.util.List;

public class UserTagPopWindow extends PopupWindow {
    /**
     * Filled only inside addNewTagSure and cleared right after OnSure returns. The listener
     * therefore receives this same list instance, which is empty once the callback ends, so a
     * listener that keeps the tags must copy them.
     */
    List<String> tags = new ArrayList<String>();
    boolean hasTags = false;

    private OnTagPopSureListener sureListener;
    Context context;
    /**
     * 窗体动画
     */
    private LinearLayout ll_popup;
    /**
     * 父布局
     */
    private RelativeLayout parent;
    /**
     * 输入标签的编辑框
     */
    private EditText txt_tag;
    /**
     * 添加标签
     */
    private TextView tv_tag_add;
    private FlowLayout ll_tags;
    private TextView tv_popTitle;
    private TextView tv_cancel;
    private TextView tv_sure;

    public UserTagPopWindow(Context context) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(
                R.layout.pop_user_tag_editor, null);

        // 设置window的属性
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);// 计算弹出框的高度
        // A non-null background together with setOutsideTouchable lets a touch outside the content
        // dismiss the window.
        this.setBackgroundDrawable(new BitmapDrawable());// 设置窗体的背景选择器（点击窗体外事件取消窗体）
        this.setFocusable(true);// 设置弹出窗体可以点击
        this.setOutsideTouchable(true);
        this.setContentView(view);// 设置视图

        // 获取控件
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        parent = (RelativeLayout) view.findViewById(R.id.parent);
        txt_tag = (EditText) view.findViewById(R.id.txt_tag);
        tv_tag_add = (TextView) view.findViewById(R.id.tv_tag_add);
        ll_tags = (FlowLayout) view.findViewById(R.id.ll_tags);
        tv_popTitle = (TextView) view.findViewById(R.id.tv_popTitle);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);

        tv_cancel.setOnClickListener(listener);
        tv_sure.setOnClickListener(listener);
        // The backdrop counts as cancel: it clears the input and chips, then dismisses.
        parent.setOnClickListener(listener);

        /**
         * 输入框点击回车键来添加标签
         */
        txt_tag.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled on key release, and true is returned for both press and release
                // so the EditText never receives the Enter key itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        if (txt_tag.getText().toString().length() > 0) {
                            // A single child without a view tag can only be the hint view, because
                            // real chips always carry their text as tag; it is removed so the
                            // first chip replaces it.
                            if (ll_tags.getChildCount() == 1) {
                                TextView tag = (TextView) ll_tags.getChildAt(0);
                                if (tag.getTag() == null
                                        || tag.getTag().toString().equals("")) {
                                    ll_tags.removeAllViews();
                                }
                            }
                            TextView textView = getDelTextView(txt_tag.getText()
                                    .toString());
                            // The text is stored as the view tag because addNewTagSure reads tags
                            // from view tags, which also lets it skip the tagless hint.
                            textView.setTag(txt_tag.getText().toString());
                            ll_tags.addView(textView);
                            hasTags = true;
                            txt_tag.setText("");
                        } else {
                            // Enter on an empty input submits the tags but does not dismiss the
                            // window, unlike tv_sure. Returning false lets the key continue to
                            // default handling.
                            addNewTagSure();
                            return false;
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });

        /**
         * 防止点击到底下
         */
        ll_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tv_tag_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewTag();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ll_popup.clearAnimation();
            }
        });
    }

    /**
     * All three ids end in dismiss(). After cancel, ll_tags is left with no children and no hint,
     * so the hint returns only through addDefaultTags or a later delete callback.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_cancel:
                case R.id.parent:
                    txt_tag.setText("");
                    ll_tags.removeAllViews();
                    tags.clear();
                    break;
                case R.id.tv_sure:
                    addNewTagSure();
                    break;
            }
            dismiss();
        }
    };

    /**
     * 添加一个选中的tag
     */
    private void addNewTag() {
        // There is no duplicate check: adding the same text twice gives two chips, and both values
        // reach the listener.
        if (txt_tag.getText().toString().length() > 0) {
            if (ll_tags.getChildCount() == 1) {
                TextView tag = (TextView) ll_tags.getChildAt(0);
                if (tag.getTag() == null || tag.getTag().toString().equals("")) {
                    ll_tags.removeAllViews();
                }
            }
            TextView textView = getDelTextView(txt_tag.getText().toString());
            textView.setTag(txt_tag.getText().toString());
            ll_tags.addView(textView);
            hasTags = true;
            txt_tag.setText("");
        }
    }

    /**
     * 点击确定提交标签
     */
    private void addNewTagSure() {
        // The list is rebuilt from the chips each time. For example, a layout holding the hint
        // plus chips "a" and "b" yields [a, b]; if the only child is the hint, OnSure receives an
        // empty list.
        tags.clear();
        for (int i = 0; i < ll_tags.getChildCount(); i++) {
            TextView textView = (TextView) ll_tags.getChildAt(i);
            if (textView.getTag() != null && !textView.getTag().toString().equals("")) {
                tags.add(textView.getTag().toString());
            }
        }
        // sureListener is called without a null check, so setOnSureListener must have been called
        // first.
        sureListener.OnSure(tags);
        txt_tag.setText("");
        // Input and chips are cleared after reporting, so the next opening starts empty unless
        // addDefaultTags seeds it.
        ll_tags.removeAllViews();
        tags.clear();
    }

    /**
     * 设置窗口标题
     */
    public void setTitle(String title) {
        tv_popTitle.setText(title);
    }

    /**
     * 初始化默认的已经选中的标签
     */
    public void addDefaultTags(List<String> tags) {
        // Replaces whatever is shown. A null or empty list puts the tagless hint in place of
        // chips.
        ll_tags.removeAllViews();
        if (tags != null && tags.size() > 0) {
            hasTags = true;
            for (int i = 0; i < tags.size(); i++) {
                DelTextView textView = getDelTextView(tags.get(i));
                textView.setTag(tags.get(i));
                ll_tags.addView(textView);
            }
        } else {
            hasTags = false;
            TextView textView = new TextView(context);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            textView.setPadding(5, 1, 5, 1);
            textView.setLayoutParams(params);
            textView.setTextColor(context.getResources().getColor(R.color.gray));
            textView.setTextSize(10);
            textView.setText("在下方输入标签点击加号进行添加");
            ll_tags.addView(textView);
        }
    }

    /**
     * 创建一个标签展示栏
     */
    public DelTextView getDelTextView(String content) {
        // Every chip shares textviewListener, so any deletion runs the same empty-state check.
        DelTextView textView = new DelTextView(context);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 5, 5, 0);
        textView.setLayoutParams(params);
        textView.setBackgroundResource(R.drawable.radius_border_selector);
        textView.setPadding(5, 1, 5, 1);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.gray));
        textView.setOnDeleteListener(textviewListener);
        textView.setTextSize(13);
        textView.setText(content);
        return textView;
    }

    /**
     * 删除Tag失去焦点的时候判断是否显示提示文字
     */
    private DelTextView.OnDeleteListener textviewListener = new DelTextView.OnDeleteListener() {
        @Override
        public void Ondelete(View textview) {
            // If ll_tags has no children when the callback runs, the hint is added back; otherwise
            // hasTags stays true.
            if (ll_tags.getChildCount() > 0) {
                hasTags = true;
            } else {
                TextView textView = new TextView(context);
                textView.setPadding(5, 1, 5, 1);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(params);
                textView.setTextColor(context.getResources().getColor(R.color.gray));
                textView.setTextSize(13);
                textView.setText("在下方输入标签点击加号进行添加");
                ll_tags.addView(textView);
            }
        }
    };


    /**
     * 设置tag确认监听
     */
    public void setOnSureListener(OnTagPopSureListener listener) {
        this.sureListener = listener;
    }

    /**
     * 显示popupWindow
     */
    public void showAtLocation(View parent) {
        // The slide-in animation starts before the window shows; the dismiss listener clears it.
        ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.activity_translate_in));
        super.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

        txt_tag.requestFocus();//获取焦点
        txt_tag.setFocusable(true);
        InputMethodManager imm = (InputMethodManager) txt_tag.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // After the input is focused, the soft keyboard is forced open so typing can begin at
        // once.
        imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 确定添加监听
     */
    public interface OnTagPopSureListener {
        /**
         * Receives the popup's own tags list, which is cleared right after this call returns.
         */
        void OnSure(List<String> tags);
    }
}
