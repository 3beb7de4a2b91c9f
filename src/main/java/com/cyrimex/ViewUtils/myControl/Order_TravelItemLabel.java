/*
 * A read-only travel stop label showing its text and a serial taken from its parent's child count
 * at the moment setTravelItem is called.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivel.me.R;

/**
 * 旅游地址标签，旁边显示序列号
 */
public class Order_TravelItemLabel extends LinearLayout {
    /**
     * Set on each setTravelItem call.
     */
    ViewGroup parent;
    TextView tv_serial;
    TextView tv_travel;
    public Order_TravelItemLabel(Context context) {
        super(context);
        init(context);
    }

    public Order_TravelItemLabel(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }
    public void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_travel_item, this, true);
        tv_serial = (TextView) findViewById(R.id.tv_travel_item_serial);
        tv_travel = (TextView) findViewById(R.id.txt_travel_item);
    }

    /**
     * Must be called after the label is added to a ViewGroup, or getParent is null and this
     * throws. As the last child, its serial equals its 1-based position, so the third label added
     * shows 3.
     */
    public void setTravelItem(String item){
        parent = (ViewGroup) getParent();
        tv_travel.setText(item);
        tv_serial.setText(String.valueOf(parent.getChildCount()));
    }

}
