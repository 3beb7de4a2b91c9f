/*
 * Supplies wheel items as strings by index, along with their count and maximum length.
 */
package com.cyrimex.ViewUtils.wheel;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();

}
