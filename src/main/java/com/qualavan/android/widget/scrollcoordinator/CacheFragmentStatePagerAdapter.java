/*
 * Keeps a position-to-fragment map alongside FragmentStatePagerAdapter. Entries are added when a
 * page's fragment is created or instantiated, and removed when the page is destroyed. Subclasses
 * implement createItem instead of getItem, so every fragment the adapter creates is recorded.
 */
package com.qualavan.android.widget.scrollcoordinator;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter that remembers the fragments it has created, so the fragment of a
 * page that is alive can be looked up with {@link #getItemAt}.
 */
public abstract class CacheFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private final SparseArray<Fragment> mPages = new SparseArray<Fragment>();

    public CacheFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /** Creates the fragment of a page. */
    protected abstract Fragment createItem(int position);

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = createItem(position);
        mPages.put(position, fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // instantiateItem can return a fragment restored from saved state without calling getItem,
        // so it is recorded here as well.
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            mPages.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removed before the superclass destroys the page, so getItemAt returns null for pages
        // that are no longer live.
        mPages.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The live fragment of a page, or null when the page is not created. */
    public Fragment getItemAt(int position) {
        return mPages.get(position);
    }
}
