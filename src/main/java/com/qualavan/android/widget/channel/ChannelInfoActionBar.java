/*
 * Drives a channel screen's action bar. The constructor binds the inflated bar's child views,
 * sends their clicks to one onClick switch and shows any cached channel detail. A cache observer
 * then pushes later detail updates into setChannelDetail. Each accepted detail runs updateViews:
 * on the homepage activity only the title and online count are shown, and elsewhere the right-side
 * buttons, title bar and shuffle-play button are refreshed. Online counts are polled by a Handler
 * message that fetchOnlineUserCounts starts and that re-posts itself after each request. Hosts
 * call onResume and onPause, which subscribe and unsubscribe from EventBus, and onPause also stops
 * the polling.
 */
package com.qualavan.android.widget.channel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualavan.android.app.SameUrlHandler;

import com.blankj.utilcode.util.ClipboardUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.qualavan.android.R;
import com.qualavan.android.activity.AllUsersActivity;
import com.qualavan.android.activity.ChannelCardHistoryActivity;
import com.qualavan.android.activity.MorningCardHistoryActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.bean.ChannelDetailConfigDto;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.bean.OnlineUserCountDto;
import com.qualavan.android.constants.ChannelCategory;
import com.qualavan.android.dao.BookChannelManager;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.http.ChannelHttpUtils;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.latest.channel.ChannelDetailActivity;
import com.qualavan.latest.chatnote.ChatnoteGuideActivity;

import app.channel.ChannelTracker;

import java.util.ArrayList;

import app.share.AccountManager;
import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.Logger;
import app.share.ReportManager;
import app.share.ToastUtils2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelInfoActionBar implements View.OnClickListener {
    private static final String TAG = "ChannelInfoActionBar";
    /**
     * When true, updateRightBtnViews hides the whole right option group and the online count and
     * returns at once, so polling never starts from that method.
     */
    private final boolean mIsHideRightViews;
    protected long mChannelId;
    protected ChannelDetailDto mChannelDetail;
    protected Activity mActivity;
    protected HttpAPI.HttpAPIShortcuts mHttp;
    protected View mActionBarView;
    protected ImageView mIvBack;
    protected TextView mActionBarTitleTv;
    protected LinearLayout mLlOnlineNum;
    protected TextView mOnlineCountTv;
    protected View mBookTv;
    protected TextView report;
    protected TextView tutorial;
    protected ImageView mIvMore;
    protected ImageView mMorningCardIv;
    protected SameMusicActionBarButton mShufflePlayIv;
    protected View mViewBg;

    /**
     * isDataMatch casts every entity to ChannelDetailDto without a check, relying on
     * getObservEntityClass to limit deliveries to that class. It compares ids, so only updates for
     * this bar's own channel reach setChannelDetail.
     */
    private final CacheManager.DataObserver mChannelDetailObserver = new CacheManager.DataObserver() {

        @Override
        public boolean isDataMatch(Object entity) {
            if (((ChannelDetailDto) entity).getId() == mChannelId) {
                return true;
            }
            return false;
        }

        @Override
        public void onDataChanged(Object entity) {
            Logger.logDebug(TAG, "onDataChanged " + entity);
            setChannelDetail((ChannelDetailDto) entity);
        }

        @Override
        public Class getObservEntityClass() {
            return ChannelDetailDto.class;
        }
    };

    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates this bar.
     */
    protected Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FETCH_ONLINE_COUNTS:
                    // The request is keyed so that the constructor's stopKeyedRequest call with
                    // the same key can cancel a count request that is still running.
                    mHttp.withKeyedRequest("channel_online_user").getDTO(
                            String.format(":same02-api:/channel/%s/view/count", mChannelId),
                            OnlineUserCountDto.class, new HttpAPI.Listener<OnlineUserCountDto>() {
                                @Override
                                public void onDone() {
                                    super.onDone();
                                    // poll again after the request completes
                                    Message message = obtainMessage(MSG_FETCH_ONLINE_COUNTS);
                                    // Because the next message is posted when the request
                                    // finishes, the 20-second gap is measured from the end of each
                                    // request, not from its start.
                                    sendMessageDelayed(message, DURATION_FETCH_ONLINE_COUNTS);
                                }

                                @Override
                                public void onFail(HttpError e) {
                                    // Only server errors reach the base failure handling, and
                                    // other failures pass quietly. Every failure resets the count
                                    // to zero, which hides the online badge.
                                    if (e != null && e.isServerError()) {
                                        super.onFail(e);
                                    }
                                    updateOnlineUserCount(null);
                                }

                                @Override
                                public void onSuccess(OnlineUserCountDto dto, String s) {
                                    super.onSuccess(dto, s);
                                    updateOnlineUserCount(dto);
                                }
                            });
                    break;
            }
        }
    };

    /**
     * Message code for the polling loop. Removing it from the handler queue is how the loop is
     * restarted or stopped.
     */
    public static final int MSG_FETCH_ONLINE_COUNTS = 111;
    /**
     * Delay in milliseconds between the end of one online-count request and the next, that is 20
     * seconds.
     */
    public static final int DURATION_FETCH_ONLINE_COUNTS = 20000;

    /**
     * Convenience form: inflates the standard action bar layout with no parent. It has no
     * AppBarLayout to fade against and always hides the right-side views.
     */
    public ChannelInfoActionBar(long channelId, Activity activity, HttpAPI.HttpAPIShortcuts http) {
        this(channelId, LayoutInflater.from(activity).inflate(R.layout.component_actionbar, null), null, activity, http, true);
    }

    public ChannelInfoActionBar(long channelId, View actionBarView, AppBarLayout appBarLayout, Activity activity,
        HttpAPI.HttpAPIShortcuts http, boolean hideRightViews) {
        mChannelId = channelId;
        mActivity = activity;
        mHttp = http;
        mActionBarView = actionBarView;
        mIsHideRightViews = hideRightViews;
        // Ties cache observation to window attachment. A detached bar stops receiving channel
        // detail updates, and reattaching it resumes them.
        mActionBarView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                CacheManager.registerDataObserver(mChannelDetailObserver);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                CacheManager.unRegisterDataObserver(mChannelDetailObserver);
            }
        });

        // Cancels any online-count request still running under the shared key before this bar
        // starts polling for its own channel.
        mHttp.stopKeyedRequest("channel_online_user");

        if (mActionBarView == null) {
            Logger.logError(TAG, "action bar view is empty");
            return;
        }

        mViewBg = mActionBarView.findViewById(R.id.actionbar_activity_layout);
        mIvBack = mActionBarView.findViewById(R.id.iv_back);
        mIvBack.setImageResource(R.drawable.new_back_arrow);
        mActionBarTitleTv = mActionBarView.findViewById(R.id.tv_actionbar_title);
        mMorningCardIv = mActionBarView.findViewById(R.id.iv_morning_cards);
        mBookTv = mActionBarView.findViewById(R.id.tv_book_action);
        mBookTv.setOnClickListener(this);
        report = mActionBarView.findViewById(R.id.tv_report);
        report.setOnClickListener(this);
        mIvMore = mActionBarView.findViewById(R.id.iv_more);
        mIvMore.setOnClickListener(this);
        mLlOnlineNum = mActionBarView.findViewById(R.id.ll_online_user_layout);
        mLlOnlineNum.setOnClickListener(this);
        tutorial = mActionBarView.findViewById(R.id.tv_tutorial);
        tutorial.setOnClickListener(this);
        mActionBarTitleTv.setOnClickListener(this);
        mOnlineCountTv = mActionBarView.findViewById(R.id.iv_channel_users_count);
        // On the homepage activity the back button gets no click listener, and the title gets 10dp
        // of horizontal padding instead. updateViews also hides the back button there.
        if (activity instanceof NewHomepageActivity) {
            mActionBarTitleTv.setPadding(DensityUtils.dp2px(activity, 10.0f), 0, DensityUtils.dp2px(activity, 10.0f), 0);
        } else {
            mIvBack.setOnClickListener(this);
        }

        if (appBarLayout != null) {
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    // Alpha follows how far the app bar has collapsed. With a 600px app bar and a
                    // 200px action bar the range is 400, so an offset of -200 gives alpha 0.5 and
                    // -400 gives 1. A range of zero or less would divide by zero, so the alpha is
                    // then left unchanged.
                    int totalScrollRange = appBarLayout.getHeight() - mActionBarView.getHeight();
                    if (totalScrollRange > 0) {
                        float alpha = Math.abs(verticalOffset * 1.0f / totalScrollRange);
                        mViewBg.setAlpha(alpha);
                    }
                }
            });
        }

        // Shows whatever detail is already cached right away. setChannelDetail ignores null, so
        // for an uncached channel the views stay untouched until the observer delivers a detail.
        ChannelDetailDto channelInfoDto = CacheManager.getCacheChannelDetailDto(channelId);
        setChannelDetail(channelInfoDto);
        CacheManager.registerDataObserver(mChannelDetailObserver);
    }

    /**
     * Polling needs a logged-in user and a loaded detail. Removing any pending message before
     * sending an immediate one keeps a single loop queued instead of adding a second one.
     */
    private void fetchOnlineUserCounts() {
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        if (mChannelDetail == null) {
            return;
        }
        mHandler.removeMessages(MSG_FETCH_ONLINE_COUNTS);
        mHandler.sendEmptyMessage(MSG_FETCH_ONLINE_COUNTS);
    }

    /**
     * Rebuilds the shuffle-play button from the channel's playable tabs. With several playable
     * tabs, each senses or rank_list tab adds its own play action; with exactly one, a single
     * action plays the whole channel. Old actions are cleared first so that repeated detail
     * updates do not pile up duplicates.
     */
    private void updateMusicBtn() {
        if (mShufflePlayIv != null) {
            mShufflePlayIv.clearPlayAction();
        }
        int tabNum = ChannelDetailDto.getNumberOfPlayableTab(mChannelDetail);
        if (tabNum > 0) {
            // The button is looked up only here, so it stays null while no tab is playable, and
            // the clear step above then skips it.
            mShufflePlayIv = mActionBarView.findViewById(R.id.fl_music_play);
            mShufflePlayIv.setVisibility(View.VISIBLE);
            if (mChannelDetail.getCate() == ChannelCategory.TYPE_AUDIO) {
                mShufflePlayIv.setPlayType(1);
            }
        }
        if (tabNum > 1) {
            // Walks every tab, not just the playable ones. Tabs with any other style add nothing.
            for (int i = 0; i < mChannelDetail.getConfig().getTabs().getContent().size(); i++) {

                // A fresh list is made for each tab, so it holds at most one playlist, and the
                // cacheURLs array built below has a single entry for that tab.
                ArrayList<MusicPlayList> musicPlayLists = new ArrayList<>(tabNum);
                ChannelDetailTabContentDto tabBean = mChannelDetail.getConfig().getTabs().getContent().get(i);
                if ("senses".equals(tabBean.getStyle()) || "rank_list".equals(tabBean.getStyle())) {
                    // A tab whose URL is the literal {default_url} plays the channel-wide source:
                    // audio channels use the senses path with the channel id as its format
                    // argument, and others use the random channel music path. Any other tab uses
                    // its own parsed URL, with a cache key made per tab from the tab index.
                    if (tabBean.getUrl().equalsIgnoreCase("{default_url}")) {
                        musicPlayLists.add(mChannelDetail.getCate() == ChannelCategory.TYPE_AUDIO ?
                                (new MusicPlayList(tabBean.getTitle(), SameUrlHandler.INSTANCE.getSameChannelUriString(mChannelId), false,
                                        ":same02-api:/channel/%s/senses", new Object[]{mChannelId})) :
                                (new MusicPlayList(tabBean.getTitle(), SameUrlHandler.INSTANCE.getSameChannelUriString(mChannelId), true,
                                        String.format(":api:/music/random/channel/%s", mChannelId))));
                    } else {
                        String cache_url = SameUrlHandler.INSTANCE.getSameChannelUriString(mChannelId, i);
                        musicPlayLists.add(mChannelDetail.getCate() == ChannelCategory.TYPE_AUDIO ?
                                (new MusicPlayList(tabBean.getTitle(), cache_url, false,
                                        tabBean.getParsedUrl(mChannelId), null)) :
                                (new MusicPlayList(tabBean.getTitle(), cache_url, true,
                                        tabBean.getParsedUrl(mChannelId), null)));
                    }
                }
                if (musicPlayLists.size() > 0) {
                    String[] cacheURLs = new String[musicPlayLists.size()];
                    for (int j = 0; j < cacheURLs.length; j++) {
                        cacheURLs[j] = musicPlayLists.get(j).getUrl();
                    }
                    for (MusicPlayList musicPlayList : musicPlayLists) {
                        mShufflePlayIv.addPlayAction(new SameMusicActionBarButton.ChannelTabMusicBtnListener(musicPlayList, cacheURLs));
                    }
                }
            }
        } else if (tabNum == 1) {
            // With one playable tab the whole channel plays under the channel's name. Audio and
            // non-audio channels differ in play type and source path, just as in the {default_url}
            // branch.
            MusicPlayList musicPlayList;
            if (mChannelDetail.getCate() == ChannelCategory.TYPE_AUDIO) {
                mShufflePlayIv.setPlayType(4);
                musicPlayList = (new MusicPlayList(mChannelDetail.getName(), SameUrlHandler.INSTANCE.getSameChannelUriString(mChannelId), false,
                        ":same02-api:/channel/%s/senses", new Object[]{mChannelId}));
            } else {
                mShufflePlayIv.setPlayType(3);
                musicPlayList = (new MusicPlayList(mChannelDetail.getName(), SameUrlHandler.INSTANCE.getSameChannelUriString(mChannelId), true,
                        String.format(":api:/music/random/channel/%s", mChannelId)));
            }
            mShufflePlayIv.addPlayAction(new SameMusicActionBarButton.SimpleMusicButtonListener(musicPlayList, null));
        }
    }

    /**
     * A null result counts as 0, and the badge shows only for more than one user. Example: a count
     * of 1 hides the badge and, when there is no miscinfo tab, shows the more icon again.
     */
    private void updateOnlineUserCount(OnlineUserCountDto onlineUserCountDto) {
        int onlineUserCount = onlineUserCountDto == null ? 0 : onlineUserCountDto.getUserOnlineCount();
        if (mOnlineCountTv != null && onlineUserCount > 1) {
            if (mIvMore != null) {
                mIvMore.setVisibility(View.GONE);
            }

            if (mLlOnlineNum != null) {
                mLlOnlineNum.setVisibility(View.VISIBLE);
            }

            if (mOnlineCountTv != null) {
                FrescoHelper.ImageToolsHelper.showOnlineCount(mActivity, mOnlineCountTv, onlineUserCount);
            }
        } else {
            if (mIvMore != null && !ChannelDetailDto.hasMiscinfoTab(mChannelDetail)) {
                mIvMore.setVisibility(View.VISIBLE);
            }
            if (mLlOnlineNum != null) {
                mLlOnlineNum.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Called from updateViews, from onResume and from the book and refresh events. The book button
     * appears only when the channel is not booked and no right option button is visible. A
     * miscinfo tab hides the more icon, and the last step restarts the online-count poll.
     */
    private void updateRightBtnViews() {
        if (mIsHideRightViews) {
            mActionBarView.findViewById(R.id.ll_nav_right_option).setVisibility(View.GONE);
            mLlOnlineNum.setVisibility(View.GONE);
            return;
        }

        if (hasRightOptionBtns() || BookChannelManager.isChannelBook(mChannelId)) {
            mBookTv.setVisibility(View.GONE);
        } else {
            mBookTv.setVisibility(View.VISIBLE);
        }

        if (ChannelDetailDto.hasMiscinfoTab(mChannelDetail)) {
            mIvMore.setVisibility(View.GONE);
        }

        fetchOnlineUserCounts();
    }

    /**
     * Picks the morning-card icon from stream_style and sets the title. It gives the card icon a
     * visible click target for one fixed channel id when that channel is booked, or for any
     * card-category channel; otherwise the icon's visibility is left as it was.
     */
    private void updateTitleBar() {
        if (mChannelDetail == null) {
            return;
        }
        ChannelDetailConfigDto config = mChannelDetail.config;
        if (config != null && config.stream_style == 1) {
            mMorningCardIv.setImageResource(R.drawable.morning_card_setting);
        } else {
            mMorningCardIv.setImageResource(R.drawable.morning_card_calendar);
        }
        mActionBarTitleTv.setText(mChannelDetail.getName());
        if (mChannelDetail.hasTemplate()) {
            mActionBarTitleTv.setTextColor(Color.parseColor("#ff0000"));
        }
        //晨卡频道
        if (1702L == mChannelId && BookChannelManager.isChannelBook(mChannelId)) {
            mMorningCardIv.setVisibility(View.VISIBLE);
            mMorningCardIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity, MorningCardHistoryActivity.class);
                    mActivity.startActivity(intent);
                }
            });
        }
        //汇卡频道
        else if (mChannelDetail.getCate() == ChannelCategory.TYPE_CARD) {
            mMorningCardIv.setVisibility(View.VISIBLE);
            mMorningCardIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail is read again at click time, so the detail most recently
                    // delivered by the cache observer is what gets passed to the history screen.
                    if (mChannelDetail != null && mChannelDetail.config != null) {
                        ChannelCardHistoryActivity.start(mActivity, mChannelDetail.config, mChannelId,
                                AccountManager.getInstance().getUserId(), AccountManager.getInstance().getUsername());
                    }
                }
            });
        }
    }

    /**
     * Splits on the host: the homepage hides back, card, book and more and shows only the title
     * and online count. Every other host gets the full refresh, with the right buttons first, then
     * the title bar, then the music button.
     */
    private void updateViews() {
        if (mActivity != null && mActivity instanceof NewHomepageActivity) {
            Logger.logDebug(TAG, "updateViews");
            mIvBack.setVisibility(View.GONE);
            mMorningCardIv.setVisibility(View.GONE);
            mBookTv.setVisibility(View.GONE);
            mIvMore.setVisibility(View.GONE);
            //如果可以获取频道详情
            if (mChannelDetail != null) {
                mActionBarTitleTv.setText(mChannelDetail.getName());
                fetchOnlineUserCounts();
            }
            return;
        }
        updateRightBtnViews();
        updateTitleBar();
        updateMusicBtn();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_book_action:
                ChannelHttpUtils.requestBookChannel(mHttp, mActivity, mChannelDetail, true, null);
                break;
            case R.id.iv_back:
                Logger.logDebug(TAG, "click back then finish");

                ChannelTracker.applyChannelTheme(null);
                mActivity.finish();
                break;
            // The more icon and the online badge share one target: the channel's user list when a
            // miscinfo tab exists, and the channel detail screen otherwise.
            case R.id.iv_more:
            case R.id.ll_online_user_layout:
                if (ChannelDetailDto.hasMiscinfoTab(mChannelDetail)) {
                    AllUsersActivity.startByChannel(mActivity, mChannelId, 0);
                } else {
                    ChannelDetailActivity.start(mActivity, mChannelId);
                }
                break;
            case R.id.tv_report:
                ReportManager.getDefault().showReport(mActivity, mHttp, 5, mChannelId);
                break;
            case R.id.tv_tutorial:
                ChatnoteGuideActivity.show(mActivity);
                break;
            case R.id.tv_actionbar_title:
                // Staff only: copies the channel name and id to the clipboard and confirms with a
                // toast. Taps by other users do nothing.
                if (mChannelDetail != null && AccountManager.getInstance().isStaffRole()) {
                    ClipboardUtils.copyText("频道名: " + mChannelDetail.getName() + ", id: " + mChannelDetail.getId());
                    ToastUtils2.showAppToast("频道信息已复制");
                }
                break;
        }
    }

    /**
     * Runs on the main thread because it touches views. Any event with a positive channel id
     * refreshes the right-side buttons, whichever channel it names.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelHttpUtils.ChannelBookEvent event) {
        if (event != null && event.channel_id > 0) {
            updateRightBtnViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChannelHttpUtils.RefreshMyChannelsEvent event) {
        if (event != null) {
            updateRightBtnViews();
        }
    }

    /**
     * Stops the online-count loop by dropping its pending message and stops event delivery. The
     * isRegistered guard makes repeated calls harmless.
     */
    public void onPause() {
        mHandler.removeMessages(MSG_FETCH_ONLINE_COUNTS);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Refreshes the right-side buttons, which also restarts polling, and then subscribes. The
     * isRegistered check avoids a second registration, which EventBus rejects with an exception.
     */
    public void onResume() {
        updateRightBtnViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Null is ignored, so the last good detail stays in place. Each non-null detail triggers a
     * full view refresh.
     */
    public void setChannelDetail(ChannelDetailDto channelDetailDto) {
        if (channelDetailDto != null) {
            mChannelDetail = channelDetailDto;
            updateViews();
        }
    }

    /**
     * True when the layout's action_right_option view is currently visible. updateRightBtnViews
     * uses this to hide the book button.
     */
    private boolean hasRightOptionBtns() {
        if (mActionBarView.findViewById(R.id.action_right_option).getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public View getActionBarView() {
        return mActionBarView;
    }

    public TextView getTitleView() {
        return mActionBarTitleTv;
    }
}
