/*
 * Wraps a data set's entries and its type. A null entry list becomes an empty one, so
 * getEntryCount returns 0 instead of failing.
 */
package com.qualavan.android.widget.chart;

import java.util.ArrayList;

/**
 * A series of entries; type picks the colour set of the chart's ColorTemplate.
 */
public class DataSet {

    private ArrayList<Entry> mYVals;
    private int mType;

    public DataSet(ArrayList<Entry> yVals, int type) {
        mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
        mType = type;
    }

    public ArrayList<Entry> getYVals() {
        return mYVals;
    }

    public int getType() {
        return mType;
    }

    public int getEntryCount() {
        return mYVals.size();
    }
}
