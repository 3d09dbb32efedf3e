/*
 * Hosts a single UpdateFragment under a titled bar.
 */
package com.qualavan.android.activity;

import android.os.Bundle;

import com.qualavan.android.R;

/**
 * The latest-updated channels, shown by UpdateFragment.
 */
public class UpdateActivity extends BaseActivity {

    @Override
    public String getBaseTitle() {
        return getString(R.string.title_latest_update);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        // On recreation the fragment manager restores the existing fragment, and adding one again
        // would put a second one in the container.
        if (savedInstanceState == null) {
            // The fragment loads lazily once visible, as on a pager page.
            UpdateFragment fragment = new UpdateFragment();
            fragment.setUserVisibleHint(true);
            // replace, not add, keeps at most one fragment in the container.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_view, fragment)
                    .commit();
        }
    }
}
