package com.eldavo.app.core;

/**
 * One finger's position during a pinch.
 */
public class BNPoint {
	/**
	 * Updated in place through setLocation as the finger moves.
	 */
	private float x;
	private float y;

	public BNPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setLocation(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
