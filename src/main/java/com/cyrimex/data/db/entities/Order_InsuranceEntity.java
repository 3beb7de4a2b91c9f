package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.Order_InsuranceModel;

/**
 * Maps one insurance entry, copying amount, certificate number, pay user id, type, real name and
 * sex in both directions; aad001, aad501, aad507 and aad508 are neither written nor read by the
 * mappers.
 */
public class Order_InsuranceEntity implements IMapper<Order_InsuranceModel> {

	String aad001;
	String aad501;
	float aad506; // amount
	String aad503; // certificate number
	String aad505; // insurance type
	String aad507;
	String aad504; // real name
    String aad502; // pay user id
	String aad508;
	String aad509; // sex
	@Override
	public void ModelToEntityMapper(Order_InsuranceModel _sourceModel) {
		this.aad506 = _sourceModel.getAmount();
		this.aad503 = _sourceModel.getCertificateNumber();
        this.aad502 = _sourceModel.getPayUserId();
		this.aad505 = _sourceModel.getInsuranceType();
		this.aad504 = _sourceModel.getRealName();
		this.aad509 = _sourceModel.getSex();
	}

	@Override
	public Order_InsuranceModel EntityToModelMapper() {
		Order_InsuranceModel insurance = new Order_InsuranceModel();
		
		insurance.setAmount(this.aad506);
		insurance.setCertificateNumber(this.aad503);
		insurance.setInsuranceType(this.aad505);
		insurance.setRealName(this.aad504);
        insurance.setPayUserId(this.aad502);
		insurance.setSex(this.aad509);
		return insurance;
	}

}
