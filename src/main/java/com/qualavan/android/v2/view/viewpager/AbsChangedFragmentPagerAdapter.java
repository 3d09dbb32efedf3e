/*
 * Helps a FragmentStatePagerAdapter keep fragments only for pages whose data has not moved.
 * instantiateItem records, for each fragment, the data and position it was made for. destroyItem
 * forgets them. When notifyDataSetChanged asks getItemPosition, a fragment is kept only if its
 * data is still at the same position and still equal there. Any other case gives POSITION_NONE, so
 * the pager removes the fragment and builds a new one.
 */
package com.qualavan.android.v2.view.viewpager;

import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * A fragment pager adapter over a list of data items that can change: after
 * notifyDataSetChanged, a page keeps its fragment only while the same data (by
 * {@link #dataEquals}) is still at its position; otherwise its fragment is rebuilt.
 */
public abstract class AbsChangedFragmentPagerAdapter<T> extends FragmentStatePagerAdapter {

    /** The data each live fragment was created for, and its position then. */
    private final Map<Object, T> mFragmentData = new HashMap<Object, T>();
    /**
     * Keyed by the fragment object, and cleared together with mFragmentData in destroyItem. Both
     * maps hold only live fragments.
     */
    private final Map<Object, Integer> mFragmentPosition = new HashMap<Object, Integer>();

    public AbsChangedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** The fragment of a page; subclasses may give null for a position past the data. */
    @Nullable
    @Override
    public abstract Fragment getItem(int position);

    /** The data shown at a position. */
    public abstract T getItemData(int position);

    /** The position of the data now, or -1 when it is gone. */
    public abstract int getDataPosition(T data);

    /** Whether two data items are the same page. */
    public abstract boolean dataEquals(T d1, T d2);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The parent may give back a fragment restored from saved state. Recording its data and
        // position here also covers that case.
        Object item = super.instantiateItem(container, position);
        mFragmentData.put(item, getItemData(position));
        mFragmentPosition.put(item, position);
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entries are removed before the parent destroys the fragment, so a destroyed fragment
        // is never reported as unchanged.
        mFragmentData.remove(object);
        mFragmentPosition.remove(object);
        super.destroyItem(container, position, object);
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment not made through instantiateItem here has no recorded data, so it is always
        // rebuilt.
        if (!mFragmentData.containsKey(object)) {
            return POSITION_NONE;
        }
        T data = mFragmentData.get(object);
        Integer oldPosition = mFragmentPosition.get(object);
        int newPosition = getDataPosition(data);
        // Data that is gone gives -1, which never equals a recorded position, so its page is
        // rebuilt. For example, with data [A, B, C] and B's fragment made at 1: removing A moves B
        // to 0, so the result is POSITION_NONE. If B stays at 1 and the item there is still equal
        // to B, the result is POSITION_UNCHANGED. Checking newPosition against getCount keeps
        // getItemData from being asked for a position past the end.
        if (oldPosition != null && newPosition == oldPosition && newPosition < getCount()
                && dataEquals(getItemData(newPosition), data)) {
            return POSITION_UNCHANGED;
        }
        return POSITION_NONE;
    }
}
