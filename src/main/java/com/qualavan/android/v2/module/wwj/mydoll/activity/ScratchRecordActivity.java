/*
 * History screen with tabs. It reads the boolean "type" extra into a static field: true builds a
 * single "抓娃娃" tab, and false builds three tabs, "抓娃娃", "竞技场" and "扭蛋". Titles and fragments are
 * added in matching order, passed to HistoryPageAdapter, and the TabLayout is linked to the pager.
 * Each onStart adjusts the tab indicator after a 100 ms delay.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.qualavan.android.R;
import com.qualavan.android.utils.TabLayoutUtils;
import com.qualavan.android.v2.base.BaseSupportFragment;
import com.qualavan.android.v2.module.wwj.adapter.HistoryPageAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.CapsuleToysHistoryFragment;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.CompetitionHistoryFragment;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.ScratchWawaHistoryFragment;
import com.qualavan.android.v2.module.wwj.ui.activity.WwjTitleBarAppActivity;
import com.qualavan.android.v2.view.SameTitleBarView;

import java.util.ArrayList;

/**
 * 抓取记录
 */
public class ScratchRecordActivity extends WwjTitleBarAppActivity {

    // true 只显示抓娃娃页; false 显示全部页
    public static boolean type = false;

    @BindView(R.id.history_tabs)
    TabLayout historyTabs;
    @BindView(R.id.history_viewpager)
    ViewPager historyViewpager;
    @BindView(R.id.title_bar)
    SameTitleBarView titleBar;

    private ArrayList<String> titleList = new ArrayList<>();
    private ArrayList<BaseSupportFragment> fragmentList = new ArrayList<>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_scratch_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        init();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs 100 ms after each onStart and calls TabLayoutUtils.setIndicator with 20 and 20, so
        // it repeats every time the screen comes back.
        historyTabs.postDelayed(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setIndicator(historyTabs, 20, 20);
            }
        }, 100);
    }

    private void init() {
        // The field is static, so all instances share it and the most recently created activity
        // sets its value. A missing extra gives false.
        type = getIntent().getBooleanExtra("type", false);

        if (type) {
            titleList.add("抓娃娃");
            fragmentList.add(new ScratchWawaHistoryFragment());
        } else {
            titleList.add("抓娃娃");
            titleList.add("竞技场");
            titleList.add("扭蛋");
            fragmentList.add(new ScratchWawaHistoryFragment());
            fragmentList.add(new CompetitionHistoryFragment());
            fragmentList.add(new CapsuleToysHistoryFragment());
        }
        // titleList and fragmentList must keep the same length and order, since title i labels
        // fragment i.
        HistoryPageAdapter adapter = new HistoryPageAdapter(getSupportFragmentManager(), titleList, fragmentList);
        historyViewpager.setAdapter(adapter);
        historyTabs.setupWithViewPager(historyViewpager);
        // Fixed mode sizes the tabs evenly across the bar's width instead of letting them scroll.
        historyTabs.setTabMode(TabLayout.MODE_FIXED);
    }

    //返回从 Intent 读取的 type 标记
    public static boolean getType() {
        return type;
    }
}
