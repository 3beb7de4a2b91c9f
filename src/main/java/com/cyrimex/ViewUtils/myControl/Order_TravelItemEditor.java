/*
 * An editable, numbered travel-stop row meant to sit with sibling rows of the same type inside one
 * ViewGroup. One shared click listener on the serial number, text field and delete icon works
 * directly on the parent. It reorders or removes this row and renumbers rows so each serial equals
 * its 1-based position. Tapping the serial moves the row up one place; tapping delete removes it.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrivel.me.R;

public class Order_TravelItemEditor extends LinearLayout {
    public interface OnTravelItemClickListener{
        public void OnOrderUp(View view);
        public void OnEdit(View view);
        public void OnDelete(View view);

    }
    TextView tv_travel_item_serial;
    EditText tv_travel_item;
    ImageView iv_delete;
    OnTravelItemClickListener mItemClickListener;
    public Order_TravelItemEditor(Context context) {
        super(context);
        init(context);
    }

    public Order_TravelItemEditor(Context context, AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.item_travel,this, true);
        tv_travel_item_serial =(TextView) findViewById(R.id.tv_travel_item_serial);
        tv_travel_item = (EditText) findViewById(R.id.txt_travel_item);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        // The three views share one listener that switches on the view id. Clicks on the text
        // field match no case, so they change nothing.
        iv_delete.setOnClickListener(listener);
        tv_travel_item_serial.setOnClickListener(listener);
        tv_travel_item.setOnClickListener(listener);
    }

    /**
     * 设置旅行地址内容
     * @param content
     */
    public void setTravelContent(String content){
        tv_travel_item.setText(content);
    }

    /**
     * 获取旅行地址内容
     * @return
     */
    public String getTravelContent(){
        // Trimmed, so input made only of spaces comes back empty.
        return tv_travel_item.getText().toString().trim();
    }

    /**
     * 设置序列号
     * @param serial
     */
    public void setSerial(int serial){
        tv_travel_item_serial.setText(String.valueOf(serial));
    }
    public void setmItemClickListener(OnTravelItemClickListener mItemClickListener){
        this.mItemClickListener = mItemClickListener;
    }
    /**
     * The parent must be a ViewGroup whose children are all Order_TravelItemEditor rows, because
     * renumbering casts each child.
     */
    public OnClickListener listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Read before any removal, because after removeView this row no longer has a parent.
            ViewGroup parent = (ViewGroup)getParent();
            switch (v.getId()){
                case R.id.tv_travel_item_serial://交换Item的顺序,上移
                    // A single row has nowhere to move.
                    if (parent.getChildCount() == 1)
                        return;
                    for (int i = 0; i < parent.getChildCount(); i++){
                        if (parent.getChildAt(i) == Order_TravelItemEditor.this){
                            // For example, with rows A,B,C, tapping C (i=2) reinserts it at 1,
                            // giving A,C,B. C gets serial 2, and B, now at index 2, gets 3.
                            // Tapping the first row changes nothing.
                            if (i != 0){
                                parent.removeView(Order_TravelItemEditor.this);
                                parent.addView(Order_TravelItemEditor.this, i - 1);
                                Order_TravelItemEditor.this.setSerial(i);
                                ((Order_TravelItemEditor)parent.getChildAt(i)).setSerial(i + 1);
                            }
                            // Stops once this row is found, whether or not it moved.
                            return;
                        }
                    }
                    break;
                case R.id.iv_delete:
                    // Every remaining row is renumbered 1..n. For example, deleting the middle of
                    // three rows leaves serials 1 and 2.
                    parent.removeView(Order_TravelItemEditor.this);
                    for (int i = 0; i < parent.getChildCount(); i ++){
                        ((Order_TravelItemEditor)parent.getChildAt(i)).setSerial(i + 1);
                    }
                    break;
            }

        }
    };

}
