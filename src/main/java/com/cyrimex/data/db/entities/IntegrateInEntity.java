package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.IntegrateModel;

/**
 * Maps an IntegrateModel to and from a flat entity, copying id, user id, type, source id, value
 * and datetime one to one, so a round trip returns the same six strings.
 */
public class IntegrateInEntity implements IMapper<IntegrateModel> {

	private String uid;
	private String aac001; // user id
	private String aaj001; // type
	private String aaj002; // from id
	private String aaj003; // value
	private String aaj004; // datetime
	
	@Override
	public void ModelToEntityMapper(IntegrateModel _sourceModel) {
		this.uid 	  = _sourceModel.getID();
		this.aac001   = _sourceModel.getUserId();
		this.aaj001   = _sourceModel.getType();
		this.aaj002   = _sourceModel.getFromId();	
		this.aaj003   = _sourceModel.getValue();
		this.aaj004   = _sourceModel.getDatetime();
	}

	/**
	 * Leaves consume content unset on the model; IntegrateOutEntity carries that field in place of
	 * a source id.
	 */
	@Override
	public IntegrateModel EntityToModelMapper() {
		IntegrateModel integrateModel = new IntegrateModel();
		integrateModel.setID(uid);
		integrateModel.setUserId(aac001);
		integrateModel.setType(aaj001);
		integrateModel.setFromId(aaj002);
		integrateModel.setValue(aaj003);
		integrateModel.setDatetime(aaj004);
		return integrateModel;
	}


}
