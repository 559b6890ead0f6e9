/*
 * Callback with a single argument-less onScroll notification.
 */
package com.eldavo.app.core;

public interface PullRefreshListener
{
	public void onScroll();
}
