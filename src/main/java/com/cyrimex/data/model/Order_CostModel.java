/*
 * Holds one cost line of an order as a type code and an amount.
 */
package com.cyrimex.data.model;

public class Order_CostModel {
    public static final String COST_TYPE_Service="1";
    public static final String cost_type_car="2";
	public static final String cost_type_ticket="3";
	public static final String cost_type_train_ticket="4";
	public static final String cost_type_plane_ticket="5";
	public static final String cost_type_hotel="6";
	public static final String cost_type_other="99";
	
    private String costType ;
    /**
     * OrderModel.getServiceCost adds this for every line, whatever costType holds.
     */
    private float amount;
    public String getCostType() {
        return costType;
    }
    public void setCostType(String costType) {
        this.costType = costType;
    }
    public float getAmount() {
        return amount;
    }
    public void setAmount(float amount) {
        this.amount = amount;
    }   
}
