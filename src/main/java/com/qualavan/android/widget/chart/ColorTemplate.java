/*
 * Keeps lists of colours resolved from resource ids, one list added per addDataSetColors call, in
 * call order. A data set's type then selects a list by index.
 */
package com.qualavan.android.widget.chart;

import android.content.Context;

import java.util.ArrayList;

/**
 * The colours of a chart's data sets: one list per data set type, resolved from colour resources.
 */
public class ColorTemplate {

    private ArrayList<ArrayList<Integer>> mDataSetColors = new ArrayList<ArrayList<Integer>>();

    public ColorTemplate() {
    }

    public void addDataSetColors(int[] colorResIds, Context context) {
        ArrayList<Integer> colors = new ArrayList<Integer>();
        for (int id : colorResIds) {
            colors.add(context.getResources().getColor(id));
        }
        mDataSetColors.add(colors);
    }

    public ArrayList<Integer> getDataSetColors(int type) {
        // Null here means no list was ever added.
        if (mDataSetColors.isEmpty()) {
            return null;
        }
        // Clamps type into range, so any type gets some list. With two lists, type -1 gives list 0
        // and type 5 gives list 1.
        return mDataSetColors.get(Math.min(Math.max(type, 0), mDataSetColors.size() - 1));
    }
}
