package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.Order_PayInfoModel;

/**
 * Maps payment details for an order; the entity-to-model direction copies pay amount, time and
 * type, while the model-to-entity direction writes only the pay type.
 */
public class Order_PayInfoEntity implements IMapper<Order_PayInfoModel> {

	String aad601;
	String aad001; // order number
	String aad602; // pay type
	String aad603;
	String aad604; // pay amount
	String aad605; // pay time
	/**
	 * These accessors expose the order number, which neither mapper touches.
	 */
	public String getAad001() {
		return aad001;
	}

	public void setAad001(String aad001) {
		this.aad001 = aad001;
	}
	@Override
	public void ModelToEntityMapper(Order_PayInfoModel _sourceModel) {
		aad602 = _sourceModel.getPayType();
	}

	@Override
	public Order_PayInfoModel EntityToModelMapper() {
		Order_PayInfoModel payModel = new Order_PayInfoModel();
		payModel.setPayAmount(aad604);
		payModel.setPayTime(aad605);
		payModel.setPayType(aad602);
		return payModel;
	}

}
