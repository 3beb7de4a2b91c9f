package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.OrderDiscussModel;

/**
 * Maps an order review, copying order number, content and level one to one in both directions, so
 * a round trip returns the same three strings.
 */
public class Order_DiscussEntity implements IMapper<OrderDiscussModel> {
	String aad001; // order number
	String aad801; // discuss content
	String aad802; // level
	@Override
	public void ModelToEntityMapper(OrderDiscussModel _sourceModel) {
		aad001 = _sourceModel.getOrderNum();
		aad801 = _sourceModel.getDiscussContent();
		aad802 = _sourceModel.getLV();
	}

	@Override
	public OrderDiscussModel EntityToModelMapper() {
		OrderDiscussModel orderDiscuss = new OrderDiscussModel();
		orderDiscuss.setOrderNum(aad001);
		orderDiscuss.setDiscussContent(aad801);
		orderDiscuss.setLV(aad802);
		
		return orderDiscuss;
	}

}
