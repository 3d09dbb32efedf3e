/*
 * Holds a chart's x labels and its data sets. A null list is replaced by an empty one, so the
 * getters and isEmpty never see null. The lists passed in are kept by reference, not copied.
 */
package com.qualavan.android.widget.chart;

import java.util.ArrayList;

/**
 * The x labels of a chart and its data sets.
 */
public class ChartData {

    private ArrayList<String> mXVals;
    private ArrayList<DataSet> mDataSets;

    public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
        mXVals = xVals == null ? new ArrayList<String>() : xVals;
        mDataSets = dataSets == null ? new ArrayList<DataSet>() : dataSets;
    }

    public ArrayList<String> getXVals() {
        return mXVals;
    }

    public ArrayList<DataSet> getDataSets() {
        return mDataSets;
    }

    public int getXValCount() {
        return mXVals.size();
    }

    /** True when no data set holds an entry, so the chart shows its hint instead. */
    public boolean isEmpty() {
        // A chart with no data sets, or whose sets all have zero entries, counts as empty.
        for (DataSet set : mDataSets) {
            if (set.getEntryCount() > 0) {
                return false;
            }
        }
        return true;
    }
}
