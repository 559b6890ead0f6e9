/*
 * Model bound to Constats.USER_TESTIFY with two @HttpKey int fields: the time-flow entry id and
 * the testify result. It declares no @Element fields, so these are its only values besides those
 * in Model.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

/**
 * @function 同事证实
 * 
 */
@HttpUrl(url = Constats.USER_TESTIFY)
public class UserTestify extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private int timeFlowId;
	@HttpKey
	private int testifyResult;

	public int getTimeFlowId() {
		return timeFlowId;
	}

	public void setTimeFlowId(int timeFlowId) {
		this.timeFlowId = timeFlowId;
	}

	public int getTestifyResult() {
		return testifyResult;
	}

	public void setTestifyResult(int testifyResult) {
		this.testifyResult = testifyResult;
	}

}
