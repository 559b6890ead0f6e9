/*
 * Holds the display settings for one time entry: its TimeType, a middle icon, the right-side
 * background and colour, a horizontal or vertical layout type, an int parameter and the Activity
 * class to open. Values come in through the constructor and can be read or replaced through
 * getters and setters, with no checks on them.
 */
package com.eldavo.app.item;

import com.eldavo.app.utils.TimeType;

public class TimeItem {

    /**
     * Layout codes stored in type; the field defaults to horizontal, but the constructor always
     * overwrites it with its own argument.
     */
    public static final int ITEM_TYPE_HORIZONTAL = 0;
    public static final int ITEM_TYPE_VERTICAL = 1;

    /**
     * Colour values are packed ARGB ints with alpha 0xFF, so they are fully opaque.
     */
    public static final int ITEM_COLOR_RED = 0xFFDC2A2A;
    public static final int ITEM_COLOR_GREEN = 0xFF449B28;
    public static final int ITEM_COLOR_BLUE = 0xFF048CC6;

    private TimeType timeType;

    /**
     * Read and written both by setParam/getParam and by getmParams/setmParams, so these two pairs
     * are interchangeable.
     */
    private int mParams;

    // 项目显示类型(横向或纵向)
    private int type = ITEM_TYPE_HORIZONTAL;

    private int rightColor;

    private int rightBg;

    private int mideIcon;

    private Class<?> toActivity;

    /**
     * Returns this so that the call can be chained right after the constructor.
     */
    public TimeItem setParam(int param) {
        mParams = param;
        return this;
    }


    /**
     * Argument order differs from the field order: mIcon goes to mideIcon, rBg to rightBg and
     * rColor to rightColor, so swapping the two int resources compiles without error.
     */
    public TimeItem(TimeType time, int mIcon, int rBg, int rColor, int type, Class<?> toActivity) {
        this.timeType = time;
        this.type = type;
        this.rightColor = rColor;
        this.rightBg = rBg;
        this.mideIcon = mIcon;
        this.toActivity = toActivity;
    }


    public Class<?> getToActivity() {
        return toActivity;
    }


    public void setToActivity(Class<?> toActivity) {
        this.toActivity = toActivity;
    }


    public int getParam() {
        return mParams;
    }


    public int getMideIcon() {
        return mideIcon;
    }


    public void setMideIcon(int mideIcon) {
        this.mideIcon = mideIcon;
    }


    public int getRightBg() {
        return rightBg;
    }


    public void setRightBg(int rightBg) {
        this.rightBg = rightBg;
    }


    public int getRightColor() {
        return rightColor;
    }


    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public TimeType getTimeType() {
        return timeType;
    }


    public void setTimeType(TimeType timeType) {
        this.timeType = timeType;
    }


    public int getmParams() {
        return mParams;
    }


    public void setmParams(int mParams) {
        this.mParams = mParams;
    }

}
