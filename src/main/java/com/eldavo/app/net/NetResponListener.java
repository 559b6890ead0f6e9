/*
 * Callback for GetRunnable's raw mode: it receives the body string, or null on failure.
 */
package com.eldavo.app.net;

public interface NetResponListener {
	void onResult(final String result);
}
