package com.cyrimex.data.db.entities;

import com.cyrimex.data.model.IntegrateModel;

/**
 * Maps an IntegrateModel to and from a flat entity for the other record kind, carrying consume
 * content where IntegrateInEntity carries a source id; all six fields copy one to one in both
 * directions.
 */
public class IntegrateOutEntity implements IMapper<IntegrateModel> {

	private String uid;
	private String aac001; // user id
	private String aaj201; // type
	private String aaj202; // value
	private String aaj204; // consume content
	/**
	 * Declared after aaj204, yet both mappers pair aaj203 with datetime and aaj204 with consume
	 * content, matching the field notes.
	 */
	private String aaj203; // datetime
	
	@Override
	public void ModelToEntityMapper(IntegrateModel _sourceModel) {
		this.uid             = _sourceModel.getID();
		this.aac001          = _sourceModel.getUserId();
		this.aaj201          = _sourceModel.getType();
		this.aaj202          = _sourceModel.getValue();
		this.aaj203          = _sourceModel.getDatetime();
		this.aaj204          = _sourceModel.getConsume_content();
	}

	@Override
	public IntegrateModel EntityToModelMapper() {
		IntegrateModel integrateModel = new IntegrateModel();
		integrateModel.setID(uid);
		integrateModel.setUserId(aac001);
		integrateModel.setType(aaj201);
		integrateModel.setValue(aaj202);
		integrateModel.setDatetime(aaj203);
		integrateModel.setConsume_content(aaj204);
		return integrateModel;
	}


}
