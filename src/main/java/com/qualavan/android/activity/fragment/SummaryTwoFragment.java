/*
 * Year-summary page that shows a birthday string and a day count, and keeps a footer layout.
 * Values come from summaryBean after the base class has parsed it.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;

public class SummaryTwoFragment extends BaseSummaryFragment {

    public TextView birthdayText;
    public TextView daysText;
    public RelativeLayout footerLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_two, container, false);

        return view;
    }

    public final void initView() {

        birthdayText = (TextView) getActivity().findViewById(R.id.tv_birthday);
        birthdayText.setText(summaryBean.data.birthday);

        daysText = (TextView) getActivity().findViewById(R.id.tv_days);
        // Appends the suffix directly to the number, so 365 shows as 365天.
        daysText.setText(summaryBean.data.days + "天");

        // This page stores only footerLayout and never sets summaryLayout, which stays null here.
        footerLayout = (RelativeLayout) getActivity().findViewById(R.id.rl_footer);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
