/*
 * Hosts the tabbed content area of a channel detail page. A factory stores the channel id and
 * optional tab or top-sense hints in the arguments. onLoadData reads them and loads the channel
 * detail from cache or network. updateChannelDetail builds the tabs once per fragment, through
 * setupTabs, the first time a detail arrives. Tab changes go to analytics and an optional
 * TabSelectListener. Drafts, refreshes, scroll requests and activity results go to whichever child
 * page can handle them. EventBus delivers music-play and channel-reload events only between
 * onStart and onStop.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.interpreter.LocalActionInterpreter;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.widget.channel.ChannelInfoActionBar;
import com.qualavan.android.widget.channel.SameMusicActionBarButton;
import com.qualavan.android.widget.scrollcoordinator.CacheFragmentStatePagerAdapter;
import com.qualavan.android.widget.scrollcoordinator.SlidingTabLayout;
import com.qualavan.latest.template.ChannelTabPainter;

import badge.BadgeManager;
import app.cache.ImageLoaderHolder;
import app.channel.ChannelTracker;
import app.share.AnalyticsHelper;
import app.share.ChannelUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;
import com.qualavan.android.utils.WeiboShareUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the content tabs of a channel detail page.
 */
public class ChannelInfoContentFragment extends BaseFragment
        implements BaseFragment.OnSelectionListener {

    /**
     * Latest channel detail, replaced by each updateChannelDetail call; setupTabs reads it and
     * assumes it is non-null.
     */
    public ChannelDetailDto detail;
    public long channelId;
    public String userId;
    public ViewPager viewPager;
    public ChannelPagerAdapter pagerAdapter;
    public SlidingTabLayout slidingTabLayout;
    public TabLayout tabLayout;
    public View tabGlow2;
    /**
     * Tab definitions from the detail config; these stay null when the config has none, which
     * makes getPageMode report single-page mode.
     */
    public List<ChannelDetailTabContentDto> tabs;
    public TabSelectListener tabSelectListener;
    public ChannelInfoActionBar actionBar;

    public interface TabSelectListener {
        public void onTabSelected(int index, ChannelDetailTabContentDto tab);
    }

    /**
     * Required empty constructor.
     */
    public ChannelInfoContentFragment() {
    }

    /**
     * Pages are taken from the sparse arrays by index order (valueAt), not by key, so keys skipped
     * when a tab had no fragment do not leave holes in the pager.
     */
    public static class ChannelPagerAdapter extends CacheFragmentStatePagerAdapter {
        public final SparseArray<Fragment> fragments;
        public final SparseArray<String> titles;

        public ChannelPagerAdapter(FragmentManager fm, SparseArray<Fragment> fragments, SparseArray<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Returns null for positions outside the array instead of throwing.
         */
        @Override
        public Fragment createItem(int position) {
            if (position >= 0 && position < fragments.size()) {
                return fragments.valueAt(position);
            }
            return null;
        }

        /**
         * Gives an empty title when there is no entry for the position; single-page mode stores no
         * titles at all.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            String lable = "";
            if (position >= 0 && position < titles.size()) {
                lable = titles.valueAt(position);
            }
            LogUtils.logDebug("ChannelInfoContentFragment", "pageTitle:" + lable);
            return lable;
        }

        public SparseArray<Fragment> getFragments() {
            return fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }


    /**
     * Same as createWithDefaultTab with no requested tab (-1), but also marks the view visible;
     * returns null when the id is rejected.
     */
    public static ChannelInfoContentFragment createWithChannelId(final long channelId) {
        ChannelInfoContentFragment fragment = createWithDefaultTab(channelId, -1);
        if (fragment != null)
            fragment.isViewVisible = true;
        return fragment;
    }

    public static ChannelInfoContentFragment createWithDefaultTab(final long channelId, final int defaultTab) {
        return newInstance(channelId, defaultTab, null, -1);
    }

    /**
     * Returns null and shows a toast when channelId is zero or negative. The top-sense offset is
     * stored only with a non-empty list and a positive offset, so both 0 and an absent list leave
     * the key out.
     */
    public static ChannelInfoContentFragment newInstance(final long channelId, final int defaultTab, String topSenseList, final int topSenseOffsetPos) {
        if (channelId <= 0) {
            ToastUtils2.show(SameApplication.getAppContext(), SameApplication.getAppContext().getString(R.string.toast_login_error), Toast.LENGTH_LONG);
            return null;
        }
        ChannelInfoContentFragment fragment = new ChannelInfoContentFragment();

        Bundle args = new Bundle();
        args.putLong("channel_id", channelId);
        args.putInt("default_tab", defaultTab);
        if (StringUtils.isNotEmpty(topSenseList)) {
            args.putString("top_sense_list", topSenseList);
            if (topSenseOffsetPos > 0)
                args.putInt("top_sense_offset_pos", topSenseOffsetPos);
        }

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void initActionBar(AppCompatActivity activity) {
        LogUtils.logDebug("ChannelInfoContentFragment", "initActionBar" + activity);
        if (activity == null)
            return;
        final long channelId = getArguments().getLong("channel_id");

        actionBar = new ChannelInfoActionBar(channelId, activity, mHttp);
        mActionBarView = actionBar.getActionBarView();
    }

    @Override
    public void onSelected(final boolean firstSelect) {

    }

    @Override
    public void unSelected() {

    }

    /** Hands a draft to the default senses tab, or to the current page when there are no tabs. */
    public void dispatchDraft(PostDraftBean draft) {
        if (tabs != null && tabs.size() > 1) {
            for (int pos = 0; pos < tabs.size(); pos++) {
                if ("{default_url}".equals(tabs.get(pos).getUrl()) && pos < pagerAdapter.getCount()) {
                    Fragment fragment = pagerAdapter.getFragments().get(pos);

                    if (fragment != null && fragment instanceof ChannelInfoSensesFragment) {
                        ((ChannelInfoSensesFragment) fragment).addDraftTask(draft);
                    }
                    return;
                }
            }
        } else {
            if (getCurrentSensesFragment() != null) {
                getCurrentSensesFragment().addDraftTask(draft);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SameMusicActionBarButton.PlayChannelTabEvent e) {
        changeTabOnPlayMusic(e.referencePath);
    }

    /**
     * Does nothing unless there are at least two pages and a non-empty path. It then jumps, with
     * animation, to the first page whose media reference path equals the given path, and skips the
     * jump when that page is already shown.
     */
    public final void changeTabOnPlayMusic(String path) {
        if (pagerAdapter != null && pagerAdapter.getCount() > 1) {
            LogUtils.logDebug("ChannelInfoContentFragment", "on receive changeChannelTabOnPlayMusic, current = " + viewPager.getCurrentItem());
            LogUtils.logDebug("ChannelInfoContentFragment", "changeChannelTabOnPlayMusic path = " + path);
            if (!TextUtils.isEmpty(path)) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment f = pagerAdapter.getFragments().get(i);
                    if (f instanceof BaseFragment) {
                        BaseFragment tmp = (BaseFragment) f;
                        LogUtils.logDebug("ChannelInfoContentFragment", "try tab " + tmp.getMediaPlayerRefrencePath());
                        if (path.equals(tmp.getMediaPlayerRefrencePath())) {
                            if (i != viewPager.getCurrentItem())
                                viewPager.setCurrentItem(i, true);
                            LogUtils.logDebug("ChannelInfoContentFragment", "changeChannelTabOnPlayMusic change to " + i);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        boolean handled = false;
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItemAt(viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof WebViewCommonHandlers.WebViewPage) {
                WebViewCommonHandlers.WebViewPage wvf = (WebViewCommonHandlers.WebViewPage) fragment;
                handled = WebViewCommonHandlers.onActivityResult(wvf, requestCode, resultCode, data);
                if (!handled && requestCode == 41095) {
                    handled = WebViewCommonHandlers.onRequestedCameraOrGalleryImage(getActivity(), requestCode, resultCode, data);
                }
            }
        }

        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
            WeiboShareUtil.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageLoaderHolder.getInstance(getActivity()).getImageCache().clear();
        BadgeManager.leaveChannel(channelId);
    }

    @Override
    public void onLoadData() {
        channelId = getArguments().getLong("channel_id");
        userId = getArguments().getString("user_id");

        defaultTab = getArguments().getInt("default_tab", -1);

        // Fills the %s in the detail URL template with the channel id.
        detailProtocol.urlArgs = new Object[]{channelId};
        ChannelTracker.applyChannelTheme(null);
        pendingOpenAction = true;
        // A cached detail is shown at once with no network request; otherwise the detail appears
        // when the request succeeds.
        if (detailProtocol.loadCacheIfExists()) {
            updateChannelDetail();
        } else {
            detailProtocol.request();
        }
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_channelinfo_content, container, false);
        slidingTabLayout = (SlidingTabLayout) v.findViewById(R.id.toplayout);
        tabLayout = (TabLayout) v.findViewById(R.id.tabLayout);
        tabGlow2 = v.findViewById(R.id.tabGlow2);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // Keeps three pages on each side of the current one alive, so tab fragments are not
        // rebuilt on every swipe.
        viewPager.setOffscreenPageLimit(3);
        BadgeManager.enterChannel(channelId);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once more than 100 ms have passed since the last detail request, the cached GET for the
        // detail URL is dropped. The guard on urlArgs skips this before onLoadData has run.
        if (detailProtocol != null && detailProtocol.urlArgs != null && detailProtocol.getLastRequestTime() + 100 < System.currentTimeMillis()) {
            HttpAPI.clearGetCache(detailProtocol.getUrl());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so events are received only while
        // the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Ignored until tabs are known. The listener gets null for an index outside the tab list; for
     * example, index 4 with 3 tabs gives null.
     */
    public final void notifyTabSelected(final int tabIndex) {
        LogUtils.logDebug("ChannelInfoContentFragment", "onTabSelected:" + tabIndex);
        if (tabs == null) {
            return;
        }
        AnalyticsHelper.trackEventWithLabel(false, AnalyticsHelper.AppCategory, String.format(AnalyticsHelper.openTabChannelFormat, channelId),
                pagerAdapter != null ? pagerAdapter.getPageTitle(tabIndex).toString() : "");
        if (tabSelectListener != null) {
            tabSelectListener.onTabSelected(tabIndex, tabs != null && tabIndex >= 0
                    && tabIndex < tabs.size() ? tabs.get(tabIndex) : null
            );
        }
    }

    /**
     * Returns 2 when several tabs are shown without a user id, otherwise 1 (single page).
     */
    public int getPageMode() {
        // Examples: 3 tabs with userId "42" gives 1; 3 tabs with userId null or "0" gives 2; 1 tab
        // gives 1. A userId that isn't a number makes Long.valueOf throw NumberFormatException.
        if (tabs != null && tabs.size() > 1) {
            if (userId != null && Long.valueOf(userId) > 0)
                return 1;
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void refreshData() {
        AbsSensesFlowFragment fragment = getCurrentSensesFragment();
        if (fragment != null) {
            fragment.refreshData();
        }
    }

    /**
     * Acts only when the current page is a senses fragment; otherwise the call is ignored.
     */
    public void scrollSensesTo(int position) {
        if (getCurrentSensesFragment() != null && getCurrentSensesFragment() instanceof ChannelInfoSensesFragment) {
            getCurrentSensesFragment().scrollToPosition(position);
        }
    }

    public final ChannelInfoSensesFragment getCurrentSensesFragment() {
        if (pagerAdapter != null && viewPager != null) {
            Fragment fragment = pagerAdapter.getItemAt(viewPager.getCurrentItem());
            if (fragment instanceof ChannelInfoSensesFragment) {
                return (ChannelInfoSensesFragment) fragment;
            }
        }
        return null;
    }

    public final void setupTabs() {
        // Must run after detail is set and after onLoadView, because it uses viewPager and the tab
        // views.
        ChannelDetailConfigDto config = detail.getConfig();
        if (config!= null && config.getTabs() != null) {
            tabs = config.getTabs().getContent();
        }
        SparseArray<Fragment> tabFragments = new SparseArray<Fragment>(tabs == null ? 1:tabs.size());
        SparseArray<String> titles = new SparseArray<String>(3);

        String topSenseList = getArguments().getString("top_sense_list", null);
        // Single-page mode uses the first tab, or the factory's default fragment when there are no
        // tabs. The top-sense hints go to that single page.
        if (getPageMode() == 1) {
            Fragment fragment;
            if (tabs != null && tabs.size() > 0) {
                fragment = ChannelFragmentFactory.createChannelFragment(getActivity(), detail, 0, tabs.get(0));
            } else {
                fragment = ChannelFragmentFactory.createDefaultFragment(getActivity(), detail, userId == null ? 0 : Long.valueOf(userId));
            }
            if (StringUtils.isNotEmpty(topSenseList)) {
                fragment.getArguments().putString("top_sense_list", topSenseList);
                fragment.getArguments().putInt("top_sense_offset_pos", getArguments().getInt("top_sense_offset_pos", 0));
            }
            tabFragments.put(0, fragment);
        } else {
            for (int i = 0; i < tabs.size(); i++) {
                Fragment fragment = ChannelFragmentFactory.createChannelFragment(getActivity(), detail, i, tabs.get(i));
                if (fragment != null) {
                    titles.put(i, tabs.get(i).getTitle());
                    if ("{default_url}".equals(tabs.get(i).getUrl()) && StringUtils.isNotEmpty(topSenseList)) {
                        fragment.getArguments().putString("top_sense_list", topSenseList);
                        fragment.getArguments().putInt("top_sense_offset_pos", getArguments().getInt("top_sense_offset_pos", 0));
                    }
                    tabFragments.put(i, fragment);
                }
            }
            // A tab chosen by the caller overrides the config's default tab.
            if (config.getTabs() != null && defaultTab < 0) {
                defaultTab = config.getTabs().getDefault_tab();
            }
        }
        // Out-of-range choices fall back to the first page; for example, defaultTab 5 with 3 pages
        // becomes 0.
        if (defaultTab < 0 || defaultTab >= tabFragments.size()) {
            defaultTab = 0;
        }

        pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), tabFragments, titles);
        viewPager.setAdapter(pagerAdapter);

        // A single page shows no tab strip or glow.
        if (tabFragments.size() <= 1) {
            slidingTabLayout.setVisibility(View.GONE);
            tabGlow2.setVisibility(View.GONE);
        } else {
            // Channels with a template use the Material TabLayout; all others use the sliding tab
            // strip. Both report selection through notifyTabSelected.
            if (detail.hasTemplate()) {
                slidingTabLayout.setVisibility(View.GONE);
                ChannelTabPainter.decorate(tabLayout, "");
                tabLayout.setupWithViewPager(viewPager);
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        notifyTabSelected(tab.getPosition());
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
            } else {
                slidingTabLayout.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.GONE);
                slidingTabLayout.setDistributeEvenly(true);
                slidingTabLayout.setViewPager(viewPager);
                slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        LogUtils.logDebug("ChannelInfoContentFragment", "onPageSelected " + position);
                        notifyTabSelected(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }

            // Moving to a page other than 0 fires the selection listeners above, which report the
            // tab. Page 0 is already current, so no page change fires and it is reported directly.
            if (defaultTab != 0) {
                viewPager.setCurrentItem(defaultTab);
            } else {
                notifyTabSelected(defaultTab);
            }
        }
    }

    /**
     * The channelCate check lets tabs, theme, open action and action bar run only for the first
     * detail. Later responses, such as reloads from ChannelUtils.LongHolder events, only replace
     * the detail field.
     */
    public final void updateChannelDetail() {
        LogUtils.logDebug("ChannelInfoContentFragment", "updateChannelDetail");
        detail = detailProtocol.getData();

        // A category 7 detail without a config gets the default card-channel config, so setupTabs
        // has a config to read.
        if (detail != null && detail.getCate() == 7 && detail.config == null) {
            LogUtils.logError("ChannelInfoActivity", "channel detail config is NULL!");
            detail.config = ChannelDetailConfigDto.createDefaultCardChannelConfig();
        }

        if (detail != null) {
            if (channelCate <= 0) {
                channelCate = detail.getCate();
                setupTabs();
                ChannelTracker.applyChannelTheme(detail);

                if (pendingOpenAction) {
                    pendingOpenAction = false;
                    LocalActionInterpreter.getInstance().handerAction(detail, "open_channel");
                }

                if (actionBar != null) {
                    actionBar.setChannelDetail(detail);
                }
            }
        }
    }

    /**
     * Created during field initialization from the inherited mHttp. The channel id goes into the
     * URL template only in onLoadData. Failures show the server message in a short toast, and only
     * when there is one.
     */
    public final HttpAPI.Protocol<ChannelDetailDto> detailProtocol = mHttp.createGetDTOProtocol(":same02-api:/channel/%s/detail", ChannelDetailDto.class,
            new HttpAPI.Listener<ChannelDetailDto>() {

                @Override
                public void onFail(final HttpError error) {
                    if (error != null && StringUtils.isNotEmpty(error.message)) {
                        Toast.makeText(SameApplication.instance, error.message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onSuccess(final ChannelDetailDto dto, final String raw) {
                    super.onSuccess(dto, raw);
                    updateChannelDetail();
                }

            });

    /**
     * Stays 0 until the first detail is applied; the non-zero value marks the tabs as already
     * built.
     */
    public int channelCate = 0;

    public boolean pendingOpenAction = false;

    /**
     * Re-requests the detail only when the event carries this fragment's channel id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final ChannelUtils.LongHolder holder) {
        if (holder != null && holder.value == channelId) {
            detailProtocol.request();
        }
    }

    /**
     * -1 means no tab was requested, so setupTabs uses the config's default tab.
     */
    public int defaultTab = -1;

    public void setTabSelectListener(final TabSelectListener tabSelectListener) {
        this.tabSelectListener = tabSelectListener;
    }

}
