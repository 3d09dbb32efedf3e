/*
 * Year-summary page that shows the follow count and block count, with a wording for the block
 * count that depends on its size. Values come from summaryBean after the base class has parsed it.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;

public class SummarySixFragment extends BaseSummaryFragment {

    public TextView followsText;
    public TextView blockCountText;
    public TextView blockStatusText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_six, container, false);

        return view;
    }

    public final void initView() {

        followsText = (TextView) getActivity().findViewById(R.id.tv_follows);
        // Appends the suffix directly to the number, so 4 shows as 4人.
        followsText.setText(summaryBean.data.follows + "人");

        blockCountText = (TextView) getActivity().findViewById(R.id.tv_block_count);
        blockStatusText = (TextView) getActivity().findViewById(R.id.tv_block_status);
        // The threshold is inclusive. 10 blocks gives the harsh wording and 9 gives the mild one.
        if (summaryBean.data.blockCount >= 10) {
            blockStatusText.setText("毫不留情，你拉黑了");
        } else {
            blockStatusText.setText("你很和善，你拉黑了");
        }
        blockCountText.setText(summaryBean.data.blockCount + "人");

        summaryLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_six);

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
