/*
 * Redeclaring onItemClick as abstract makes every subclass supply its own click handling, so it
 * can stand in for a SectionClickListener in binding adapters.
 */
package com.qualavan.android.v2.module.channel.adapter;

import android.view.View;

import com.qualavan.android.adapter.sectionview.Section;

/**
 * Click on an item of a section list: the item's view, its data and its position. It can be set
 * as a section's listener.
 */
public abstract class OnItemViewClickListener<T> extends Section.SectionClickListener<T> {

    @Override
    public abstract void onItemClick(View view, T data, int position);
}
