/*
 * Year-summary page that shows a keyword image chosen from the summary data and routes clicks on
 * the action text to the host activity. onActivityCreated parses the stored summary again after
 * the base class has done so, and then initView looks up views through the activity and fills
 * them.
 */
package com.qualavan.android.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qualavan.android.R;
import com.qualavan.android.activity.YearSummaryActivity;
import com.qualavan.android.bean.SummaryBean;

import app.share.PreferencesUtils;

public class SummaryEightFragment extends BaseSummaryFragment {

    public ImageView keywordImage;
    public TextView actionText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_summary_eight, container, false);

        return view;
    }

    /**
     * Finds views on the activity rather than on this fragment's view, so the layout must already
     * be attached and summaryBean must be non-null.
     */
    public final void initView() {
        keywordImage = (ImageView) getActivity().findViewById(R.id.keywordImage);
        // keywordIndex values 0 to 5 each map to their own image. Any other value falls back to
        // the same image as 0, so an index of 7 shows the original icon.
        switch (summaryBean.data.keywordIndex) {
            case 0:
                keywordImage.setImageResource(R.drawable.icon_summary_keyword_original);
                break;
            case 1:
                keywordImage.setImageResource(R.drawable.icon_summary_keyword_worship);
                break;
            case 2:
                keywordImage.setImageResource(R.drawable.icon_summary_keyword_school);
                break;
            case 3:
                keywordImage.setImageResource(R.drawable.icon_summary_keyword_hero);
                break;
            case 4:
                keywordImage.setImageResource(R.drawable.icon_summary_keyword_warmth);
                break;
            case 5:
                keywordImage.setImageResource(R.drawable.icon_summary_keyword_beauty);
                break;
            default:
                keywordImage.setImageResource(R.drawable.icon_summary_keyword_original);
                break;
        }

        summaryLayout = (RelativeLayout) getActivity().findViewById(R.id.summaryLayout);

        actionText = (TextView) getActivity().findViewById(R.id.tv_action);
        // The click casts the host to YearSummaryActivity, so this page only works inside that
        // activity.
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((YearSummaryActivity)getActivity()).onSummaryClick();
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Replaces the summaryBean that the base class just parsed with a fresh parse of the same
        // key before building the views.
        summaryBean = new Gson().fromJson(new PreferencesUtils(getActivity()).getString("key_summary_year_data"), SummaryBean.class);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
