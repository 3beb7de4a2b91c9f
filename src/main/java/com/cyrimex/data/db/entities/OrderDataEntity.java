package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.OrderModel;

import java.util.List;

/**
 * Gathers the parts of one order, header, state, travel items, costs, insurance, payment and
 * refund, and assembles them into a single OrderModel, delegating each part to its own entity
 * mapper.
 */
public class OrderDataEntity implements IMapper<OrderModel> {

    OrderEntity ad01;
    Order_StateEntity ad02;
    List<Order_TravelItemEntity> ad03;
    List<Order_CostEntity> ad04;
    List<Order_InsuranceEntity> ad05;
    Order_PayInfoEntity ad06;
    Order_RefundEntity ad07;

	@Override
	public void ModelToEntityMapper(OrderModel _sourceModel) {
		
	}

	@Override
	public OrderModel EntityToModelMapper() {
		// Without a header the result is null and every other part is ignored.
		OrderModel orderModel = null;
		if(ad01 != null){
			orderModel = ad01.EntityToModelMapper();
		}
		
		if(orderModel != null){
			orderModel.setPayInfoModel(ad06 != null ? ad06.EntityToModelMapper() : null);
			orderModel.setOrderState(ad02 != null ? ad02.EntityToModelMapper() : null);
			// A null list is skipped because the null check sits in the loop condition; converted
			// items are appended to the lists the model already holds.
			for(int i=0; ad03 != null && i<ad03.size(); i++){
				Order_TravelItemEntity travelItemEntity = ad03.get(i);
				orderModel.getTravelItems().add(travelItemEntity.EntityToModelMapper());
			}
			
			for(int i=0; ad04 != null && i<ad04.size(); i++){
				Order_CostEntity costEntity = ad04.get(i);
				orderModel.getCostItems().add(costEntity.EntityToModelMapper());
			}
			
			for(int i=0; ad05 != null && i<ad05.size(); i++){
				Order_InsuranceEntity insuranceEntity = ad05.get(i);
				orderModel.getInsuranceItems().add(insuranceEntity.EntityToModelMapper());
			}
			
			orderModel.setRefundInfo(ad07 != null ? ad07.EntityToModelMapper() : null);		
		}
		
		
		return orderModel;
	}

}
