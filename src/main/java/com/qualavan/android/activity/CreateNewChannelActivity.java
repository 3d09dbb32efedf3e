/*
 * Runs the channel creation steps inside one fragment container: page 0 picks the channel type,
 * page 2 picks the card channel mode and any other page shows the creation form. showPage swaps
 * the fragment, relabels the left header button and records currentPage and previousPage, which
 * onBackPressed and the left button use to step back. The activity's extras are passed as
 * arguments to each page's fragment.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.qualavan.android.R;

public class CreateNewChannelActivity extends BaseActivity {
    /**
     * Stays "" only when the intent has no extras; otherwise it takes whatever getString returns
     * for "channel_name".
     */
    public String channelName = "";
    public int currentPage = 0;
    /**
     * Holds the page the creation form was opened from, and is -1 while page 0 or page 2 is shown.
     */
    public int previousPage = -1;
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    public TextView leftTextView;

    public final void initUI() {
        leftTextView = getBaseLeftTextView();
        if (currentPage == 0) {
            leftTextView.setText(R.string.cancel);
        } else {
            leftTextView.setText(R.string.common_back);
        }
        leftTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button decides by its visible text: on page 0 it closes the activity, while
                // on any other page it returns to page 0.
                if (getString(R.string.cancel).equals(leftTextView.getText())) {
                    finish();
                } else {
                    currentPage = 0;
                    showPage(currentPage, getIntent().getExtras());
                }
            }
        });
        showPage(currentPage, getIntent().getExtras());
    }

    // page 0: choose channel type, 2: choose card channel mode, otherwise: create channel
    public void showPage(int page, Bundle bundle) {
        if (page == 0) {
            leftTextView.setText(R.string.cancel);
        } else if (page == 2) {
            leftTextView.setText(R.string.createNewChannel_channelMode);
        } else {
            leftTextView.setText(R.string.create_channel_cancel);
        }

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (page == 0) {
            previousPage = -1;
            currentFragment = new ChooseNewChannelTypeFragment();
        } else if (page == 2) {
            previousPage = -1;
            currentFragment = new ChooseNewCardChannelModeFragment();
        } else {
            // Must be read before currentPage is overwritten below.
            previousPage = currentPage;
            currentFragment = new CreateNewChannelFragment();
        }
        currentPage = page;
        if (bundle != null) {
            currentFragment.setArguments(bundle);
        }
        fragmentTransaction.replace(R.id.main_fragment_container, currentFragment);
        if (page == 0) {
            fragmentTransaction.addToBackStack(null);
        }
        fragmentTransaction.commit();

    }


    /**
     * Walks the recorded path backwards: after 0, 2, 1, back shows page 2, then page 0, then
     * finishes. Other currentPage values do nothing, and super is never called.
     */
    @Override
    public void onBackPressed() {
        if (currentPage == 0) {
            finish();
        } else if (currentPage == 2) {
            showPage(0, currentFragment.getArguments());
        } else if (currentPage == 1 && previousPage == 2) {
            showPage(2, currentFragment.getArguments());
        } else if (currentPage == 1) {
            showPage(0, currentFragment.getArguments());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_channel);
        if (getIntent().getExtras() != null) {
            channelName = getIntent().getExtras().getString("channel_name");
        }
        initUI();
    }
}
