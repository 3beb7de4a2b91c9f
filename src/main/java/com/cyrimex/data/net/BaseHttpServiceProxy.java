/*
 * Shared base for the network classes. It builds every endpoint URL from one host, read from the
 * "aby.server" system property with a fixed default. It also holds the Gson instance that
 * subclasses use to write request bodies and to parse replies into a ServiceResponse or a subclass
 * through responseToObj.
 */
package com.cyrimex.data.net;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;

public class BaseHttpServiceProxy {
	
	/**
	 * Read once when the class loads, so changing the property later does not change the URLs
	 * below.
	 */
	private static final String hostname = System.getProperty("aby.server", "https://api.travelapp.example");
	
	public static final String user_url = String.format("%s/aby/user",hostname);
	public static final String travel_notes_url = String.format("%s/aby/travelnotes",hostname);
	public static final String img_url = String.format("%s/aby/test",hostname);
	public static final String orders_url = String.format("%s/aby/orders",hostname);
	public static final String payment_url = String.format("%s/aby/payment",hostname);
	public static final String sysdict_url = String.format("%s/aby/sysdict",hostname);
	public static final String vantages_url = String.format("%s/aby/vantages",hostname);
	
		
	public static Gson gson = new Gson();

	public BaseHttpServiceProxy(){

	}
	
	/**
	 * Posts params to user_url with a new HttpUtils for each call; the result arrives only through
	 * callBack.
	 */
	public void Request(RequestParams params, RequestCallBack<String> callBack){
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, user_url, params, callBack);
	}
	
	protected static ServiceResponse responseToObj(String response){
		// The anonymous TypeToken subclass captures ServiceResponse as the target type for the
		// generic overload.
		return responseToObj(response, new TypeToken<ServiceResponse>(){}.getType());
	}

	/** The response read as type, or null when it can't be read. */
	protected static <T> T responseToObj(String response, Type type){

		T obj = null;
		
		// Any Gson exception is swallowed here, so callers see an unreadable reply as null rather
		// than as an exception.
		try{
			obj = gson.fromJson(response, type);
		}catch(Exception e){

		}
		return obj;
	}
	
}
