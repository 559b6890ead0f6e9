package com.eldavo.app.model.info;

/**
 * One weather skin: sky and road drawables, the text it matches and its index in the picker.
 */
public class WeatherInfoView {
	private int sky;
	private int road;
	private String info;
	/**
	 * The picker position, fixed at construction; there are no setters.
	 */
	private int index;

	public WeatherInfoView(int sky, int road, String info, int index) {
		this.sky = sky;
		this.road = road;
		this.info = info;
		this.index = index;
	}
	public int getSky() {
		return sky;
	}
	public int getRoad() {
		return road;
	}
	public String getInfo() {
		return info;
	}
	public int getIndex() {
		return index;
	}
}
