/*
 * Thin façade over the order network classes: every method creates a new request object bound to
 * the view it is given and starts it at once. Calls are therefore independent and the presenter
 * holds no state. Results arrive through the view's callbacks, whose payload type differs by
 * operation (String, Object or List<OrderModel>).
 */
package com.cyrimex.presenter;

import com.cyrimex.ViewUtils.IViewBase;
import com.cyrimex.data.model.OrderDiscussModel;
import com.cyrimex.data.model.OrderModel;
import com.cyrimex.data.model.Order_RefundModel;
import com.cyrimex.data.net.Order_AddOrderNet;
import com.cyrimex.data.net.Order_CancelNet;
import com.cyrimex.data.net.Order_DiscussNet;
import com.cyrimex.data.net.Order_GetOrderByState;
import com.cyrimex.data.net.Order_GetOrdersNet;
import com.cyrimex.data.net.Order_GetRefundOrderNet;
import com.cyrimex.data.net.Order_Over;
import com.cyrimex.data.net.Order_PaymentNet;
import com.cyrimex.data.net.Order_RefundHandleNet;
import com.cyrimex.data.net.Order_RefundRequestNet;
import com.cyrimex.data.net.Order_RemitNet;

import java.util.List;

public class OrderPresenter {

    /**
     * Unlike the other methods, the order comes before the token here; the two are passed on as
     * BeginRequest(user_token, order).
     */
    public void submitOrder(IViewBase<String> view, OrderModel order, String user_token) {
        Order_AddOrderNet net = new Order_AddOrderNet(view);
        net.BeginRequest(user_token, order);
    }

    public void getOrders(IViewBase<List<OrderModel>> view, String user_token, String orderNum) {
        Order_GetOrdersNet net = new Order_GetOrdersNet(view);
        net.beginRequest(user_token, orderNum);
    }

    /**
     * The cancellation reason is forwarded unchanged alongside the order number.
     */
    public void cancelOrders(IViewBase<Object> view,String user_token,String orderNum,String reason){
        Order_CancelNet net = new Order_CancelNet(view);
        net.beginRequest(user_token, orderNum,reason);
    }

    /**
     * userIdentity and state are passed through as strings; this class neither checks nor maps
     * them.
     */
    public void getOrdersByState(IViewBase<List<OrderModel>> view,String user_token, String userIdentity,String state){
        Order_GetOrderByState net = new Order_GetOrderByState(view);
        net.beginRequest(user_token, userIdentity, state);
    }

    /**
     * channelid is passed on before the whole OrderModel, not just its number.
     */
    public void orderPay(IViewBase<String> view,String user_token,String channelid,OrderModel orderModel){
        Order_PaymentNet net = new Order_PaymentNet(view);
        net.beginRequest(user_token,channelid, orderModel);
    }

    public void orderRefund(IViewBase<Object> view,String user_token,Order_RefundModel refundModel){
        Order_RefundRequestNet net = new Order_RefundRequestNet(view);
        net.beginRequest(user_token,refundModel);
    }

    public void getRefundOrders(IViewBase<List<OrderModel>> view, String user_token, String identity) {
        Order_GetRefundOrderNet net = new Order_GetRefundOrderNet(view);
        net.beginRequest(user_token, identity);
    }

    /**
     * The isAgree flag is forwarded as a plain boolean with no further checks.
     */
    public void orderRefundHandle(IViewBase<Object> view,String user_token,String orderNum,boolean isAgree){
        Order_RefundHandleNet net  = new Order_RefundHandleNet(view);
        net.beginRequest(user_token,orderNum,isAgree);
    }

    public void orderOver(IViewBase<Object> view, String user_token,String orderNum){
        Order_Over net = new Order_Over(view);
        net.beginRequest(user_token,orderNum);
    }

    public void orderRemit(IViewBase<String> view, String user_token,String orderNum){
        Order_RemitNet net = new Order_RemitNet(view);
        net.beginRequest(user_token,orderNum);
    }

    /**
     * Takes a full OrderDiscussModel rather than an order number.
     */
    public void orderDiscuss(IViewBase<String> view, String user_token,OrderDiscussModel model){
        Order_DiscussNet net = new Order_DiscussNet(view);
        net.beginRequest(user_token, model);
    }

}
