/*
 * An immutable pair of a y value and the index of the x label it is plotted at. It has no setters
 * after construction.
 */
package com.qualavan.android.widget.chart;

/**
 * One chart value: the y value and the index of its x label.
 */
public class Entry {

    private float mVal;
    private int mXIndex;

    public Entry(float val, int xIndex) {
        mVal = val;
        mXIndex = xIndex;
    }

    public float getVal() {
        return mVal;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
