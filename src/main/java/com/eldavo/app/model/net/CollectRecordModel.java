/*
 * Model bound to Constats.GET_COLLECT_RECORD with one @HttpKey field, time, an int with a getter
 * and a setter.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.HttpKey;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

@HttpUrl(url = Constats.GET_COLLECT_RECORD)
public class CollectRecordModel extends Model {
	private static final long serialVersionUID = 1L;

	@HttpKey
	private int time;

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}


}
