/*
 * A section-based recharge adapter that adds nothing to its parent except keeping the RecyclerView
 * handed to either constructor. The second constructor also passes a layout on to the parent.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.adapter.sectionview.SectionAdapter;

public class WwjRechargeAdapter extends SectionAdapter {

    private static final String TAG = "WwjRechargeAdapter";

    private RecyclerView mRecyclerView;


    public WwjRechargeAdapter(Context context, RecyclerView recyclerView) {
        super(context);
        mRecyclerView = recyclerView;
    }

    public WwjRechargeAdapter(Context context, int layout, RecyclerView recyclerView) {
        super(context, layout);
        mRecyclerView = recyclerView;
    }
}
