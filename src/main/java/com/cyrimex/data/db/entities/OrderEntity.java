package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.OrderModel;

/**
 * Maps the order header between OrderModel and a flat entity with coded fields, turning the two
 * service flags into 1/0 ints and the people count between text and int; ids, names, gravatars,
 * times, city and amounts copy straight across.
 */
public class OrderEntity implements IMapper<OrderModel>{

    String aad001; // order number
    String aad002; // order title
    String aad003; // service user id
    String aad004; // target user id
    String aad005; // travel begin time
    String aad006; // travel end time
    int aad007; // car service, 1 = yes
    int aad008; // ticket service, 1 = yes
    int aad009; // people count
    float aad010; // amount
    float aad011; // pay amount
    String aad012; // travel city

    String aad013; // service user name
    String aad014; // target user name
    String aad015; // service user gravatar
    String aad016; // target user gravatar

	@Override
	public void ModelToEntityMapper(OrderModel _sourceModel) {
		this.aad001 = _sourceModel.getOrderNum();
		this.aad002 = _sourceModel.getOrderTitle();
		this.aad003 = _sourceModel.getServiceUserId();
		this.aad004 = _sourceModel.getTargetUserId();
		this.aad005 = _sourceModel.getTravelBeginTime();
		this.aad006 = _sourceModel.getTravelEndTime();
		// Only true becomes 1; the reverse treats exactly 1 as true, so a stored 2 reads back as
		// false.
		this.aad007 = _sourceModel.isCarService() ? 1 : 0;
		this.aad008 = (_sourceModel.isTicketService() ? 1 : 0);
		// Integer.parseInt throws NumberFormatException for null, empty or non-numeric text,
		// aborting the mapping; "03" parses to 3 and later reads back as "3".
		this.aad009 = Integer.parseInt(_sourceModel.getPeopleCount());
		this.aad010 = _sourceModel.getAmount();
        this.aad011 = _sourceModel.getPayAmount();
		this.aad012 = _sourceModel.getTravelCity();
		
		this.aad013 = _sourceModel.getServiceUserName();
		this.aad014 = _sourceModel.getTargetUserName();
		this.aad015 = _sourceModel.getServiceUserGravatar();
		this.aad016 = _sourceModel.getTargetUserGravatar();
	}

	@Override
	public OrderModel EntityToModelMapper() {
		OrderModel orderModel = new OrderModel();
		orderModel.setOrderNum(this.aad001);
		orderModel.setOrderTitle(this.aad002);
		orderModel.setServiceUserId(this.aad003);
		orderModel.setTargetUserId(this.aad004);
		orderModel.setTravelBeginTime(this.aad005);
		orderModel.setTravelEndTime(this.aad006);
		orderModel.setCarService(this.aad007 == 1);
		orderModel.setTicketService(this.aad008 == 1);
		// String.valueOf turns the int back into text, so a never-set count of 0 becomes "0".
		orderModel.setPeopleCount(String.valueOf(this.aad009));
		orderModel.setAmount(this.aad010);
        orderModel.setPayAmount(this.aad011);
		orderModel.setTravelCity(this.aad012);

		orderModel.setServiceUserName(this.aad013);
		orderModel.setTargetUserName(this.aad014);
		orderModel.setServiceUserGravatar(this.aad015);
        orderModel.setTargetUserGravatar(this.aad016);

		return orderModel;
	}

}
