/*
 * Factory that turns a list type code into the parts a BaseListFragment needs: the fragment
 * itself, with the type stored in its arguments; a presenter bound to the shared adapter; and a
 * layout manager. The fragment reads the type back and passes it to createLayoutManager and
 * createPresenter.
 */
package com.qualavan.android.v2.module.listfragment;

import android.content.Context;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.v2.module.listfragment.presenter.ListFragmentPresenter;
import com.qualavan.android.v2.module.listfragment.ui.BaseListFragment;
import com.qualavan.android.v2.module.wwj.presenter.AlchemyRoomListPresenter;
import com.qualavan.android.v2.module.wwj.presenter.EggRoomListPresenter;
import com.qualavan.android.widget.listview.SameRecyclerView;

import me.jessyan.art.utils.ArtUtils;

public class ListCreator {

    public static final int TYPE_EGG = 1;
    public static final int TYPE_ALCHEMY = 2;
    public static final int TYPE_EGG_HISTORY = 3;

    /**
     * Egg and egg-history types share the egg presenter, and alchemy gets its own. Each presenter
     * receives the app component taken from the given context.
     */
    public static ListFragmentPresenter createPresenter(int type, Context context, SectionAdapter adapter) {
        switch (type) {
            case TYPE_EGG:
            case TYPE_EGG_HISTORY:
                return new EggRoomListPresenter(ArtUtils.obtainAppComponentFromContext(context), adapter);
            case TYPE_ALCHEMY:
                return new AlchemyRoomListPresenter(ArtUtils.obtainAppComponentFromContext(context), adapter);
        }
        // Any unknown type code falls back to the egg presenter.
        return new EggRoomListPresenter(ArtUtils.obtainAppComponentFromContext(context), adapter);
    }

    public static BaseListFragment createFragment(int type) {
        return BaseListFragment.newInstance(type, new Bundle());
    }

    public static RecyclerView.LayoutManager createLayoutManager(Context context, int type) {
        // History is shown as a single-column linear list, while every other type, including
        // unknown codes, is a two-column grid.
        if (type == TYPE_EGG_HISTORY) {
            return new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(context);
        } else {
            GridLayoutManager manager = new GridLayoutManager(context, 2);
            // Each item takes one of the two spans, so items sit two per row; for example,
            // positions 0 and 1 share the first row.
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });

            return manager;
        }
    }
}
