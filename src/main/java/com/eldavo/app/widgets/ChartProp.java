package com.eldavo.app.widgets;

/**
 * One slice of a ChartView pie: its colour and its share of the circle (0 to 1).
 */
public class ChartProp {
	private int mColor;
	private float mPercent;

	/**
	 * Package-private, so slices come only from ChartView.createCharts.
	 */
	ChartProp() {
	}

	public void setColor(int color) {
		this.mColor = color;
	}

	public void setPercent(float percent) {
		this.mPercent = percent;
	}

	int getColor() {
		return mColor;
	}

	float getPercent() {
		return mPercent;
	}
}
