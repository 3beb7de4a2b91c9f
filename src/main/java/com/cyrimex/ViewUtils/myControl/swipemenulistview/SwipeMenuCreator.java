package com.cyrimex.ViewUtils.myControl.swipemenulistview;

/**
 * Provide an interface for SwipeMenuListView to display menu items.
 * 
 */
public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
