/*
 * Year-summary page that labels which kind of channel received more posts and shows a channel
 * state string. initView runs after the base class has parsed summaryBean.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;

public class SummaryFiveFragment extends BaseSummaryFragment {

    public TextView channelTypeText;
    public TextView stateText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_five, container, false);

        return view;
    }

    public final void initView() {
        channelTypeText = (TextView) getActivity().findViewById(R.id.tv_channel_type);
        // Only strictly more public posts show the public label. A tie, for example 5 against 5,
        // shows 私有频道.
        if (summaryBean.data.publicChannelSenseCount > summaryBean.data.ownerChannelSenseCount) {
            channelTypeText.setText("公共频道");
        } else {
            channelTypeText.setText("私有频道");
        }

        stateText = (TextView) getActivity().findViewById(R.id.tv_state);
        stateText.setText(summaryBean.data.channelSenseState);

        summaryLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_five);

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
