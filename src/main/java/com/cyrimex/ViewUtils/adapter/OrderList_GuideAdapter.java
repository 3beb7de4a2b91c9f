/*
 * ListView adapter for a guide's travel orders. Each row shows the other party, the title, start
 * date, city, day count, state text, total cost, platform fee, insurance and the income that
 * results. The order list can be replaced, appended to or cleared from outside. getView inflates
 * list_order_guid_item for new rows and keeps their views in a ViewHolder, and initData recomputes
 * the money figures and rebinds all click handlers for the current order. showBtn then sets which
 * action buttons are visible from the order state string. Clicks lead to the user page, a RongIM
 * chat, the order editor or one of two order detail screens.
 */
package com.cyrimex.ViewUtils.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.Order_EditorActivity;
import com.cyrimex.ViewUtils.activity.Order_GuidOrderDetailActivity;
import com.cyrimex.ViewUtils.activity.Order_RefundDetailActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_CostModel;
import com.cyrimex.data.model.Order_InsuranceModel;
import com.cyrimex.data.model.Order_StateModel;
import com.galrivel.me.R;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class OrderList_GuideAdapter extends BaseAdapter {
    /**
     * Used to inflate rows and start activities; the chat button casts it to Activity when it
     * opens the login screen.
     */
    Context context;
    /**
     * Can be replaced by setOrderList, after which add, addItem, updateList and clearList change
     * the caller's list object.
     */
    List<OrderModel> orderList = new ArrayList<>();

    public OrderList_GuideAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference, with no copy; a null list would make getCount throw.
     */
    public void setOrderList(List<OrderModel> orderList) {
        this.orderList = orderList;
    }

    public void add(List<OrderModel> list) {
        this.orderList.addAll(list);
    }

    public void addItem(OrderModel item) {
        this.orderList.add(item);
    }

    /**
     * Empties the current list and copies the new items into it, so the list object stays the
     * same.
     */
    public void updateList(List<OrderModel> list) {
        this.orderList.clear();
        this.orderList.addAll(list);
    }

    public void clearList() {
        this.orderList.clear();
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and looks up views only for new rows; recycled rows reuse the ViewHolder stored
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_order_guid_item, null);
            holder = new ViewHolder();
            holder.tv_order_state_text = (TextView) convertView.findViewById(R.id.tv_order_state_text);
            holder.order_name = (TextView) convertView.findViewById(R.id.tv_nikename);
            holder.iv_Gravatar = (ImageView) convertView.findViewById(R.id.iv_Gravatar);
            holder.tv_destination_text = (TextView) convertView.findViewById(R.id.tv_destination_text);
            holder.tv_begin_date_text = (TextView) convertView.findViewById(R.id.tv_begin_date_text);
            holder.tv_travel_days_text = (TextView) convertView.findViewById(R.id.tv_travel_days_text);
            holder.tv_cost_text = (TextView) convertView.findViewById(R.id.tv_cost_text);
            holder.btn_chat = (Button) convertView.findViewById(R.id.btn_chat);
            holder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
            holder.btn_adopt = (Button) convertView.findViewById(R.id.btn_adopt);
            holder.btn_order_modify = (Button) convertView.findViewById(R.id.btn_order_modify);
            holder.tv_platform_service_cost = (TextView) convertView.findViewById(R.id.tv_platform_service_cost);
            holder.tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            holder.tv_insurance_cost = (TextView) convertView.findViewById(R.id.tv_insurance_cost);
            holder.tv_order_title = (TextView) convertView.findViewById(R.id.tv_order_title);
            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }
        initData(holder, orderList.get(position));
        return convertView;
    }

    /**
     * Binds one order to a row; the listeners are made anew on each bind so they capture this
     * order and not the one the recycled row showed before.
     */
    private void initData(ViewHolder holder, final OrderModel orderModel) {
        holder.tv_order_title.setText(orderModel.getOrderTitle());
        holder.order_name.setText(orderModel.getTargetUserName());
        BitmapNetworkDisplay.getInstance(context).display(holder.iv_Gravatar, orderModel.getTargetUserGravatar());
        // Both the name and the avatar open the other party's user page through showUserInfo.
        holder.order_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfo(orderModel.getTargetUserId(), orderModel.getTargetUserName(), orderModel.getTargetUserGravatar());
            }
        });
        holder.iv_Gravatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUserInfo(orderModel.getTargetUserId(), orderModel.getTargetUserName(), orderModel.getTargetUserGravatar());
            }
        });
        holder.tv_begin_date_text.setText(DateUtils.getDateToString(orderModel.getTravelBeginTime()));
        // cost is the sum of the cost items of type "1" or "2", and insuranceCost is the logged-in
        // user's insurance; for example, items "1"=200, "2"=50 and "3"=30 give a cost of 250.0,
        // and the third item is ignored.
        float cost = 0;
        float insuranceCost = 0;
        for (int i = 0; i < orderModel.getCostItems().size(); i++) {
            Order_CostModel orderCostModel = orderModel.getCostItems().get(i);
            String costType = orderCostModel.getCostType();
            // Switching on a String throws NullPointerException when costType is null, so every
            // cost item needs a type.
            switch (costType) {
                case "1":
                case "2":
                    cost += orderCostModel.getAmount();
                    break;
            }
        }
        // The platform fee is shown as stored; for example, 20.0 is shown as "￥20.0".
        holder.tv_platform_service_cost.setText(String.format("￥%s", orderModel.getPlatformCost()));

        // Takes only the first insurance item paid by the logged-in user and multiplies its
        // per-type amount by the travel days, so 10 over 3 days gives 30.0; when no item matches,
        // the value stays 0.
        for (int i = 0; i < orderModel.getInsuranceItems().size(); i++) {
            Order_InsuranceModel insuranceModel = orderModel.getInsuranceItems().get(i);
            // getUserInfo() and its user id must not be null here, since equals is called on that
            // id.
            if (AppContext.getInstance().getUserInfo().getUserId().equals(insuranceModel.getPayUserId())) {
                insuranceCost = insuranceModel.getInsuranceAmount(insuranceModel.getInsuranceType()) * orderModel.getTravelDays();
                break;
            }
        }
        holder.tv_insurance_cost.setText(String.format("￥%s", insuranceCost));

        holder.tv_cost_text.setText(String.format("￥%s", cost));
        // Income is cost minus the user's insurance minus the platform fee, rounded by roundFloat:
        // 250 − 30 − 20 gives 200.
        holder.tv_income.setText(String.format("￥%s", orderModel.roundFloat((cost - insuranceCost - orderModel.getPlatformCost()))));
        holder.btn_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty token means no user is logged in, so the login screen opens instead.
                if (AppContext.getInstance().getUser_token().length() == 0) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    ((Activity) context).startActivity(intent);
                } else {
                    if (!AppContext.getInstance().RongIM_IsConnect) {
                        AppContext.getInstance().RongIM_Connect();
                    }
                    try {
                        // The chat title comes from the chat user cache, not from the order; any
                        // exception from that lookup or from starting the chat is caught and
                        // logged.
                        RongIM.getInstance().startPrivateChat(context, orderModel.getTargetUserId(), AbyRuntime.getInstance().getChatUserCache().getChatUser(orderModel.getTargetUserId()).getName());
                    }
                    catch (Exception ex){
                        Log.e("RongIM", ex == null ? "" : ex.getMessage());
                    }
                }
            }
        });
        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                // States "5", "7" and "20" open the refund detail screen, and every other state
                // opens the guide order detail; both pass the order number as orderKey.
                switch (orderModel.getOrderState().getState()) {
                    case "5":
                    case "7":
                    case "20":
                        intent = new Intent(context, Order_RefundDetailActivity.class);
                        intent.putExtra("orderKey", orderModel.getOrderNum());
                        context.startActivity(intent);
                        break;
                    default:
                        intent = new Intent(context, Order_GuidOrderDetailActivity.class);
                        intent.putExtra("orderKey", orderModel.getOrderNum());
                        context.startActivity(intent);
                        break;
                }
            }
        });
        String temp = "";
        for (int i = 0; i < orderModel.getTravelItems().size(); i++) {
            if (i == 0) {
                temp = orderModel.getTravelItems().get(i);
            }
            else {
                temp = String.format("%s、%s", temp, orderModel.getTravelItems().get(i));
            }
        }
        holder.tv_destination_text.setText(orderModel.getTravelCity());
        // Adds one to the dateDiff result so the start and end days are both counted: a difference
        // of 2 is shown as "3天".
        holder.tv_travel_days_text.setText(String.format("%s天", DateUtils.dateDiff(1, orderModel.getTravelBeginTime(), orderModel.getTravelEndTime()) + 1));
        holder.tv_order_state_text.setText(Order_StateModel.getOrderStateDescription(orderModel.getOrderState().getState()));

        showBtn(holder, orderModel.getOrderState().getState(), orderModel);
    }

    /**
     * State "0" shows chat and modify, "5" shows chat and the refund button, and "1" to "4", "7"
     * and "20" show chat only. Any other state changes nothing, so the buttons keep the visibility
     * from the layout or from the order the row showed before.
     */
    private void showBtn(ViewHolder holder, String state, final OrderModel orderModel) {

        switch (state) {
            case "0":
                holder.btn_chat.setVisibility(View.VISIBLE);
                holder.btn_order_modify.setVisibility(View.VISIBLE);
                holder.btn_order_modify.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When isEffect is false, the order has expired and only a short toast
                        // saying so is shown.
                        if (!orderModel.isEffect()) {
                            Toast.makeText(context, "订单已过期", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The editor gets the order through a static field rather than an
                            // Intent extra; the field is set before the activity is started.
                            Order_EditorActivity.orderModel = orderModel;
                            Intent intent = new Intent(context, Order_EditorActivity.class);
                            context.startActivity(intent);
                        }
                    }

                });
                holder.btn_adopt.setVisibility(View.GONE);
                break;
            case "1":
                holder.btn_chat.setVisibility(View.VISIBLE);
                holder.btn_order_modify.setVisibility(View.GONE);
                holder.btn_adopt.setVisibility(View.GONE);
                break;
            case "2":
            case "3":
            case "4":
                holder.btn_chat.setVisibility(View.VISIBLE);
                holder.btn_order_modify.setVisibility(View.GONE);
                holder.btn_adopt.setVisibility(View.GONE);
                break;
            case "5":
                holder.btn_chat.setVisibility(View.VISIBLE);
                holder.btn_order_modify.setVisibility(View.GONE);
                holder.btn_adopt.setVisibility(View.VISIBLE);
                // Opens the refund detail screen for this order, the same screen a tap on a
                // state-"5" row opens.
                holder.btn_adopt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, Order_RefundDetailActivity.class);
                        intent.putExtra("orderKey", orderModel.getOrderNum());
                        context.startActivity(intent);
                    }
                });
                break;
            case "7":
            case "20":
                holder.btn_chat.setVisibility(View.VISIBLE);
                holder.btn_order_modify.setVisibility(View.GONE);
                holder.btn_adopt.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Opens the user page with the user's id, nickname and avatar URL as extras.
     */
    private void showUserInfo(String userid, String userName, String userGravatar) {
        Intent intent = new Intent(context, User_MainPageActivity.class);
        intent.putExtra("UserID", userid);
        intent.putExtra("UserNickname", userName);
        intent.putExtra("UserGravatar", userGravatar);
        context.startActivity(intent);
    }


    /**
     * Keeps a row's views so recycled rows skip findViewById.
     */
    private class ViewHolder {
        ImageView iv_Gravatar;
        TextView order_name;
        TextView tv_order_state_text;
        TextView tv_destination_text;
        TextView tv_begin_date_text;
        TextView tv_travel_days_text;
        TextView tv_cost_text;
        Button btn_chat;
        Button btn_adopt;
        Button btn_order_modify;
        LinearLayout ll_content;
        TextView tv_platform_service_cost;
        TextView tv_income;
        TextView tv_order_title;
        TextView tv_insurance_cost;
    }
}
