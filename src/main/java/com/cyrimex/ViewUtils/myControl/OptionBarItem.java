/*
 * A settings-style row inflated into itself from option_item, with a title, a trailing text whose
 * compound drawable serves as a go arrow, and a tip dot. init reads the OptionBarAttr attributes
 * for title, text, whether to keep the arrow and an optional left icon, then recycles the
 * attribute array. The setters later change the title and text, show or hide the dot, and can
 * remove the arrow.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.ViewUtils.util.DensityUtils;
import com.galrivel.me.R;

public class OptionBarItem extends LinearLayout {
    TextView tv_option_text;
    TextView tv_option_title;
    View tipDot;
    /**
     * Only valid inside init, since it is recycled at the end of that method.
     */
    TypedArray typedArray;
    public OptionBarItem(Context context) {
        super(context);
        // With null attrs the styled attributes fall back to defaults: empty title and text, arrow
        // kept, no icon.
        init(context,null);
    }

    public OptionBarItem(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context, attrs);
    }

    public OptionBarItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }
    /**
     * Inflating with attachToRoot true places the layout's views under this view, so the
     * findViewById calls below search it.
     */
    public void init(Context context, AttributeSet attrs){
        setBackgroundColor(getResources().getColor(R.color.white));
        LayoutInflater.from(context).inflate(R.layout.option_item, this, true);
        tv_option_text = (TextView) findViewById(R.id.tv_option_text);
        tv_option_title = (TextView) findViewById(R.id.tv_option_title);
        tipDot = findViewById(R.id.dot);
        typedArray = context.obtainStyledAttributes(attrs,R.styleable.OptionBarAttr);
        tv_option_title.setText(typedArray.getString(R.styleable.OptionBarAttr_bar_title));
        tv_option_text.setText(typedArray.getString(R.styleable.OptionBarAttr_bar_text));
        //提示进去箭头
        boolean isShowGoArrow = typedArray.getBoolean(R.styleable.OptionBarAttr_bar_go_arrow, true);
        if (!isShowGoArrow)
            tv_option_text.setCompoundDrawables(null,null,null,null);
        // -1 marks that no icon attribute was given.
        int icoId = typedArray.getResourceId(R.styleable.OptionBarAttr_bar_ico, -1);
        if (icoId!= -1){
            Drawable icoDrawable =  getResources().getDrawable(icoId);
            // setCompoundDrawables draws nothing without bounds, so the icon is given a fixed
            // 18x20 dp size whatever its own size is.
            icoDrawable.setBounds(0, 0,DensityUtils.dip2px(getContext(), 18),DensityUtils.dip2px(getContext(),20));
            tv_option_title.setCompoundDrawables(icoDrawable,null,null,null);
        }
        typedArray.recycle();
    }
    public void setItemTitle(String title){
        tv_option_title.setText(title);
    }

    public void setTitleDrawable(int resId){
    }

    public void setTipDot(boolean isShow){
        // GONE rather than INVISIBLE, so a hidden dot takes no space.
        if (isShow)
            tipDot.setVisibility(View.VISIBLE);
        else
            tipDot.setVisibility(View.GONE);
    }

    public void setGoArrowShow(boolean isShow){
        // Passing true leaves the drawables as they are; nothing here puts back an arrow that was
        // removed.
        if (!isShow)
            tv_option_text.setCompoundDrawables(null, null, null, null);
    }

    public void setOptionBarText(String txt){
        tv_option_text.setText(txt);
    }

    public String getOptionBarText(){
        // Returns the shown text as it is, without trimming.
        return tv_option_text.getText().toString();
    }
}
