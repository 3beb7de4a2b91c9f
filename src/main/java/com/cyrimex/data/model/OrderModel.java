/*
 * Holds one booked trip with its cost and insurance lines, and derives the amounts and dates shown
 * for it. getServiceCost sums the cost lines. The platform fee, the guide's insurance and the
 * guide's remaining share are all computed from that sum, while the tourist's insurance total is
 * filtered by the user logged in through AppContext. Travel length, expiry and the not-yet-begun
 * check parse the stored begin and end strings through DateUtils. Nothing is cached, so each
 * getter recomputes from the current lists and fields.
 */
package com.cyrimex.data.model;

import com.cyrimex.AppContext;
import com.cyrimex.ViewUtils.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单模型
 */
public class OrderModel {

    /**
     * Defaults to an empty string, so getOrderNum returns "" rather than null before setOrderNum
     * is called.
     */
    String orderNum = "";
    String orderTitle;
    String serviceUserId;
    String targetUserId;
    String serviceUserGravatar;
    String targetUserGravatar;
    String serviceUserName;
    String targetUserName;
    String peopleCount;
    boolean ticketService;
    boolean carService;
    String travelBeginTime;
    String travelEndTime;
    String travelCity;
    float amount;
    float payAmount;
    List<String> travelItems = new ArrayList<String>();
    List<Order_CostModel> costItems = new ArrayList<Order_CostModel>();
    List<Order_InsuranceModel> insuranceItems = new ArrayList<Order_InsuranceModel>();
    /**
     * orderState and payInfoModel stay null until set, unlike refundInfo and the lists, which
     * start as empty objects.
     */
    Order_StateModel orderState;
    Order_PayInfoModel payInfoModel;
    Order_RefundModel refundInfo = new Order_RefundModel();
    int ticketsCount = 0;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getServiceUserId() {
        return serviceUserId;
    }

    public void setServiceUserId(String serviceUserId) {
        this.serviceUserId = serviceUserId;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public String getPeopleCount() {
        return peopleCount;
    }

    public void setPeopleCount(String peopleCount) {
        this.peopleCount = peopleCount;
    }

    public boolean isTicketService() {
        return ticketService;
    }

    public void setTicketService(boolean ticketService) {
        this.ticketService = ticketService;
    }

    public boolean isCarService() {
        return carService;
    }

    public void setCarService(boolean carService) {
        this.carService = carService;
    }

    public String getTravelBeginTime() {
        return travelBeginTime;
    }

    public void setTravelBeginTime(String travelBeginTime) {
        this.travelBeginTime = travelBeginTime;
    }

    public String getTravelEndTime() {
        return travelEndTime;
    }

    public void setTravelEndTime(String travelEndTime) {
        this.travelEndTime = travelEndTime;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public List<String> getTravelItems() {
        return travelItems;
    }

    public void setTravelItems(List<String> travelItems) {
        this.travelItems = travelItems;
    }

    public List<Order_CostModel> getCostItems() {
        return costItems;
    }

    public void setCostItems(List<Order_CostModel> costItems) {
        this.costItems = costItems;
    }

    public List<Order_InsuranceModel> getInsuranceItems() {
        return insuranceItems;
    }

    public void setInsuranceItems(List<Order_InsuranceModel> insuranceItems) {
        this.insuranceItems = insuranceItems;
    }

    public int getTicketsCount() {
        return ticketsCount;
    }

    public void setTicketsCount(int ticketsCount) {
        this.ticketsCount = ticketsCount;
    }

    public Order_StateModel getOrderState() {
        return orderState;
    }

    public void setOrderState(Order_StateModel orderState) {
        this.orderState = orderState;
    }

    public Order_PayInfoModel getPayInfoModel() {
        return payInfoModel;
    }

    public void setPayInfoModel(Order_PayInfoModel payInfoModel) {
        this.payInfoModel = payInfoModel;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public String getServiceUserName() {
        return serviceUserName;
    }

    public void setServiceUserName(String serviceUserName) {
        this.serviceUserName = serviceUserName;
    }

    public String getTargetUserName() {
        return targetUserName;
    }

    public void setTargetUserName(String targetUserName) {
        this.targetUserName = targetUserName;
    }

    public String getServiceUserGravatar() {
        return serviceUserGravatar;
    }

    public void setServiceUserGravatar(String serviceUserGravatar) {
        this.serviceUserGravatar = serviceUserGravatar;
    }

    public String getTargetUserGravatar() {
        return targetUserGravatar;
    }

    public void setTargetUserGravatar(String targetUserGravatar) {
        this.targetUserGravatar = targetUserGravatar;
    }


    public String getTravelCity() {
        return travelCity;
    }

    public void setTravelCity(String travelCity) {
        this.travelCity = travelCity;
    }

    public Order_RefundModel getRefundInfo() {
        return refundInfo;
    }

    public void setRefundInfo(Order_RefundModel refundInfo) {
        this.refundInfo = refundInfo;
    }


    public int getTravelDays() {
        // Adds one to the DateUtils.dateDiff result so the count includes both ends, then
        // truncates to int; a difference of 2 gives 3 days.
        return (int) DateUtils.dateDiff(1, getTravelBeginTime(), getTravelEndTime()) + 1;
    }

    /**
     * Sums every cost line regardless of its costType. An empty list gives 0, and a list set to
     * null throws NullPointerException.
     */
    public float getServiceCost() {
        float serviceCost = 0;
        List<Order_CostModel> costList = getCostItems();
        for (int i = 0; i < costList.size(); i++) {
            Order_CostModel costModel = costList.get(i);
            serviceCost += costModel.getAmount();
        }
        return serviceCost;
    }

    public float getPlatformCost() {
        return getPlatformCost(getServiceCost());
    }

    /**
     * The fee is 1.2% of the service cost plus 3, computed in double and then rounded to two
     * decimals. For example, 500 gives 6 + 3 = 9.00, and 1234 gives 14.808 + 3 = 17.808, which
     * rounds to 17.81.
     */
    public float getPlatformCost(float serviceCost) {
        return roundFloat((float) ((serviceCost * 0.012) + 3));
    }

    /**
     * Adds the stored amount of only those lines paid by the logged-in user, then multiplies by
     * the travel days: lines of 5 and 10 over 3 days give 45. The user's id is dereferenced for
     * each line, so it must be non-null whenever the list has items.
     */
    public float getTravelAllInsuranceCost() {
        float insuranceCost = 0;
        List<Order_InsuranceModel> insuranceList = getInsuranceItems();
        for (int i = 0; i < insuranceList.size(); i++) {
            Order_InsuranceModel insuranceModel = insuranceList.get(i);
            if (AppContext.getInstance().getUserInfo().getUserId().equals(insuranceModel.getPayUserId()))
                insuranceCost += insuranceModel.getAmount();
        }
        insuranceCost *= getTravelDays();
        return insuranceCost;
    }

    /**
     * The guide's share is the service cost minus the guide's insurance minus the platform fee:
     * 500 - 30 - 9 = 461. getPlatformCost() sums the cost lines again rather than reusing
     * serviceCost.
     */
    public float getGuideRoundCost() {
        float insuranceCost = getGuideInsuranceCost();
        float serviceCost = getServiceCost();
        return serviceCost - insuranceCost - getPlatformCost();
    }

    /**
     * Unlike the tourist total, this takes only the first line paid by serviceUserId and uses the
     * price derived from its insuranceType, not its stored amount. A "1002" line over 3 days gives
     * 10 * 3 = 30, and no match gives 0. serviceUserId must be non-null whenever the list has
     * items.
     */
    public float getGuideInsuranceCost() {
        float insuranceCost = 0;
        List<Order_InsuranceModel> insuranceList = getInsuranceItems();
        for (int i = 0; i < insuranceList.size(); i++) {
            Order_InsuranceModel insuranceModel = insuranceList.get(i);
            if(serviceUserId.equals(insuranceModel.getPayUserId()))
            {
                insuranceCost= insuranceModel.getInsurancePrice();
                break;
            }
        }
        insuranceCost *= getTravelDays();
        return insuranceCost;
    }

    /**
     * Rounds half up to two decimals through an int: 17.808 becomes 1780.8, rounds to 1781 and
     * gives 17.81. Math.round(float) clamps at Integer.MAX_VALUE, so values above about 21.4
     * million lose their magnitude.
     */
    public float roundFloat(float value) {
        return Math.round(value * 100f) / 100f;
    }

    public boolean isExpire() {
        Date endDate = DateUtils.getDateByString(getTravelEndTime());
        // The comparison is strict, so at exactly the end instant the order does not yet count as
        // expired.
        if (System.currentTimeMillis() > endDate.getTime())
            return true;
        return false;
    }

    /**
	 * @return true if the travel has not begun yet
	 */
    public boolean isEffect() {
        Date beginDate = DateUtils.getDateByString(getTravelBeginTime());
        
        // The comparison is strict, so at the exact begin instant this returns false.
        if (System.currentTimeMillis() < beginDate.getTime())
            return true;
        return false;
    }

}
