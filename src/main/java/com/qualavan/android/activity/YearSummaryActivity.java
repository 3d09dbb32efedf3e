/*
 * Fetches the year summary over Retrofit behind a loading dialog, then sets up an eight-page
 * pager. A null body or a failed call shows a network-error toast and closes the screen. The
 * stored JSON is how the result reaches the pages, since the pager gets no data of its own.
 */
package com.qualavan.android.activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.qualavan.android.R;
import com.qualavan.android.activity.fragment.SummaryEightFragment;
import com.qualavan.android.activity.fragment.SummaryFiveFragment;
import com.qualavan.android.activity.fragment.SummaryFourFragment;
import com.qualavan.android.activity.fragment.SummaryOneFragment;
import com.qualavan.android.activity.fragment.SummarySevenFragment;
import com.qualavan.android.activity.fragment.SummarySixFragment;
import com.qualavan.android.activity.fragment.SummaryThreeFragment;
import com.qualavan.android.activity.fragment.SummaryTwoFragment;
import com.qualavan.android.bean.SummaryBean;
import com.qualavan.android.net.Api;

import app.share.PreferencesUtils;
import app.share.ToastUtils2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's year in review: fetches the summary, keeps it under "key_summary_year_data" where the
 * summary pages read it, and pages through them; the last page's action closes the screen.
 */
public class YearSummaryActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_year_summary);
        hideActionBar();
        viewPager = (ViewPager) findViewById(R.id.vp_summary);
        // Both callbacks dismiss it first, so every outcome clears the dialog.
        showLoadingDlg();
        // Retrofit on Android delivers these callbacks on the main thread, so they can touch views
        // and dialogs.
        Api.getApiService().getYearSummary().enqueue(new Callback<SummaryBean>() {
            @Override
            public void onResponse(Call<SummaryBean> call, Response<SummaryBean> response) {
                dismissLoadingDlg();
                // The user may have left while the call was running, and a finishing activity gets
                // no pager.
                if (isFinishing()) {
                    return;
                }
                // A non-2xx response also yields a null body, so it is treated as a network error
                // too.
                if (response.body() == null) {
                    ToastUtils2.showToast(YearSummaryActivity.this, R.string.error_network);
                    finish();
                    return;
                }
                // Written before showPages, so the summary pages find the data when they are
                // created.
                new PreferencesUtils(YearSummaryActivity.this).putString("key_summary_year_data",
                        new Gson().toJson(response.body()));
                showPages();
            }

            @Override
            public void onFailure(Call<SummaryBean> call, Throwable t) {
                dismissLoadingDlg();
                ToastUtils2.showToast(YearSummaryActivity.this, R.string.error_network);
                finish();
            }
        });
    }

    private void showPages() {
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen, so per-page work
        // in onResume runs as each page comes into view.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 6 map to One through Seven; 7, and any other index, gets
                // SummaryEightFragment.
                switch (position) {
                    case 0:
                        return new SummaryOneFragment();
                    case 1:
                        return new SummaryTwoFragment();
                    case 2:
                        return new SummaryThreeFragment();
                    case 3:
                        return new SummaryFourFragment();
                    case 4:
                        return new SummaryFiveFragment();
                    case 5:
                        return new SummarySixFragment();
                    case 6:
                        return new SummarySevenFragment();
                    default:
                        return new SummaryEightFragment();
                }
            }

            @Override
            public int getCount() {
                // Must match the cases in getItem; changing the number of pages means changing
                // both.
                return 8;
            }
        });
    }

    /**
     * The action on the last summary page.
     */
    public void onSummaryClick() {
        finish();
    }
}
