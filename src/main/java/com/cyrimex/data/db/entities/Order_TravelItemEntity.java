package com.cyrimex.data.db.entities;

/**
 * Wraps one travel item as a plain string, stored in aad302 and returned unchanged.
 */
public class Order_TravelItemEntity implements IMapper<String> {

	String aad001; // order number
	String aad301;
	String aad302; // travel item
	@Override
	public void ModelToEntityMapper(String _sourceModel) {
		aad302 = _sourceModel;
	}

	@Override
	public String EntityToModelMapper() {
		return aad302;
	}

}
