package com.cyrimex.data.db.entities;

import android.text.TextUtils;

import com.cyrimex.data.model.Order_RefundModel;

/**
 * Maps refund details between Order_RefundModel and a flat entity, copying thirteen fields; the
 * back cost is a float here but text on the model, so it is converted in both directions.
 */
public class Order_RefundEntity implements IMapper<Order_RefundModel> {

	String aad701; // serial number
	String aad001; // order number
	String aad702; // tourist id
	String aad703; // tourist name
	String aad704; // tourist gravatar
	String aad705; // refund type
	String aad706; // refund reason
	String aad707; // refund description
	String aad708; // refund time
	String aad709; // refund state
	/**
	 * These 0f defaults stand when the model was null or nothing has been mapped yet.
	 */
	float aad710 = 0f; // compensate cost
	String aad711; // platform cost
	float aad712 = 0f; // back cost

	@Override
	public void ModelToEntityMapper(Order_RefundModel _sourceModel) {
		// A null model leaves every field as it was rather than clearing it.
		if(_sourceModel != null){
			this.aad001 = _sourceModel.getOrderNum();
			this.aad701 = _sourceModel.getSerialNumber();
			this.aad702 = _sourceModel.getTouristId();
			this.aad703 = _sourceModel.getTouristName();
			this.aad704 = _sourceModel.getTouristGravatar();
			this.aad705 = _sourceModel.getRefundType();
			this.aad706 = _sourceModel.getRefundReason();
			this.aad707 = _sourceModel.getRefundDescribe();
			this.aad708 = _sourceModel.getRefundTime();
			this.aad709 = _sourceModel.getRefundState();
			this.aad710 = _sourceModel.getCompensateCost();
			this.aad711 = _sourceModel.getPlatformCost();
			// TextUtils.isEmpty covers both null and "", which map to 0f; "12.5" becomes 12.5f,
			// and text that is not a number throws NumberFormatException.
			this.aad712 = TextUtils.isEmpty(_sourceModel.getBackCost()) ? 0f : Float
					.parseFloat(_sourceModel.getBackCost());
		}

	}

	@Override
	public Order_RefundModel EntityToModelMapper() {
		Order_RefundModel refundModel = new Order_RefundModel();
		refundModel.setOrderNum(this.aad001);
		refundModel.setSerialNumber(this.aad701);
		refundModel.setTouristId(this.aad702);
		refundModel.setTouristName(this.aad703);
		refundModel.setTouristGravatar(this.aad704);
		refundModel.setRefundType(this.aad705);
		refundModel.setRefundReason(this.aad706);
		refundModel.setRefundDescribe(this.aad707);
		refundModel.setRefundTime(this.aad708);
		refundModel.setRefundState(this.aad709);
		refundModel.setCompensateCost(this.aad710);
		refundModel.setPlatformCost(this.aad711);
		// String.valueOf on a float yields a decimal form, so a stored 12 reads back as "12.0" and
		// the 0f default as "0.0".
		refundModel.setBackCost(String.valueOf(this.aad712));
		return refundModel;
	}

}
