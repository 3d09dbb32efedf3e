/*
 * Year-summary page that shows how many posts were deleted. It reads summaryBean after the base
 * class has parsed it and takes its views from the activity.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;

public class SummaryFourFragment extends BaseSummaryFragment {

    public TextView deleteCountText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_four, container, false);

        return view;
    }

    public final void initView() {

        summaryLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_four);

        deleteCountText = (TextView) getActivity().findViewById(R.id.tv_delete_count);
        // Appends the suffix directly to the count, so 3 shows as 3条贴.
        deleteCountText.setText(summaryBean.data.deleteSenseCount + "条贴");

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must come after super, which fills summaryBean.
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
