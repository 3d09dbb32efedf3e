/*
 * Year-summary page that shows two strings from the summary data, whom the user liked most and who
 * liked the user most. It fills them after the base class has parsed summaryBean.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;

public class SummarySevenFragment extends BaseSummaryFragment {

    public TextView likeMostText;
    public TextView whoLikeMostText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_seven, container, false);

        return view;
    }

    public final void initView() {

        likeMostText = (TextView) getActivity().findViewById(R.id.tv_like_most);
        // The strings are shown as stored, with no suffix or formatting.
        likeMostText.setText(summaryBean.data.youLikeMost);

        whoLikeMostText = (TextView) getActivity().findViewById(R.id.tv_who_like_most);
        whoLikeMostText.setText(summaryBean.data.whoLikeYouMost);

        summaryLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_seven);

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
