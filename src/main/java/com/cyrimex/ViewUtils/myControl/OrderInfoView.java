/*
 * Read-only summary of one order. initView inflates view_order_info and caches its child views;
 * setOrderInfo then fills them from an OrderModel. Which party is shown in the user block depends
 * on whether the logged-in user's id equals the order's target user id. If it does, the service
 * user is shown with service plus insurance cost. Otherwise the target user is shown with the
 * service cost only. Tapping the avatar or nickname opens that user's main page. Tapping chat
 * opens login when there is no token, or else a RongIM private chat. Travel items appear as
 * Order_TravelItemLabel rows numbered by position.
 */
package com.cyrimex.ViewUtils.myControl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrimex.AbyRuntime;
import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.activity.LoginActivity;
import com.cyrimex.ViewUtils.activity.User_MainPageActivity;
import com.cyrimex.ViewUtils.util.BitmapNetworkDisplay;
import com.cyrimex.ViewUtils.util.DateUtils;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_CostModel;
import com.cyrimex.data.model.Order_StateModel;
import com.galrivel.me.R;

import io.rong.imkit.RongIM;

/**
 * 订单信息(简单)
 */
public class OrderInfoView extends LinearLayout {
    Context context;
    TextView tv_travel_city; //旅游城市
    TextView tv_begin_time; //开始时间
    TextView tv_end_time; //结束时间
    TextView tv_peoples; //旅行人数
    TextView tv_transport;//是否提供车辆
    TextView tv_tickets;//门票
    TextView tv_service_cost;//小马服务费
    TextView tv_transport_cost;//汽车服务费
    TextView tv_OrderState;//订单状态
    TextView tv_orderTitle;
    /**
     * Holds one Order_TravelItemLabel per travel item; emptied on each setOrderInfo call.
     */
    LinearLayout ll_travel_items;
    /*头像，昵称*/
    ImageView iv_Gravatar;
    TextView tv_nikename;
    ImageView iv_chat;
    LinearLayout ll_userinfo;
    TextView tv_order_number;
    TextView tv_order_createTime;
    TextView tv_all_cost;

    public OrderInfoView(Context context) {
        super(context);
        initView(context);
    }

    public OrderInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void initView(Context context) {
        // Kept for building labels, starting activities and loading avatars later.
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_order_info, this, true);
        tv_travel_city = (TextView) findViewById(R.id.tv_travel_city);
        tv_begin_time = (TextView) findViewById(R.id.tv_begin_time);
        tv_peoples = (TextView) findViewById(R.id.tv_peoples);
        tv_transport = (TextView) findViewById(R.id.tv_transport);
        tv_tickets = (TextView) findViewById(R.id.tv_tickets);
        tv_service_cost = (TextView) findViewById(R.id.tv_service_cost);
        tv_transport_cost = (TextView) findViewById(R.id.tv_transport_cost);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_OrderState = (TextView) findViewById(R.id.tv_OrderState);
        tv_orderTitle = (TextView) findViewById(R.id.tv_orderTitle);
        iv_Gravatar = (ImageView) findViewById(R.id.iv_Gravatar);
        tv_nikename = (TextView) findViewById(R.id.tv_nikename);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        ll_userinfo = (LinearLayout) findViewById(R.id.ll_userinfo);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_createTime = (TextView) findViewById(R.id.tv_order_createTime);
        tv_all_cost = (TextView) findViewById(R.id.tv_all_cost);
        ll_travel_items = (LinearLayout) findViewById(R.id.ll_travel_items);
    }

    /**
     * 显示用户订单信息
     * @param model 订单数据模型
     */
    public void setOrderInfo(final OrderModel model) {
        // A null model leaves every view as it was.
        if (model != null){
            // Runs first. When there is no order number it hides only the user block; the order
            // fields below are still filled.
            setUserInfo(model);
            tv_travel_city.setText(model.getTravelCity());
            tv_begin_time.setText(DateUtils.getDateToString(model.getTravelBeginTime()));
            tv_end_time.setText(DateUtils.getDateToString(model.getTravelEndTime()));
            // getOrderState() must be non-null here and again in setUserInfo.
            tv_OrderState.setText(Order_StateModel.getOrderStateDescription(model.getOrderState().getState()));
            tv_orderTitle.setText(TextUtils.isEmpty(model.getOrderTitle()) ? "未填写" : model.getOrderTitle());
            // %s prints the count's own string form, so a count of 3 shows "3人".
            tv_peoples.setText(String.format("%s人", model.getPeopleCount()));

            // The car-service flag sets both the label and whether the transport cost is visible.
            // The cost text itself is still set in the loop below.
            if (model.isCarService()){
                tv_transport.setText("提供车辆");
                tv_transport_cost.setVisibility(VISIBLE);
            }else{
                tv_transport.setText("不提供车辆");
                tv_transport_cost.setVisibility(GONE);
            }
            tv_tickets.setText(model.isTicketService() ? "包含": "不含");
            // Matches cost types by string: "1" fills the service cost, "2" fills the transport
            // cost, and "3" or any other value changes nothing. When two items share a type, the
            // later one wins. A null type would throw, since switch on a null String does.
            for (int i = 0;i < model.getCostItems().size(); i++){
                Order_CostModel cost = model.getCostItems().get(i);
                switch (cost.getCostType()){
                    case "1":
                        tv_service_cost.setText(String.format("￥%s", cost.getAmount()));
                        break;
                    case "2":
                        tv_transport_cost.setText(String.format("￥%s",cost.getAmount()));
                        break;
                    case "3":
                        break;
                }
            }
            // Cleared first so that repeated calls don't pile up labels.
            ll_travel_items.removeAllViews();
            for (int i = 0; i < model.getTravelItems().size(); i++){
                final Order_TravelItemLabel travelItemLabel = new Order_TravelItemLabel(context);
                // Added before setTravelItem because the label takes its serial from its parent's
                // child count. The i-th label sees i+1 children, so labels are numbered 1, 2, 3.
                ll_travel_items.addView(travelItemLabel);
                travelItemLabel.setTravelItem(model.getTravelItems().get(i));
            }
            //计算总金额
            float sum = 0;
            for (int i = 0; i < model.getCostItems().size(); i++){
                Order_CostModel cost = model.getCostItems().get(i);
                // Only types "2" and "1" count. For example, costs of 100 (type 1), 50 (type 2)
                // and 30 (type 3) sum to 150.
                if (cost.getCostType().equals("2"))
                    sum += cost.getAmount();
                if (cost.getCostType().equals("1"))
                    sum += cost.getAmount();
                //保险费不加进来
            }
        }
    }

    /**
     * Fills the order number, creation time, total and counterpart, and sets the chat, nickname
     * and avatar click handlers for whichever side is looking.
     */
    private void setUserInfo(final OrderModel model) {
        // An empty or null order number hides the block and returns before any listeners are set.
        if (TextUtils.isEmpty(model.getOrderNum())){
            ll_userinfo.setVisibility(GONE);
            return;
        }else{
            ll_userinfo.setVisibility(VISIBLE);
        }
        tv_order_number.setText(model.getOrderNum());
        tv_order_createTime.setText(model.getOrderState().getAddTime());
        // The current user info and its id must be non-null. A null target id simply leads to the
        // else branch.
        if (AppContext.getInstance().getUserInfo().getUserId().equals(model.getTargetUserId())){
            //当前用户是订单的目标用户时，显示服务费+保险费
            tv_all_cost.setText(String.format("￥%s", model.getServiceCost() + model.getTravelAllInsuranceCost()));
            tv_nikename.setText(model.getServiceUserName());
            BitmapNetworkDisplay.getInstance(context).display(iv_Gravatar, model.getServiceUserGravatar());
            // Each listener captures this model, so a later setOrderInfo replaces them with
            // listeners bound to the new order.
            iv_chat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty token counts as not logged in, and the user is sent to
                    // LoginActivity instead of the chat.
                    if (AppContext.getInstance().getUser_token().length() == 0){
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        // A connection is requested when not connected, then the chat is started
                        // straight away without waiting for it.
                        if(!AppContext.getInstance().RongIM_IsConnect)
                            AppContext.getInstance().RongIM_Connect();
                        try {
                            // The chat title comes from the cached chat user's name. A missing
                            // cache entry or any failure in starting the chat is caught and only
                            // logged.
                            RongIM.getInstance().startPrivateChat(context,model.getServiceUserId(), AbyRuntime.getInstance().getChatUserCache().getChatUser(model.getServiceUserId()).getName());
                        }catch (Exception exc){
                            // Logs an empty string when the exception has no message.
                            Log.e("RongIM", exc == null || exc.getMessage() == null ? "" : exc.getMessage());
                        }
                    }
                }
            });
            tv_nikename.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserInfo(model.getServiceUserId(), model.getServiceUserName(), model.getServiceUserGravatar());
                }
            });
            iv_Gravatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserInfo(model.getServiceUserId(), model.getServiceUserName(), model.getServiceUserGravatar());
                }
            });
        }else{
            //服务者进来的，只显示服务费，不显示保险费
            tv_all_cost.setText(String.format("￥%s", model.getServiceCost()));
            tv_nikename.setText(model.getTargetUserName());
            BitmapNetworkDisplay.getInstance(context).display(iv_Gravatar,model.getTargetUserGravatar());
            iv_chat.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppContext.getInstance().getUser_token().length() == 0){
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }else{
                        if(!AppContext.getInstance().RongIM_IsConnect)
                            AppContext.getInstance().RongIM_Connect();
                        try {
                            RongIM.getInstance().startPrivateChat(context, model.getTargetUserId(), AbyRuntime.getInstance().getChatUserCache().getChatUser(model.getTargetUserId()).getName());
                        }catch (Exception exc){
                            Log.e("RongIM", exc == null || exc.getMessage() == null ? "" : exc.getMessage());
                        }
                    }
                }
            });
            tv_nikename.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserInfo(model.getTargetUserId(), model.getTargetUserName(), model.getTargetUserGravatar());
                }
            });
            iv_Gravatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUserInfo(model.getTargetUserId(), model.getTargetUserName(), model.getTargetUserGravatar());
                }
            });
        }
    }

    /**
     * Starts User_MainPageActivity from the stored context, passing the user under the keys
     * UserID, UserNickname and UserGravatar.
     */
    private void showUserInfo(String userId,String userName,String gravatar) {
        Intent intent = new Intent(context, User_MainPageActivity.class);
        intent.putExtra("UserID",userId);
        intent.putExtra("UserNickname",userName);
        intent.putExtra("UserGravatar",gravatar);
        context.startActivity(intent);
    }

}
