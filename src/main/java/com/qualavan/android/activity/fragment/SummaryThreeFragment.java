/*
 * Year-summary page that shows a time string and the posting time slice. Both come from
 * summaryBean after the base class has parsed it.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;

public class SummaryThreeFragment extends BaseSummaryFragment {

    public TextView sliceCountText;
    public TextView timeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_three, container, false);

        return view;
    }

    public final void initView() {
        summaryLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_three);

        sliceCountText = (TextView) getActivity().findViewById(R.id.tv_slice_count);

        timeText = (TextView) getActivity().findViewById(R.id.tv_time);
        timeText.setText(summaryBean.data.timeString);

        // Appends 发帖 directly to the time slice value with no separator.
        sliceCountText.setText(summaryBean.data.senseCreatedTimeSlice + "发帖");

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
