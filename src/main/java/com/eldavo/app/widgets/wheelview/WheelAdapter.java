/*
 * Declares an item source with a count, a string per index, and a maximum length.
 */
package com.eldavo.app.widgets.wheelview;

/**
 * Wheel adapter.
 */
public interface WheelAdapter {
	int getMaximumLength();
	
	int getItemsCount();
	
	String getItem(int index);
}
