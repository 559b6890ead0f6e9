/*
 * Callback receiving a parsed NetBaseResult, or an error result when the request fails.
 */
package com.eldavo.app.net;

public interface NetResultListener {
	void onResult(final NetBaseResult result);
}
