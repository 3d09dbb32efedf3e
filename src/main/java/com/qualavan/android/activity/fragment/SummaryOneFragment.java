/*
 * First year-summary page. Unlike the other pages it extends Fragment directly, reads no summary
 * data, and only inflates its layout and keeps its root layout.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.qualavan.android.R;

public class SummaryOneFragment extends Fragment {

    public RelativeLayout summaryLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_one, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up on the activity, so the inflated view must already be attached when this runs.
        summaryLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_one);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
