/*
 * Two-way mapping contract between a model type and a storage entity.
 */
package com.cyrimex.data.db.entities;

public interface IMapper<T> {

	public void ModelToEntityMapper(T _sourceModel);
	public T EntityToModelMapper();

}
