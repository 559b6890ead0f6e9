/*
 * Model bound to Constats.TRAVEL_CLOCK_STATUS holding one int type marked @Element, the same shape
 * as GpsClockStatus with a different endpoint.
 */
package com.eldavo.app.model.net;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpUrl;
import com.eldavo.app.model.Model;
import com.eldavo.app.utils.Constats;

@HttpUrl(url = Constats.TRAVEL_CLOCK_STATUS)
public class TravelClockStatus extends Model {
	private static final long serialVersionUID = 1L;

	@Element
	private int type;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
