/*
 * Contract for objects that convert themselves into another type T through Mapper().
 */
package com.cyrimex.data.net;

public interface IMapper<T> {
	public T Mapper();
}
