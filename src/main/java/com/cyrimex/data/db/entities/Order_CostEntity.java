package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.Order_CostModel;

/**
 * Maps one cost line, turning the cost type text into an int and back and copying the amount as a
 * float.
 */
public class Order_CostEntity implements IMapper<Order_CostModel> {

	int aac412;
	String aad001 = "";
	int aad402; // cost type
	float aad403; // amount
	float aad404;
	float aad405;
	String aad401;
	
	@Override
	public void ModelToEntityMapper(Order_CostModel _sourceModel) {
		aad403 = _sourceModel.getAmount();
		aad404 = _sourceModel.getAmount();
		aad405 = _sourceModel.getAmount();
		// "12" becomes 12 and reads back as "12"; non-numeric text throws NumberFormatException.
		aad402 = Integer.parseInt(_sourceModel.getCostType());
	}

	/**
	 * Reads only aad402 and aad403; the other two amount copies are not used here.
	 */
	@Override
	public Order_CostModel EntityToModelMapper() {
		Order_CostModel cost = new Order_CostModel();
		cost.setCostType(String.valueOf(aad402));
		cost.setAmount(aad403);
		return cost;
	}

}
