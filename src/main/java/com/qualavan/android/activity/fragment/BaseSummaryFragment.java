/*
 * Base for the year-summary pages. It inflates a shared layout and, once the activity exists,
 * parses the JSON stored under key_summary_year_data into summaryBean with Gson. Subclasses read
 * summaryBean to fill their views and set summaryLayout to their page's root layout.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.qualavan.android.R;
import com.qualavan.android.bean.SummaryBean;

import app.share.PreferencesUtils;

public class BaseSummaryFragment extends Fragment {

    public RelativeLayout summaryLayout;
    public SummaryBean summaryBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_summary_base, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If no string is stored, Gson gets null and returns null, which leaves summaryBean null
        // for the subclasses.
        summaryBean = new Gson().fromJson(new PreferencesUtils(getActivity()).getString("key_summary_year_data"), SummaryBean.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
