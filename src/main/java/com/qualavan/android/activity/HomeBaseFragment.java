/*
 * Gives every tab page empty hooks, so a page overrides only the ones it needs and the others stay
 * no-ops.
 */
package com.qualavan.android.activity;

/**
 * A page of the home screen's tabs: told when its tab is selected (with whether it has loaded its
 * data yet) and when another tab is.
 */
public class HomeBaseFragment extends BaseFragment {

    public void onSelected(boolean hasLoaded) {
    }

    public void unSelected() {
    }

    /**
     * Reloads the page's data when its tab is tapped again; pages without data to reload ignore it.
     */
    public void refreshData() {
    }
}
