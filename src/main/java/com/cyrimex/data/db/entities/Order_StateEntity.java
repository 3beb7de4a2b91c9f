package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.Order_StateModel;

public class Order_StateEntity implements IMapper<Order_StateModel> {

	String aad001; // order number
	String aad201; // state
	String aad202; // add time
	String aad203; // pay time
	String aad204; // execute time
	String aad205; // pay confirm time
	String aad206; // cancel time
	String aad207; // cancel reason
	String aad208; // agree execute time
	String aad209; // request cancel time
	String aad210; // agree cancel time
	String aad211; // refuse cancel time

	@Override
	public void ModelToEntityMapper(Order_StateModel _sourceModel) {

	}

	@Override
	public Order_StateModel EntityToModelMapper() {
		Order_StateModel orderState = new Order_StateModel();
		orderState.setAddTime(aad202);
		orderState.setCancelReason(aad207);
		orderState.setCancelTime(aad206);
		orderState.setExecuteTime(aad204);
		orderState.setPayConfirmTime(aad205);
		orderState.setPayTime(aad203);
		orderState.setState(aad201);
		orderState.setAgreeExecuteTime(aad208);
		orderState.setAgreeCancelTime(aad210);
		orderState.setRefuseCancelTime(aad211);
		orderState.setRequestCancelTime(aad209);
		
		return orderState;
	}

}
