/*
 * Loads a paged feed of sense items into a RecyclerView with pull-to-refresh and load-more, and
 * keeps the list, a music widget and scroll-driven item activation in step. onLoadView builds the
 * views, adapter and listeners, then initProtocol shows cached data or starts a refresh. doRefresh
 * can first fetch pinned "top" senses by id, then requests the main page. Each response is merged
 * by updateListView into mChannelInfoList, and a copy goes to the adapter. EventBus events,
 * received only between onResume and onPause, redraw the list, reload it or update the music
 * widget.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.ChannelSenseAdapter;
import com.qualavan.android.service.socket.ShareResultEvent;
import app.share.BlockListManager;
import app.share.DialogUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChannelSenseListDto;
import com.qualavan.android.bean.NewChannelInfoDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.ChannelSenseResponse;
import com.qualavan.android.service.music.MusicPlayList;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.VideoSenseItemLayout;
import com.qualavan.android.widget.listview.OnNotifyDataListener;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.scrollcoordinator.ItemsPositionGetterCreater;
import com.qualavan.android.widget.scrollcoordinator.ListItemActiveCalculator;
import com.qualavan.android.widget.scrollcoordinator.VerticalV4SwipeRefreshLayout;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.latest.data.GiftItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses supply the URL template, its arguments, cache clearing and the play list. The hosting
 * activity must implement SensesFlowInteraction, which onCreate enforces.
 */
public abstract class AbsSensesFlowFragment extends BaseFragment{
    private static final String TAG = AbsSensesFlowFragment.class.getSimpleName();

    /**
     * Set in onCreate from the host activity after an instanceof check, so it is non-null from
     * then on.
     */
    protected SensesFlowInteraction mActivityInteraction;
    /**
     * Last state seen by onScrollStateChanged; onScrolled passes it on to the scroll calculator.
     */
    protected int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    /**
     * Items gathered across pages. It is cleared when the view is built and on every doRefresh,
     * and load-more pages are appended to it.
     */
    protected List<ChannelSenseDto> mChannelInfoList = new ArrayList<ChannelSenseDto>();

    private boolean mIsShuffle = false;

    /**
     * Posting this event makes every resumed instance scroll to the top, show a loading dialog and
     * run doRefresh.
     */
    public static class RefreshSenseEvent {
        public RefreshSenseEvent() {
        }
    }

    /**
     * Sets the protocol's starting URL and is restored on each refresh. Comparing it with the
     * protocol's current URL separates the first page from later ones, and one literal value sends
     * requests through requestFollowSenseLogic instead.
     */
    public abstract String getUrlTemplate();
    /**
     * Called from onCreate before the top-sense arguments are read.
     */
    public abstract void parseArguement(Bundle args);

    /**
     * Hook that refreshMusicWidgetView calls with the widget's new visibility.
     */
    public void onMusicWidgetVisibilityChanged(boolean isShow){

    }

    public boolean canPlayMusic(){
        return mCanPlayMusic;
    }

    public void setCanPlayMusic(boolean canPlayMusic){
        mCanPlayMusic = canPlayMusic;
    }

    public boolean isPlayModeShuffle(){
        return mIsShuffle;
    }

    public void setPlayModeShuffle(boolean isShuffle){
        mIsShuffle = isShuffle;
    }


    /**
     * Default owner type; SenseListOwnerImpl reports whatever an override returns.
     */
    public CommonSenseViewCreator.OwnerViewType getSenseViewType() {
        return CommonSenseViewCreator.OwnerViewType.CHANNEL;
    }

    /**
     * onCreate throws IllegalStateException if the host activity does not implement this.
     */
    public interface SensesFlowInteraction {
        void onSensesFlowAction();

    }

    /**
     * Gives the view creator access to this fragment's state. Each getter reads the field at call
     * time, so getAdaptar returns null until initAdapter has assigned mChannelsAdapter.
     */
    public class SenseListOwnerImpl implements CommonSenseViewCreator.SenseListOwner {
        @Override
        public Activity getActivity() {
            return AbsSensesFlowFragment.this.getActivity();
        }

        @Override
        public String getRefencePath() {
            return getMediaPlayerRefrencePath();
        }

        @Override
        public View getListView() {
            return mRvSensesFlow;
        }

        @Override
        public CommonSenseViewCreator.OwnerViewType getViewType() {
            return getSenseViewType();
        }

        @Override
        public CommonSenseViewCreator.SenseListAdapter getAdaptar() {
            return mChannelsAdapter;
        }

        /**
         * Clears the protocol cache and the subclass HTTP cache so a later cache load does not
         * bring the item back. The protocol must already exist, so this is valid only after
         * initProtocol, and senseId must be non-null because equals is called on it.
         */
        @Override
        public void removeItem(String senseId) {
            AbsSensesFlowFragment.this.mChannelInfoProtocol.clearCache();
            clearHttpCache();
            if(mChannelInfoList != null) {
                // Walks backwards so that removing an entry does not shift entries not yet
                // checked; every entry with a matching id is removed, duplicates included.
                for (int index = mChannelInfoList.size() - 1; index >= 0; index--) {
                    if (senseId.equals(mChannelInfoList.get(index).id)) {
                        mChannelInfoList.remove(index);
                    }
                }
            }
        }
    }


    /**
     * Shown only by the RefreshSenseEvent handler; every path that ends a request dismisses it.
     */
    private Dialog mLoadingDialog;
    protected ChannelSenseAdapter mChannelsAdapter;
    protected LinearLayoutManager mLayoutManager;
    protected MusicWidgetView mMusicWidget;

    /**
     * Built in onLoadView over the adapter and the layout manager. It receives scroll events only
     * while isCalculateScroll is true.
     */
    protected ListItemActiveCalculator mScrollCalculator;
    /**
     * Kept so initAdapter can pass it along even if it was set before the adapter existed.
     */
    protected ChannelSenseDto.Empty mEmptyDto;

    /**
     * Comma-separated ids taken from the "top_sense_list" argument. One id uses the single-sense
     * endpoint and several use the list endpoint.
     */
    protected String mTopSenseIds;
    /**
     * Pinned items fetched by doRefresh. updateListView appends them once and then sets this to
     * null, so later pages do not add them again.
     */
    protected List<ChannelSenseDto> mTopInfoList = new ArrayList<ChannelSenseDto>();
    /**
     * Read only when top ids are present. After the top items are merged, a value above zero
     * scrolls the list to that data position.
     */
    private int mTopSenseOffset;

    /**
     * Cleared when a top-sense request starts and set back to true on failure. After one
     * successful fetch, later refreshes skip the top senses.
     */
    protected boolean mNeetHandleTopSense = true;
    /**
     * Created in initProtocol. Load-more replaces its urlTemplate with the next-page URL, and
     * resetChannelInfoProtocolUrl restores it.
     */
    private HttpAPI.Protocol<NewChannelInfoDto> mChannelInfoProtocol = null;
    /**
     * Next-page URL from the last response; empty means there are no more pages.
     */
    protected String mLoadMoreUrl = null;

    public void setEmptyDto(ChannelSenseDto.Empty dto) {
        mEmptyDto = dto;
        if (mChannelsAdapter != null) {
            mChannelsAdapter.setEmptyState(dto);
        }
    }

    /**
     * Gates every call into the scroll calculator; the value comes from LocalUserInfoUtils.
     */
    public boolean isCalculateScroll() {
        return LocalUserInfoUtils.getInstance().isWechatInstalled();
    }

    protected VerticalV4SwipeRefreshLayout mSwipeLv;
    protected SameRecyclerView mRvSensesFlow;

    /**
     * Must run after mSwipeLv is found and the adapter exists, because both branches touch the
     * swipe layout and may call updateListView.
     */
    private void initProtocol(){
        mChannelInfoProtocol = mHttp.createGetDTOProtocol(getUrlTemplate(), NewChannelInfoDto.class, new HttpAPI.Listener<NewChannelInfoDto>() {

            @Override
            public void onSuccess(NewChannelInfoDto data, String rawData) {
                super.onSuccess(data, rawData);
                LogUtils.logDebug(TAG,"onSuccess");
                // With no swipe layout there is no list to update, so the response is ignored.
                if (mSwipeLv == null) {
                    return;
                }
                mLoadMoreUrl = data.getNext();
                updateFootView(data);
                updateListView();
                // The flag is true when the protocol's current URL equals the template. After
                // load-more has set urlTemplate to a next-page URL, the two differ and the flag is
                // false.
                onListDataChanged(data, mChannelInfoProtocol.getUrl().equals(getUrlTemplate()));
            }

            @Override
            public void onDone() {
                // Clears the refresh spinner and loading dialog once the request ends.
                super.onDone();
                if (mSwipeLv != null) {
                    mSwipeLv.setRefreshing(false);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFail(HttpError error) {
                super.onFail(error);
            }
        });
        mChannelInfoProtocol.urlArgs = getUrlArgs();

        // Pending top senses skip the cache, so a full refresh can fetch them first. Otherwise
        // cached data is shown at once, and the network refresh is skipped when the cache is fresh
        // enough.
        if(needRequestTopSense()) {
            LogUtils.logDebug(TAG,"needRequestTopSense");
            mSwipeLv.doRefreshing(100);
        }else {
            //首先读入缓存中的数据
            if (mChannelInfoProtocol.loadCacheIfExists()) {
                LogUtils.logDebug(TAG,"load cache");
                updateListView();
                if(mChannelInfoProtocol.isDataFreshEnough()){
                    LogUtils.logDebug(TAG,"isDataFreshEnough");
                    return;
                }
            }
            LogUtils.logDebug(TAG,"doRefreshing delay 100");
            mSwipeLv.doRefreshing(100);

        }
    }

    /**
     * Applied to the protocol at creation and again on every refresh.
     */
    public abstract Object[] getUrlArgs();

    /**
     * Overrides must still contain swipe_lv_feed, rv_senses and widget_music of the types cast in
     * onLoadView.
     */
    public int getLayoutResourceId() {
        return R.layout.message_list_content;
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         // Order matters: views first, then the adapter, the layout manager and the calculator
         // that uses both, then the music widget, and initProtocol last because it may fill the
         // list.
         View rootView = inflater.inflate(getLayoutResourceId(), container, false);

        // A rebuilt view starts empty instead of showing items left from the previous view.
        mChannelInfoList.clear();

        mSwipeLv = (VerticalV4SwipeRefreshLayout) rootView.findViewById(R.id.swipe_lv_feed);

        mRvSensesFlow = (SameRecyclerView) rootView.findViewById(R.id.rv_senses);

        mRvSensesFlow.setHasFixedSize(true);

        mSwipeLv.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                LogUtils.logDebug(TAG, "onRefresh");
                doRefresh();
            }
        });

        mRvSensesFlow.setLoadDataListener(new SameRecyclerView.LoadDataListener() {

            @Override
            public void onLoadMore() {
                LogUtils.logDebug(TAG, "onLoadMore");

                // This template pages through the Retrofit call instead of the protocol; both
                // paths share mLoadMoreUrl.
                if (getUrlTemplate().equals("/sense/create/list/3")) {
                    String url = mLoadMoreUrl;
                    if (TextUtils.isEmpty(url)) {
                        mRvSensesFlow.loadMoreComplate();
                    } else {
                        requestFollowSenseLogic(url);
                    }
                } else {
                    if (mChannelInfoProtocol == null || mRvSensesFlow == null) {
                        return;
                    }

                    String url = mLoadMoreUrl;
                    // No next URL means no more pages, so only the load-more state is ended.
                    if(TextUtils.isEmpty(url)){
                        mRvSensesFlow.loadMoreComplate();
                    }else{
                        // The template becomes the full next-page URL; doRefresh puts the original
                        // back through resetChannelInfoProtocolUrl.
                        mChannelInfoProtocol.urlTemplate = url;
                        mChannelInfoProtocol.request();

                    }
                }
            }
        });
        // Runs before setAdapter and before the calculator is created, since both read
        // mChannelsAdapter.
        initAdapter(new SenseListOwnerImpl());

        mLayoutManager = new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRvSensesFlow.setLayoutManager(mLayoutManager);
        mRvSensesFlow.setAdapter(mChannelsAdapter);

        mScrollCalculator = new ListItemActiveCalculator(mChannelsAdapter,ItemsPositionGetterCreater.create(mLayoutManager,mRvSensesFlow));

        mRvSensesFlow.addOnScrollListener(new RecyclerView.OnScrollListener() {
           @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
               mScrollState = scrollState;

                // When scrolling stops, broadcasts the visible range and total count so video
                // items can react. Header and footer counts are sent as 0, and nothing is sent
                // once the activity is finishing or destroyed.
                if (scrollState== RecyclerView.SCROLL_STATE_IDLE){
                    Intent intent = new Intent();
                    intent.setAction(VideoSenseItemLayout.ACTION_VIDEO_LISTVIEW_SCROLL);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRvSensesFlow.getLayoutManager();
                   intent.putExtra(VideoSenseItemLayout.EXTRA_FIRST_VISIBLE_ITEM, linearLayoutManager.findFirstVisibleItemPosition());
                   intent.putExtra(VideoSenseItemLayout.EXTRA_LAST_VISIBLE_ITEM,linearLayoutManager.findLastVisibleItemPosition());
                   intent.putExtra(VideoSenseItemLayout.EXTRA_TOTAL_COUNT, mChannelsAdapter.getItemCount());
                   intent.putExtra(VideoSenseItemLayout.EXTRA_HEADER_COUNT,0);
                   intent.putExtra(VideoSenseItemLayout.EXTRA_FOOTER_COUNT,0);

                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing() &&!activity.isDestroyed()){
                        activity.sendBroadcast(intent);
                    }
                }
                if(!isCalculateScroll()){
                    return;
                }

                // The calculator is told about idle only when the adapter has items.
                if(scrollState == RecyclerView.SCROLL_STATE_IDLE && mChannelsAdapter.getItemCount()>0)
                    mScrollCalculator.onScrollStateIdle();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if(!isCalculateScroll()){
                    return;
                }
                mScrollCalculator.onScrolled(mScrollState);
            }
        });

        mMusicWidget = (MusicWidgetView) rootView.findViewById(R.id.widget_music);
        mMusicWidget.setRefrencePath(getMediaPlayerRefrencePath());
        refreshMusicWidgetView();
        initProtocol();
        return rootView;
    }

    /**
     * Does nothing before the views exist. Otherwise it shows the spinner, jumps to the top and
     * reloads.
     */
    public void refreshData() {
        if (null == mSwipeLv || null == mRvSensesFlow) {
            return;
        }
        mSwipeLv.setRefreshing(true);
        mRvSensesFlow.scrollToPosition(0);
        doRefresh();
    }

    public abstract void clearHttpCache();

    public void notifyRecycleView(){
        if(mChannelsAdapter != null) {
            mChannelsAdapter.notifyDataSetChanged();
            notifyScrollCalculate();
        }
    }

    /**
     * Waits 200 ms on the list's handler so the layout after a data change can settle before
     * activation is recalculated. It returns early when the view has no handler.
     */
    public void notifyScrollCalculate(){
        if(mRvSensesFlow==null || mRvSensesFlow.getHandler() == null || mScrollCalculator == null){
            return;
        }
        if(!isCalculateScroll()){
            return;
        }
        mRvSensesFlow.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mScrollCalculator!= null) {
                    mScrollCalculator.onScrollStateIdle();
                }
            }
        },200);
    }

    /**
     * Always clears the list and undoes any load-more URL first. Then exactly one path runs: top
     * senses followed by the main page, the Retrofit feed, or the main page alone.
     */
    public void doRefresh(){
        mChannelInfoList.clear();
        resetChannelInfoProtocolUrl();

        // request top sense
        if (needRequestTopSense()) {
            // Cleared before the request so that another refresh while this one is in flight does
            // not fetch the top senses again.
            mNeetHandleTopSense = false;
            // "12" takes the single-sense endpoint; "12,34" takes the list endpoint.
            if (isSingleSense(mTopSenseIds)) {
                mHttp.getDTO(String.format(":same02-api:/sense/%s", mTopSenseIds), ChannelSenseDto.class,
                        new HttpAPI.Listener<ChannelSenseDto>() {
                            @Override
                            public void onFail(HttpError error) {
                                super.onFail(error);
                                mNeetHandleTopSense = true;
                            }

                            @Override
                            public void onSuccess(ChannelSenseDto data, String rawData) {
                                super.onSuccess(data, rawData);
                                if(data == null || data.id == null) {
                                    return;
                                }
                                // updateListView sets this to null after merging, so it may need
                                // recreating here.
                                if (mTopInfoList == null) {
                                    mTopInfoList = new ArrayList<ChannelSenseDto>(1);
                                }
                                mTopInfoList.add(data);
                                if(mTopInfoList != null && mTopInfoList.size() > 0){
                                    updateListView();
                                }
                            }

                            @Override
                            public void onDone() {
                                super.onDone();
                                // The main page is requested from onDone, so it always follows the
                                // top-sense request.
                                requestProtocol();
                            }
                        });
            } else {
                mHttp.getDTO(String.format("/senses?ids=%s", mTopSenseIds), ChannelSenseListDto.class,
                        new HttpAPI.Listener<ChannelSenseListDto>() {
                            @Override
                            public void onFail(HttpError error) {
                                super.onFail(error);
                                mNeetHandleTopSense = true;
                            }
                            @Override
                            public void onDone() {
                                super.onDone();
                                requestProtocol();
                            }

                            @Override
                            public void onSuccess(ChannelSenseListDto data, String rawData) {
                                super.onSuccess(data, rawData);
                                if (null == data) {
                                    return;
                                }
                                // Replaces any pending top items with the response list, which may
                                // be null.
                                mTopInfoList = data.senses;
                                if (mTopInfoList != null && mTopInfoList.size() > 0) {
                                    updateListView();
                                }
                            }
                        });
            }
        } else if (getUrlTemplate().equals("/sense/create/list/3")){
            requestFollowSenseLogic(getUrlTemplate());
        }else {
            requestProtocol();
        }
    }

    private boolean needRequestTopSense() {
        return StringUtils.isNotEmpty(mTopSenseIds) && mNeetHandleTopSense;
    }

    /**
     * Java's split drops trailing empty strings, so "12," also counts as one id, while "12,34"
     * gives two.
     */
    private boolean isSingleSense(String senseIds) {
        return StringUtils.isNotEmpty(senseIds)
                && senseIds.split(",").length == 1;
    }

    /**
     * Needs initProtocol to have run. An empty template leaves nothing to fetch, so only the
     * refresh UI is ended.
     */
    public void requestProtocol() {
        if (StringUtils.isEmpty(mChannelInfoProtocol.urlTemplate)) {
            if (mSwipeLv != null) {
                mSwipeLv.setRefreshing(false);
            }
            dismissLoadingDialog();
        } else {
            mChannelInfoProtocol.request();
        }
    }

    public void resetChannelInfoProtocolUrl() {
        mChannelInfoProtocol.urlTemplate = getUrlTemplate();
        mChannelInfoProtocol.urlArgs = getUrlArgs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResultEvent event) {
        // Only SEND_DATA is handled. A successful share with a sense id clears the cached GET for
        // that id's share URL, then redraws.
        switch (event.mType) {
            case SEND_DATA:

                if (event.mIsSuccess && StringUtils.isNotEmpty(event.mData)) {
                    LogUtils.logDebug(TAG, "share success:" + event.mData);
                    HttpAPI.clearGetCache(String.format(":payment:/app/product_shared.php?sense_id=%s", event.mData));
                    notifyRecycleView();
                }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshSenseEvent event) {
        scrollToPos(0);
        mLoadingDialog = DialogUtils.showLoading(getActivity());
        doRefresh();
    }

    /**
     * pos is a data index; the header count is added, so pos 3 with one header scrolls to adapter
     * position 4.
     */
    private void scrollToPos(int pos) {
        LogUtils.logDebug(TAG, "scrollToPos:" + pos);
        if (mLayoutManager != null) {
            mLayoutManager.scrollToPositionWithOffset(pos + mRvSensesFlow.getHeaderViewCount(), 0);
        }
    }

    public void initAdapter(CommonSenseViewCreator.SenseListOwner senseOwner) {

        // Its data-notify listener reruns scroll activation after each adapter notification.
        mChannelsAdapter = ChannelSenseAdapter.createWithEmpty(senseOwner, null, mMusicWidget, mHttp, null, mEmptyDto);

        mChannelsAdapter.setNotifyDataListener(new OnNotifyDataListener() {
            @Override
            public void onNotifyData() {
                notifyScrollCalculate();
            }
        });

    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    public void updateFootView(NewChannelInfoDto dto) {
        // Load-more stays enabled only while the response has a next URL.
        mRvSensesFlow.setLoadMoreEnable(!TextUtils.isEmpty(dto.getNext()));
        mRvSensesFlow.loadMoreComplate();
    }

    /**
     * Appends one page to mChannelInfoList and modifies the list passed in. Example: top ids
     * "12,34", current first item 99, page ids [12,56,34,78] gives [56,78]. When mChannelInfoList
     * is empty, nothing is filtered.
     */
    public void updateListView(List<ChannelSenseDto> topInfoList) {
        //合并list
        if(topInfoList != null && topInfoList.size() > 0){
            if (mChannelInfoList.size() > 0) {
                ChannelSenseDto fristTempSense = mChannelInfoList.get(0);
                List<ChannelSenseDto> removeSenses = new ArrayList<ChannelSenseDto>();
                for (int i = 0; i < topInfoList.size(); i++) {
                    // The check matches whole ids from the comma-separated id string. For
                    // example, ids "12,34" match page entries with id "12" or "34" only.
                    if (StringUtils.isNotEmpty(mTopSenseIds)
                            && Arrays.asList(mTopSenseIds.split(",")).contains(topInfoList.get(i).id)) {
                        removeSenses.add(topInfoList.get(i));
                    } else if (topInfoList.get(i).id.equals(fristTempSense.id)) {
                        removeSenses.add(topInfoList.get(i));
                        if (StringUtils.isEmpty(mTopSenseIds)) {
                            break;
                        } else {
                            LogUtils.logDebug(TAG, "remove self add sense " + fristTempSense.id);
                        }
                    }
                }
                if (removeSenses.size() > 0) {
                    topInfoList.removeAll(removeSenses);
                }
            }
            mChannelInfoList.addAll(topInfoList);
        }

        if(mChannelsAdapter != null){
            if (mTopInfoList != null && mTopInfoList.size() > 0) {
                LogUtils.logDebug(TAG, "topInfoList:" + mTopInfoList.size());
                // Pending top items go after the page items, once only, because the field is then
                // set to null.
                mChannelInfoList.addAll(mTopInfoList);
                mTopInfoList = null;
                // A copy is passed so the adapter never shares mChannelInfoList.
                setItems(new ArrayList<>(mChannelInfoList));
                if (mTopSenseOffset > 0) {
                    scrollToPos(mTopSenseOffset);
                }
            } else {
                setItems(new ArrayList<>(mChannelInfoList));
            }
        }
    }

    private void updateListView(){
        LogUtils.logDebug(TAG,"updateListView");
        //添加到mChannelInfoList
        List<ChannelSenseDto> data = filterNewSensesData(mChannelInfoProtocol.getData());
        updateListView(data);
    }

    /**
     * Returns "" before initProtocol. After a load-more it returns the next-page URL, not the
     * template.
     */
    public String getRequestUrl(){
        String url = "";
        if (mChannelInfoProtocol != null){
            url = mChannelInfoProtocol.urlTemplate;
        }
        return url;
    }

    /**
     * Returns null when the response or its results are missing; updateListView then adds nothing
     * from this page.
     */
    public List<ChannelSenseDto> filterNewSensesData(NewChannelInfoDto dto) {
        if (dto == null || dto.getResults() == null) {
            return null;
        }

        List<ChannelSenseDto> list = dto.getResults();
        return BlockListManager.filterBlockedChannelSense(getActivity(), list, false, true);
    }


    /**
     * The widget is visible only when the current playback URL equals this fragment's reference
     * path, ignoring case. Both checks treat a null path or null URL as hidden.
     */
    private void refreshMusicWidgetView() {
        if (mMusicWidget==null) {
            return;
        }
        if (getMediaPlayerRefrencePath()==null
                || PlaybackManager.getInstance().getCurrentUrl()==null){
            mMusicWidget.setVisibility(View.GONE);
            onMusicWidgetVisibilityChanged(false);
        } else if (PlaybackManager.getInstance().getCurrentUrl().equalsIgnoreCase(getMediaPlayerRefrencePath())) {
            mMusicWidget.setVisibility(View.VISIBLE);
            onMusicWidgetVisibilityChanged(true);
        } else {
            mMusicWidget.setVisibility(View.GONE);
            onMusicWidgetVisibilityChanged(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        refreshMusicWidgetView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.ChannelChangedEvent event) {
        refreshMusicWidgetView();
    }

    /**
     * Arguments must be non-null, since getString is called on them directly. The offset defaults
     * to 0 and is read only when top ids are present.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(getActivity() instanceof SensesFlowInteraction)) {
            throw new IllegalStateException("AbsSensesFlowFragment 装载 activity 必须实现 SensesFlowInteraction接口");
        }
        mActivityInteraction = (SensesFlowInteraction) getActivity();
        parseArguement(getArguments());

        mTopSenseIds = getArguments().getString("top_sense_list", null);
        if (StringUtils.isNotEmpty(mTopSenseIds)) {
            mTopSenseOffset = getArguments().getInt("top_sense_offset_pos", 0);
        }
        LogUtils.logDebug(TAG, "register " + this);
    }

    @Override
    public void onDestroy() {
        // Lets the adapter flush pending drafts and release resources when the fragment goes away.
        super.onDestroy();
        if (mChannelsAdapter != null) {
            mChannelsAdapter.flushPendingDrafts();
            mChannelsAdapter.requestGc();
        }
    }

    @Override
    public void onPause() {
        // Events are received only while resumed. The isRegistered checks avoid EventBus's error
        // on registering twice.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        super.onResume();
    }

    /**
     * updateListView uses this plain replacement; setItemsSafe calls the adapter's notifying
     * variant instead.
     */
    public void setItems(List<ChannelSenseDto> items) {
        mChannelsAdapter.replaceItems(items);
    }

    public void setItemsSafe(List<ChannelSenseDto> items) {
        mChannelsAdapter.replaceItemsNotifying(items);
    }

    /**
     * Hook called after each protocol page; isFlowData is true for the first page and false for
     * load-more pages.
     */
    public void onListDataChanged(NewChannelInfoDto data,boolean isFlowData) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftItem item) {
        if ( isVisible() ) {
            getUserVisibleHint();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonSenseViewCreator.FirstbloodEvent event){
        if (mChannelsAdapter!=null && mChannelsAdapter.getItemCount()>0){
            List<ChannelSenseDto> items = mChannelsAdapter.getItems();
            for (ChannelSenseDto senseDto : items){
                if (senseDto.user!=null && senseDto.user.getUserId()>0 && senseDto.user.getUserId() == event.blood_user_id){
                    senseDto.user.meta = new UserInfo.UserMetaDto(System.currentTimeMillis()/1000);
                }
            }
            notifyRecycleView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonSenseViewCreator.SenseListShouldRefreshEvent event){
        if (mChannelsAdapter!=null && event.shouldRefresh(mChannelsAdapter)){
            notifyRecycleView();
        }
    }

    public abstract MusicPlayList getMediaPlayList();

    /**
     * False until setCanPlayMusic changes it.
     */
    private boolean mCanPlayMusic;


    /**
     * Retrofit on Android runs these callbacks on the main thread. After doRefresh the list was
     * just cleared, so results replace it; on load-more they are appended. Both outcomes end the
     * spinner and dismiss the dialog.
     */
    private void requestFollowSenseLogic(String url){
        Call<ChannelSenseResponse> call = Api.getApiService().requestFollowSense(url);
        call.enqueue(new Callback<ChannelSenseResponse>() {
            @Override
            public void onResponse(Call<ChannelSenseResponse> call, Response<ChannelSenseResponse> response) {
                // The body and its data are used only when present.
                ChannelSenseResponse datas = response.body();
                if (datas != null && datas.data != null) {
                    updateListView(datas.data.results);
                    mLoadMoreUrl = datas.data.next;
                }
                if (mSwipeLv != null) {
                    mSwipeLv.setRefreshing(false);
                }
                dismissLoadingDialog();
            }

            @Override
            public void onFailure(Call<ChannelSenseResponse> call, Throwable t) {
                if (mSwipeLv != null) {
                    mSwipeLv.setRefreshing(false);
                }
                dismissLoadingDialog();
            }
        });
    }

}
