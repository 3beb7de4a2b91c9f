package com.cyrimex.data.net;

/**处理结果回调
 *
 * @param <T>
 */
public interface IHandlerCallBack<T> {
	void fail(String msg);
	
	void success(T t);
}
