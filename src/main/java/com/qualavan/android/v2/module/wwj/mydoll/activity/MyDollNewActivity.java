/*
 * Shows the user's dolls in six tabs, a ViewPager driven by a TabPageIndicator, where the fragment
 * at position i carries status i. onCreate binds the views, and initView builds the adapter from
 * the parallel title and fragment lists. It then requests badge counts for tabs 2 and 3,
 * re-requests a count whenever a page is selected, and posts the jump to the tab named by the
 * Intent. onResume shows or hides the notification tips and reloads the current tab's count, doll
 * list and eggs. Counts are fetched only for statuses 2 and 3, and the first returned bean is
 * written into the indicator at that position.
 */
package com.qualavan.android.v2.module.wwj.mydoll.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseAppCompatActivity;
import com.qualavan.android.app.SameApplication;
import app.display.DisplayUtils;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.wwj.bean.UserDollCountBean;
import com.qualavan.android.v2.module.wwj.mydoll.adapter.MyDollPagerAdapter;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.AbsNewMyDollFragment;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.NewMyAllDollFragment;
import com.qualavan.android.v2.module.wwj.mydoll.fragment.NewMyDollStateFragment;
import com.qualavan.android.v2.module.wwj.mydoll.net.MyDollJobSet;
import com.qualavan.android.v2.module.wwj.ui.TabPageIndicator;
import com.qualavan.base.bean.PageBean;
import com.qualavan.base.job.JobCenter;
import com.qualavan.base.utils.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

public class MyDollNewActivity extends BaseAppCompatActivity {
    private static final String TAG = "MyDollNewActivity";
    /**
     * Intent string extra that is parsed as an integer tab index. When it is missing or empty the
     * screen opens on tab 1, and a non-numeric value makes Integer.valueOf throw.
     */
    public static final String TYPE = "type";

    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.indicator)
    TabPageIndicator indicator;
    @BindView(R.id.notification_tips_layout)
    RelativeLayout notificationTipsLayout;

    /**
     * Puts no TYPE extra, so the screen opens on tab 1 ("寄存中").
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MyDollNewActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_doll_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returns before any view or fragment is touched if the tips layout was not bound.
        if(notificationTipsLayout == null){
            return;
        }
        // The tips bar is shown only while app notifications are disabled. Because this check runs
        // on every resume, coming back from the settings screen updates the bar.
        if (NotificationUtils.isNotificationEnabled(SameApplication.getApplication())) {
            notificationTipsLayout.setVisibility(View.GONE);
        } else {
            notificationTipsLayout.setVisibility(View.VISIBLE);
        }

        // The pager position indexes fragmentList directly, because the adapter was built from the
        // same list. Only positions 2 and 3 trigger a count request, and the list reload starts
        // from offset 0.
        getCount(viewPager.getCurrentItem());
        fragmentList.get(viewPager.getCurrentItem()).getUserDollList(0);
        fragmentList.get(viewPager.getCurrentItem()).getMyEggs();
    }

    @OnClick({R.id.close_iv})
    public void closeTipsOnClick() {
        // Hides the tips only until the next onResume checks them again.
        notificationTipsLayout.setVisibility(View.GONE);
    }

    @OnClick({R.id.open_notification_setting_tv})
    public void openNotificationSettingOnClick() {
        toSetting();
    }

    @Override
    protected void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBarView = findViewById(R.id.ab_root);

        findViewById(R.id.action_bar_back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView titleTv = (TextView) findViewById(R.id.action_bar_title_tv);
        titleTv.setVisibility(View.VISIBLE);
        titleTv.setText(getBaseTitle());

        TextView mainMenuTV = (TextView) mActionBarView.findViewById(R.id.action_bar_right_tv);
        mainMenuTV.setVisibility(View.GONE);
    }

    @Override
    protected String getBaseTitle() {
        return "我的娃娃";
    }

    /**
     * Tab titles, in step with fragmentList: title i labels the fragment whose status is i.
     */
    private final ArrayList<String> titleList = new ArrayList<String>() {
        {
            add("全部");
            add("寄存中");
            add("待发货");
            add("待收货");
            add("已送达");
            add("已兑换");
        }
    };

    /**
     * Status equals the tab position, and getCount and indicator.setCounts use that same number as
     * the tab index. Tabs 0 and 1 use NewMyAllDollFragment and tabs 2 to 5 use
     * NewMyDollStateFragment.
     */
    private final ArrayList<AbsNewMyDollFragment> fragmentList = new ArrayList<AbsNewMyDollFragment>() {
        {
            AbsNewMyDollFragment
                    fragment = new NewMyAllDollFragment();
            fragment.setStatus(0);
            add(fragment);

            fragment = new NewMyAllDollFragment();
            fragment.setStatus(1);
            add(fragment);

            fragment = new NewMyDollStateFragment();
            fragment.setStatus(2);
            add(fragment);

            fragment = new NewMyDollStateFragment();
            fragment.setStatus(3);
            add(fragment);

            fragment = new NewMyDollStateFragment();
            fragment.setStatus(4);
            add(fragment);

            fragment = new NewMyDollStateFragment();
            fragment.setStatus(5);
            add(fragment);
        }
    };

    private void setTabPagerIndicator() {
        // Dark indicator and selected text, grey unselected text. The text size is 14sp converted
        // to pixels with the display's scaledDensity.
        indicator.setIndicatorMode(TabPageIndicator.IndicatorMode.MODE_NOWEIGHT_EXPAND_SAME);
        indicator.setIndicatorColor(0xFF313234);
        indicator.setTextColorSelected(0xFF313234);
        indicator.setTextColor(0xFFB3B3B3);

        DisplayMetrics metrics = SameApplication.getInstance().getResources().getDisplayMetrics();
        indicator.setTextSize(DisplayUtils.sp2px(14f, metrics.scaledDensity));
    }

    private void initView() {
        if (viewPager == null) {
            finish();
        }
        MyDollPagerAdapter myDollPagerAdapter = new MyDollPagerAdapter(getSupportFragmentManager(), titleList, fragmentList);

        viewPager.setAdapter(myDollPagerAdapter);
        // A limit equal to the list size (6) keeps every page's fragment attached instead of
        // dropping pages that are scrolled away.
        viewPager.setOffscreenPageLimit(fragmentList.size());

        indicator.setDotAttrs(true, DisplayUtils.dip2px(80f));
        indicator.setViewPager(viewPager);
        setTabPagerIndicator();//指示器样式

        // Fetches the two badge counts before the user visits those tabs.
        getCount(2);
        getCount(3);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each newly selected page asks for its count, but only positions 2 and 3 lead to
                // a network request.
                getCount(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        jumpViewPageTab();//跳转到指定页面
    }

    private void jumpViewPageTab() {
        // Posting runs the tab selection on a later pass of the main thread's message loop, after
        // initView has returned. For example, TYPE "3" selects tab 3 ("待收货").
        indicator.post(new Runnable() {
            @Override
            public void run() {
                String type = getIntent().getStringExtra(TYPE);
                if (StringUtils.isNotEmpty(type)) {
                    indicator.setCurrentItem(Integer.valueOf(type));
                } else {
                    indicator.setCurrentItem(1);
                }
            }
        });

    }

    /**
     * Statuses other than 2 and 3 do nothing. On success, a null or empty list leaves the badge
     * unchanged, and errors are only logged.
     */
    private void getCount(final int status) {
        if (status == 2 || status == 3) {
            JobCenter.getInstance().netRequest(new MyDollJobSet.GetUserDollCountJob(status) {
                @Override
                public void onError(Throwable e) {
                    LogUtils.d("Job", "getUserDollCount - onError" + e.getMessage());
                }

                @Override
                public void onSuccess(List<UserDollCountBean> beans, PageBean page) {
                    LogUtils.d("Job", "getUserDollCount - next");
                    if (beans != null && beans.size() > 0) {
                        indicator.setCounts(status, beans.get(0));
                    }
                }
            });
        }
    }

    private void toSetting() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system application-details settings page for the package name given here, in a
        // new task, where notifications can be switched on.
        Uri uri = Uri.fromParts("package", "com.qualavan.wawaji", null);
        intent.setData(uri);
        startActivity(intent);
    }
}
