/*
 * Shows a paged feed of channel senses in a RecyclerView with pull-to-refresh and load-more, while
 * subclasses supply the request URL template, its arguments, argument parsing and cache clearing.
 * onCreate reads the arguments and registers for EventBus events, and onLoadView wires the views,
 * adapter and scroll calculator before initProtocol builds the single GET protocol that every page
 * request reuses. The protocol's success callback stores nextUrl, updates the load-more footer and
 * merges the page into the shared senses list, which the adapter receives as a fresh copy each
 * time. When the arguments carry a top_sense_list, a refresh first fetches those pinned senses,
 * shows them, and only then requests the main list, dropping items whose ids are pinned. The
 * hosting activity must implement SensesFlowInteraction or onCreate throws.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.feed.ChannelSenseAdapter;
import app.share.AccountManager;
import app.share.BlockListManager;
import app.share.Logger;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.ChannelSenseListDto;
import com.qualavan.android.bean.NewChannelInfoDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.qualavan.android.service.socket.ShareResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 信息流基类，子类提供请求地址和参数
 */
public abstract class AbsSensesFlowSupportFragment extends BaseSupportFragment {
    /**
     * Tag for every Logger.logDebug call in this class.
     */
    public static final String TAG2 = "AbsSensesFlowSupportFragment";
    public VerticalV4SwipeRefreshLayout refreshLayout;
    public SameRecyclerView recyclerView;
    public ChannelSenseAdapter adapter;
    public LinearLayoutManager layoutManager;
    /**
     * Passed to the adapter as its empty-state item when initAdapter runs during onLoadView, so a
     * value set after that point does not reach the adapter.
     */
    public ChannelSenseDto.Empty emptySense;
    public ListItemActiveCalculator itemActiveCalculator;
    public SensesFlowInteraction interaction;
    /**
     * Last state reported to onScrollStateChanged, handed to the item calculator from onScrolled;
     * it starts idle, whose value is 0 in both AbsListView and RecyclerView.
     */
    public int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
    public MusicWidgetView musicWidgetView;
    /**
     * Comma-separated ids from the "top_sense_list" argument; null or empty means the feed has no
     * pinned senses.
     */
    public String topSenseList;
    /**
     * Read only when topSenseList is non-empty and 0 by default; a positive value scrolls the list
     * to that position once the pinned senses are shown.
     */
    public int topSenseOffsetPos;
    /**
     * Cleared when a pinned-sense request starts and set back only on failure, so after one
     * success later refreshes load the main list alone.
     */
    public boolean canRequestTopSense = true;
    /**
     * Pinned senses waiting to be shown; showTopSenses and updateListView append them to senses
     * and then set this to null, so they are added once.
     */
    public List<ChannelSenseDto> topSenses = new ArrayList<ChannelSenseDto>();

    /**
     * Items behind the adapter: cleared when the view is built and on each pull-to-refresh, and
     * appended to by each page; the adapter gets a copy of it each time.
     */
    public List<ChannelSenseDto> senses = new ArrayList<ChannelSenseDto>();
    public boolean loadingTop = false;

    /**
     * 获取layout资源 子类可以重写
     */
    public int getLayoutResourceId() {
        return R.layout.sense_channel_list_with_titlebar;
    }

    /**
     * 提供sense类型
     */
    public CommonSenseViewCreator.OwnerViewType getSenseViewType() {
        // Returned to the adapter through SenseListOwnerImpl.getViewType; subclasses override it
        // to change how the senses are drawn.
        return CommonSenseViewCreator.OwnerViewType.CHANNEL;
    }

    // ====================================网络请求 代码begin
    // ====================================
    /**
     * 加载数据的protocol
     */
    public HttpAPI.Protocol<NewChannelInfoDto> channelInfoProtocol = null;

    /**
     * get protocol url template
     * 
     * @see HttpAPI.Protocol
     */
    public abstract String getUrlTemplate();

    /**
     * 从bundle里解析参数
     * 
     * @param bundle argument
     */
    public abstract void parseArguement(Bundle bundle);

    /**
     * 刷新缓存使用
     */
    public abstract void clearHttpCache();

    /**
     * refresh或者loadmore调用protocol.request(); 之前调用 给protocol赋值需要的参数
     * 
     * @return 任意数组
     * @see HttpAPI.Protocol
     */
    public abstract Object[] getUrlArgs();

    /**
     * NewChannelInfoDto解析后 做数据过滤
     */
    public List<ChannelSenseDto> filterNewSensesData(NewChannelInfoDto dto) {
        // Returns null when the DTO or its results are missing; updateListView then adds nothing
        // but still refreshes the adapter.
        if (dto != null && dto.getResults() != null) {
            List<ChannelSenseDto> results = dto.getResults();
            return BlockListManager.filterBlockedChannelSense(getActivity(),
                    results, false, true);
        }
        return null;
    }

    /**
     * 解析后的数据设置到adapter等前调用
     * 
     * @param dto
     * @param sameUrl
     */
    public void onListDataChanged(NewChannelInfoDto dto, boolean sameUrl) {

    }

    /**
     * SenseListOwner实现
     */
    public class SenseListOwnerImpl implements CommonSenseViewCreator.SenseListOwner {

        @Override
        public String getRefencePath() {
            // Same path the music widget is given in onLoadView, so the adapter and the widget
            // refer to the same playback.
            return getMediaPlayerRefrencePath();
        }

        @Override
        public CommonSenseViewCreator.SenseListAdapter getAdaptar() {
            // Null until initAdapter has run in onLoadView.
            return adapter;
        }

        @Override
        public Activity getActivity() {
            return AbsSensesFlowSupportFragment.this.getActivity();
        }

        @Override
        public View getListView() {
            return recyclerView;
        }

        @Override
        public CommonSenseViewCreator.OwnerViewType getViewType() {
            return getSenseViewType();
        }

        @Override
        public void removeItem(String id) {
            // Both caches are cleared first so the next load fetches from the network and does not
            // restore the removed item; channelInfoProtocol must already exist, meaning onLoadView
            // has run.
            channelInfoProtocol.clearCache();
            clearHttpCache();

            if (senses != null) {
                // Walks backwards so a removal does not shift entries not yet visited; with ids
                // [a, b, a] and id a, index 2 then index 0 are removed, leaving [b]. The id must
                // be non-null.
                for (int i = (senses.size() - 1); i >= 0; i--) {
                    // Only the senses list changes here; the adapter keeps the copy it was last
                    // given until the next replaceItems.
                    if (id.equals(senses.get(i).id)) {
                        senses.remove(i);
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SensesFlowInteraction declares no methods, so this check only requires the host to
        // implement it.
        if (this.getActivity() instanceof SensesFlowInteraction) {
            this.interaction = (SensesFlowInteraction) this.getActivity();
        } else {
            throw new IllegalStateException("AbsSensesFlowFragment 装载 "
                    + "activity 必须实现 SensesFlowInteraction接口");
        }
        // 解析其他附加参数
        parseArguement(this.getArguments());
        // getArguments() must be non-null here, or this and parseArguement fail; parseArguement
        // runs first so subclasses see the arguments before the pinned list is read.
        topSenseList = this.getArguments().getString("top_sense_list", null);
        if (StringUtils.isNotEmpty(topSenseList)) {
            topSenseOffsetPos = this.getArguments()
                    .getInt("top_sense_offset_pos", 0);
        }
        // Paired with the unregister in onDestroy so events stop reaching this fragment once it is
        // destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResourceId(), container, false);
        // The view can be rebuilt while the fragment instance lives on; clearing here keeps the
        // new first page from being appended after stale items.
        senses.clear();
        refreshLayout = (VerticalV4SwipeRefreshLayout) view
                .findViewById(R.id.senses_list_refresh_layout);
        recyclerView = (SameRecyclerView) view
                .findViewById(R.id.sense_channels_item_divider);
        // case RecyclerView size can not be changed, set true can improve
        // performance
        recyclerView.setHasFixedSize(true);
        // A refresh starts from an empty list and the first-page URL, then either fetches the
        // pinned senses before the main list or requests the main list directly.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Logger.logDebug(TAG2, "onRefresh");
                senses.clear();
                // Restores the first-page template, which load-more replaced with nextUrl.
                resetChannelInfoProtocolUrl();
                if (needRequestTopSense()) {
                    // Cleared before the request so a second refresh while this one is in flight
                    // does not fetch the pinned senses again.
                    canRequestTopSense = false;
                    // "12" has one id and uses the single-sense endpoint; "12,34" uses the ids
                    // query that returns a list.
                    if (isSingleSense(topSenseList)) {
                        mHttp.getDTO(String.format(":same02-api:/sense/%s", topSenseList),
                                ChannelSenseDto.class,
                                new HttpAPI.Listener<ChannelSenseDto>() {
                                    @Override
                                    public void onSuccess(ChannelSenseDto object,
                                            String url) {
                                        super.onSuccess(object, url);
                                        // A response without an id is ignored, but onDone still
                                        // requests the main list.
                                        if (object != null && object.id != null) {
                                            // topSenses is null after an earlier showTopSenses or
                                            // updateListView moved its items into senses.
                                            if (topSenses == null) {
                                                topSenses = new ArrayList<ChannelSenseDto>(1);
                                            }
                                            // senses was cleared at the start of the refresh, so
                                            // showTopSenses puts the pinned sense first.
                                            topSenses.add(object);
                                            showTopSenses();
                                        }
                                    }

                                    @Override
                                    public void onDone() {
                                        super.onDone();
                                        // The main list is requested in onDone rather than
                                        // onSuccess, so it loads whether or not the pinned sense
                                        // arrived; on success the pinned items are already shown
                                        // and the first page is appended after them.
                                        requestProtocol();
                                    }

                                    @Override
                                    public void onFail(HttpError error) {
                                        super.onFail(error);
                                        // Allows the next refresh to try the pinned senses again.
                                        canRequestTopSense = true;
                                    }

                                });
                    } else {
                        mHttp.getDTO(String.format("/senses?ids=%s", topSenseList),
                                ChannelSenseListDto.class,
                                new HttpAPI.Listener<ChannelSenseListDto>() {
                                    @Override
                                    public void onSuccess(ChannelSenseListDto object,
                                            String url) {
                                        super.onSuccess(object, url);
                                        // Replaces any pending pinned senses with the response
                                        // list; object is dereferenced without a null check.
                                        topSenses = object.senses;
                                        showTopSenses();
                                    }

                                    @Override
                                    public void onDone() {
                                        super.onDone();
                                        // As in the single-sense case, the main list is requested
                                        // whether or not the pinned senses arrived.
                                        requestProtocol();
                                    }

                                    @Override
                                    public void onFail(HttpError error) {
                                        super.onFail(error);
                                        canRequestTopSense = true;
                                    }

                                });
                    }
                } else {
                    requestProtocol();
                }
            }
        });
        recyclerView.setLoadDataListener(new SameRecyclerView.LoadDataListener() {
            @Override
            public void onLoadMore() {
                Logger.logDebug(TAG2, "onLoadMore");
                if (channelInfoProtocol != null && recyclerView != null) {
                    // Set by the last successful page; an empty value means there are no further
                    // pages, so the footer is just stopped.
                    String nextUrl = AbsSensesFlowSupportFragment.this.nextUrl;
                    if (TextUtils.isEmpty(nextUrl)) {
                        recyclerView.loadMoreComplate();
                    } else {
                        // Points the shared protocol at the next page; the refresh path puts the
                        // first-page template back through resetChannelInfoProtocolUrl.
                        channelInfoProtocol.urlTemplate = (nextUrl);
                        channelInfoProtocol.request();
                    }
                }
            }
        });
        // Found before initAdapter because the adapter is given this widget.
        musicWidgetView = (MusicWidgetView) view.findViewById(R.id.music_widget);
        // The adapter has to exist before it is set on the list and before the item calculator is
        // built from it.
        initAdapter(new SenseListOwnerImpl());
        layoutManager = new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The calculator reads item positions through the layout manager and list built just
        // above.
        itemActiveCalculator = new ListItemActiveCalculator(adapter,
                ItemsPositionGetterCreater.create(
                        layoutManager, recyclerView));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState) {
                    // Kept for onScrolled, which reports no state of its own.
                    scrollState = newState;
                // When scrolling stops, the visible range and item count are broadcast for video
                // items; the header and footer counts are sent as 0.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Intent intent = new Intent();
                    intent.setAction(VideoSenseItemLayout.ACTION_VIDEO_LISTVIEW_SCROLL);
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) AbsSensesFlowSupportFragment.this.recyclerView.getLayoutManager();
                    intent.putExtra(VideoSenseItemLayout.EXTRA_FIRST_VISIBLE_ITEM,
                            linearLayoutManager.findFirstVisibleItemPosition());
                    intent.putExtra(VideoSenseItemLayout.EXTRA_LAST_VISIBLE_ITEM,
                            linearLayoutManager.findLastVisibleItemPosition());
                    intent.putExtra(VideoSenseItemLayout.EXTRA_TOTAL_COUNT,
                            AbsSensesFlowSupportFragment.this.adapter.getItemCount());

                    intent.putExtra(VideoSenseItemLayout.EXTRA_HEADER_COUNT,
                            0);
                    intent.putExtra(VideoSenseItemLayout.EXTRA_FOOTER_COUNT,
                            0);
                    FragmentActivity activity = AbsSensesFlowSupportFragment.this.getActivity();
                    // getActivity() can be null once the fragment is detached, and a finishing or
                    // destroyed activity should not send the broadcast.
                    if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                        activity.sendBroadcast(intent);
                    }
                }
                    // Runs only when isCalculateScroll allows it and the list has items.
                    if (isCalculateScroll() && newState == RecyclerView.SCROLL_STATE_IDLE && adapter.getItemCount() > 0) {
                        itemActiveCalculator.onScrollStateIdle();
                    }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (isCalculateScroll()) {
                        itemActiveCalculator.onScrolled(scrollState);
                    }
            }
        });

        musicWidgetView.setRefrencePath(getMediaPlayerRefrencePath());
        // Sets the widget's first visibility from the current playback before any event arrives.
        refreshMusicWidgetView();
        // Called last because it may start a refresh, which needs refreshLayout, the adapter and
        // the listeners set up above.
        initProtocol();
        return view;
    }

    /**
     * The widget is visible only when both the current playback URL and this list's path are
     * non-null and equal ignoring case; every other case hides it, and the hook is told the result
     * each time.
     */
    public final void refreshMusicWidgetView() {
        if (musicWidgetView != null) {
            if (getMediaPlayerRefrencePath() != null && PlaybackManager.getInstance().getCurrentUrl() != null) {
                if (PlaybackManager.getInstance().getCurrentUrl().equalsIgnoreCase(getMediaPlayerRefrencePath())) {
                    musicWidgetView.setVisibility(View.VISIBLE);
                    onMusicWidgetVisibilityChanged(true);
                } else {
                    musicWidgetView.setVisibility(View.GONE);
                    onMusicWidgetVisibilityChanged(false);
                }
            } else {
                musicWidgetView.setVisibility(View.GONE);
                onMusicWidgetVisibilityChanged(false);
            }
        }
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void onMusicWidgetVisibilityChanged(boolean isVisible) {

    }

    /**
     * An empty template means there is nothing to load; the spinner is stopped here because no
     * request runs whose onDone would stop it.
     */
    public final void requestProtocol() {
        if (StringUtils.isEmpty(channelInfoProtocol.urlTemplate)) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            return;
        }
        channelInfoProtocol.request();
    }

    public final void resetChannelInfoProtocolUrl() {
        channelInfoProtocol.urlTemplate = getUrlTemplate();
        channelInfoProtocol.urlArgs = this.getUrlArgs();
    }

    /**
     * 获取 初始protocol， 并且是否立即刷新
     */
    public final void initProtocol() {
        // One protocol serves first pages, refreshes and load-more; only its urlTemplate and
        // urlArgs change between requests.
        channelInfoProtocol = mHttp
                .createGetDTOProtocol(getUrlTemplate(),
                        NewChannelInfoDto.class,
                new HttpAPI.Listener<NewChannelInfoDto>() {
                    @Override
                    public void onSuccess(NewChannelInfoDto object,
                            String url) {
                        super.onSuccess(object, url);
                        Logger.logDebug(TAG2, "onSuccess");
                        // Results are applied only after onLoadView has set refreshLayout.
                        if (refreshLayout != null) {
                            // Stored before updateFootView and used by the next load-more.
                            nextUrl = object.getNext();
                            updateFootView(object);
                            updateListView();
                            // The second argument is true when the protocol's getUrl() equals
                            // getUrlTemplate().
                            onListDataChanged(
                                    object,
                                    channelInfoProtocol.getUrl().equals(
                                            getUrlTemplate()));
                        }
                    }

                    @Override
                    public void onFail(HttpError error) {
                        super.onFail(error);
                    }

                    @Override
                    public void onDone() {
                        super.onDone();
                        // Runs after both success and failure, so the refresh spinner always
                        // stops.
                        if (refreshLayout != null) {
                            refreshLayout.setRefreshing(false);
                        }
                    }

                });
        // Arguments are set once here; each pull-to-refresh sets them again through
        // resetChannelInfoProtocolUrl.
        channelInfoProtocol.urlArgs = getUrlArgs();
        // With pinned senses pending, the cache is skipped and a refresh always runs so the pinned
        // request happens.
        if (needRequestTopSense()) {
            Logger.logDebug(TAG2, "needRequestTopSense");
            refreshLayout.doRefreshing(100);
        } else {
            // A cached page is shown at once; when it is fresh enough no network request follows,
            // otherwise a refresh is started.
            boolean hasCache = channelInfoProtocol.loadCacheIfExists();
            if (hasCache) {
                Logger.logDebug(TAG2, "load cache");
                updateListView();
                if (channelInfoProtocol.isDataFreshEnough()) {
                    Logger.logDebug(TAG2, "isDataFreshEnough");
                    return;
                }
            }
            Logger.logDebug(TAG2, "doRefreshing delay 100");
            refreshLayout.doRefreshing(100);// 延迟一点，等加载好了
        }
    }

    /**
     * True while a pinned list exists and no pinned request has started since the last failure.
     */
    public final boolean needRequestTopSense() {
        return StringUtils.isNotEmpty(topSenseList) && canRequestTopSense;
    }

    /**
     * "12" gives one part and returns true, "12,34" returns false, and "12," also returns true
     * because split drops trailing empty parts; null or empty returns false.
     */
    public final boolean isSingleSense(String id) {
        if (StringUtils.isNotEmpty(id)) {
            return id.split(",").length == 1;
        }
        return false;
    }

    /**
     * Null until the first page succeeds; load-more treats empty as the last page.
     */
    public String nextUrl = null;

    /**
     * Load-more stays enabled only while the response names a next page, and the current load-more
     * indicator is ended either way.
     */
    public void updateFootView(NewChannelInfoDto object) {
        recyclerView.setLoadMoreEnable(!TextUtils.isEmpty(object
                .getNext()));
        recyclerView.loadMoreComplate();
    }

    /**
     * Adds the header count so position counts senses only; position 3 with one header scrolls
     * adapter position 4 to the top with offset 0.
     */
    public final void scrollToPos(int position) {
        Logger.logDebug(TAG2, "scrollToPos:" + position);
        if (layoutManager != null) {
            int headerViewCount = recyclerView.getHeaderViewCount();
            layoutManager.scrollToPositionWithOffset(position+headerViewCount,0);
        }
    }

    /**
     * Shows the pinned senses that arrived on their own; the first page is appended by the main
     * request that follows.
     */
    private void showTopSenses() {
        // Needs the adapter, so pinned senses arriving before onLoadView stay in topSenses until
        // updateListView appends them; setting topSenses to null keeps them from being added
        // twice.
        if (topSenses != null && topSenses.size() > 0 && adapter != null) {
            senses.addAll(topSenses);
            topSenses = null;
            adapter.replaceItems(new ArrayList<ChannelSenseDto>(senses));
            if (topSenseOffsetPos > 0) {
                scrollToPos(topSenseOffsetPos);
            }
        }
    }

    public final void updateListView() {
        Logger.logDebug(TAG2, "updateListView");
        // Merges a fetched page into senses: pinned ids are dropped, the first item already shown
        // is not duplicated, and the adapter then gets a fresh copy.
        List<ChannelSenseDto> results = filterNewSensesData(channelInfoProtocol
                .getData());

        if (null != results && results.size() > 0) {
            // Duplicates are checked only when senses already holds items; itemz is the first of
            // them, such as the first pinned sense after a refresh.
            if (senses.size() > 0) {
                // With senses [7], topSenseList "7,9" and results [3, 7, 9, 5], ids 7 and 9 are
                // dropped and senses becomes [7, 3, 5].
                ChannelSenseDto itemz = senses.get(0);
                List<ChannelSenseDto> remove = new ArrayList<ChannelSenseDto>();
                for (int i = 0; i < results.size(); i++) {
                    // Whole ids of the comma-separated id list match; "12,34" matches only "12"
                    // and "34".
                    if (StringUtils.isNotEmpty(topSenseList) && Arrays.asList(topSenseList.split(",")).contains(results.get(i).id)) {
                        // A pinned id is already shown at the top, so its copy in the page is
                        // dropped.
                        remove.add(results.get(i));
                    } else if (results.get(i).id.equals(itemz.id)) {
                        // Without a pinned list only the first match is dropped before the loop
                        // stops; with one, the scan goes on so every pinned id is still checked.
                        remove.add(results.get(i));
                        if (StringUtils.isEmpty(topSenseList)) {
                            break;
                        }
                        Logger.logDebug(TAG2, "remove self add sense " + itemz.id);
                    }
                }
                if (remove.size() > 0) {
                    results.removeAll(remove);
                }
            }
            senses.addAll(results);
        }
        // The adapter is always given a new list, so later changes to senses do not alter what it
        // holds.
        if (adapter != null) {
            // Pinned senses still pending here are appended after the page and cleared, then the
            // list scrolls to the pinned offset.
            if (topSenses != null && topSenses.size() > 0) {
                Logger.logDebug(TAG2, "topInfoList:" + topSenses.size());
                senses.addAll(topSenses);
                topSenses = null;
                adapter.replaceItems(new ArrayList<ChannelSenseDto>(senses));
                if (topSenseOffsetPos > 0) {
                    scrollToPos(topSenseOffsetPos);
                }
            } else {
                adapter.replaceItems(new ArrayList<ChannelSenseDto>(senses));
            }
        }
    }

    // ====================================网络请求 代码end
    // ==================================== ======================================
    // recyclerView代码 begin
    // ====================================

    public boolean isCalculateScroll() {
        // When this returns false, no item-activity calculation runs on scroll, on idle or after
        // data changes.
        return AccountManager.getInstance().isWechatInstalled();
    }

    public void initAdapter(CommonSenseViewCreator.SenseListOwner owner) {
        adapter = ChannelSenseAdapter.createWithEmpty(owner,
                null, musicWidgetView, mHttp, null,
                emptySense);
        // The adapter calls back after its data is set so the visible items are recalculated.
        adapter.setNotifyDataListener(new OnNotifyDataListener() {
            @Override
            public void onNotifyData() {
                // 数据设置过后，需要重新计算，item探测计算
                AbsSensesFlowSupportFragment.this.notifyScrollCalculate();
            }
        });
    }


    /**
     * Redraws every item and then schedules the visible-item calculation.
     */
    public void notifyRecycleView() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            notifyScrollCalculate();
        }
    }

    /**
     * Needs the list attached, since getHandler() is null otherwise; the delay leaves time for the
     * new items to be laid out.
     */
    public void notifyScrollCalculate() {
        if (recyclerView != null && recyclerView.getHandler() != null
                && itemActiveCalculator != null && isCalculateScroll()) {
            // 延迟 200ms 后重新计算可见 item
            recyclerView.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The calculator is checked again because the fragment may change before the
                    // task runs.
                    if (itemActiveCalculator != null) {
                        itemActiveCalculator.onScrollStateIdle();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Marker interface that the host activity must implement; it declares no methods.
     */
    public interface SensesFlowInteraction {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered before the adapter is asked to flush pending drafts and release resources.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.flushPendingDrafts();
            adapter.requestGc();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        // Playback changes can show or hide the widget, depending on whether the current URL
        // matches this list's path.
        refreshMusicWidgetView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.ChannelChangedEvent event) {
        refreshMusicWidgetView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CommonSenseViewCreator.SenseListShouldRefreshEvent event) {
        // The event decides whether this adapter's items need redrawing.
        if (adapter != null && event.shouldRefresh(adapter)) {
            notifyRecycleView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareResultEvent event) {
        switch (event.mType) {
        case SEND_DATA:
            // Only successful sends with a sense id count; for id "42" the cached product_shared
            // response for sense 42 is cleared before the items redraw.
            if (event.mIsSuccess && StringUtils.isNotEmpty(event.mData)) {
                Logger.logDebug(TAG2, "share success:" + event.mData);
                HttpAPI.clearGetCache(String.format(":payment:/app/product_shared.php?sense_id=%s", event.mData));
                notifyRecycleView();
            }
            break;

        default:
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CommonSenseViewCreator.FirstbloodEvent event) {
        // Each item whose user id is positive and equals the event's user id gets new meta built
        // from the current time in seconds, then all items redraw; an event for user id 0 matches
        // nothing.
        if (adapter != null && adapter.getItemCount() > 0) {
            for (ChannelSenseDto sense : adapter.getItems()) {
                if (sense.user != null && sense.user.getUserId() > 0 && sense.user.getUserId() == event.blood_user_id) {
                    sense.user.meta = new UserInfo.UserMetaDto(System.currentTimeMillis() / 1000);
                }
            }
            notifyRecycleView();
        }
    }

    // ====================================recyclerView代码 end
    // ======================================
}
