/*
 * Declares a point type whose constructor stores nothing and whose getName returns null.
 */
package com.cyrimex.ViewUtils.adapter;

public class Poi {
	public Poi(String string, String mainTaskBeforeTotalTime, int ic_stat_name) {
	}
	public CharSequence getName() {
		return null;
	}
}
