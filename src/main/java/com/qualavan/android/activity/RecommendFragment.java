/*
 * Builds the discovery tab: it fetches a list of items from /idiscovery, turns each item into a
 * Section for a SectionAdapter according to its category string, and sends taps to channel, theme,
 * search, update or music screens. discoveryProtocol is created as a field and shared by every
 * entry point: initData uses its cache or starts it, pull-to-refresh and onSelected force a
 * request, unSelected cancels it, and its callbacks stop the spinner and call updateList, which
 * reads the data back from the protocol. onLoadView must have built swipeRefreshLayout and
 * sectionAdapter before the list can be shown, so the callbacks skip the view while either is
 * null.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualavan.android.app.SameUrlHandler;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelSectionDetailDto;
import com.qualavan.android.bean.DiscoveryItemDto;
import com.qualavan.android.bean.DiscoveryKvDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.listview.SameRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.share.AnalyticsHelper;
import app.share.ConfigUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.PopupHelper;

import app.adapter.ChannelSectionAdapter3;

import com.qualavan.android.adapter.sectionview.SectionTextBinder;

public class RecommendFragment extends HomeBaseFragment {
    public static final String TAG = "RecommendFragment";
    public View rootView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    public SectionAdapter sectionAdapter;

    public static final Long INVALID_ID = -1L;

    @Override
    public boolean isUpdateMusicWidget() {
        return true;
    }

    @Override
    public void onLoadData() {
        LogUtils.logDebug(TAG, "onLoadData");
        // Delegates to initData, which touches swipeRefreshLayout without a null check when there
        // is no cache, so this needs onLoadView to have run first in that case.
        initData();
    }

    /**
     * Field initializer, so the protocol exists before onLoadView; its callbacks touch
     * swipeRefreshLayout, so they skip the view until it is built.
     */
    public HttpAPI.Protocol<List<DiscoveryItemDto>> discoveryProtocol = mHttp.createGetDTOListProtocol("/idiscovery",
            DiscoveryItemDto.class, new HttpAPI.Listener<List<DiscoveryItemDto>>() {
        // A failed request only stops the spinner; the list keeps whatever sections it showed
        // before.
        @Override
        public void onFail(HttpError error) {
            super.onFail(error);
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    
        @Override
        public void onSuccess(List<DiscoveryItemDto> result, String httpCode) {
            LogUtils.logDebug(TAG, "request onSuccess");
            super.onSuccess(result, httpCode);
            // If the view is not built yet the result is not lost: updateList reads it back
            // through getData(), so the next initData or updateList call can show it.
            if (swipeRefreshLayout == null || sectionAdapter == null) {
                return;
            }
            swipeRefreshLayout.setRefreshing(false);
            updateList();
        }
    });

    /**
     * Cached data is shown at once with no network call; otherwise a request starts only if none
     * is in flight, so repeated calls from onLoadData and onLoadView do not send duplicates.
     */
    public final void initData() {
        if (discoveryProtocol.loadCacheIfExists()) {
            updateList();
        } else {
            if (!discoveryProtocol.isRequesting()) {
                //show request progress
                swipeRefreshLayout.setRefreshing(true);
                discoveryProtocol.request();
            }
        }
    }

    /**
     * Rebuilds the whole section list on every call and hands it to the adapter, replacing the old
     * one; with null data the adapter gets only the search header, or nothing when logged out.
     */
    public final void updateList() {
        LogUtils.logDebug(TAG, "updateList");
        List<DiscoveryItemDto> datas = discoveryProtocol.getData();
        List<Section> sectionList = new ArrayList<>();
        
        LocalUserInfoUtils userInfoUtils = LocalUserInfoUtils.getInstance();
        // A search header section is added first, only when the token is non-null and non-empty.
        if (userInfoUtils.getToken() != null && userInfoUtils.getToken().length() > 0) {
            sectionList.add(new Section.SectionBuilder().setListener(
                    new Section.SectionClickListener<BaseDto>() {
                        @Override
                        public void onHeaderItemClick(View view, BaseDto item, int position) {
                            startActivity(new Intent(getActivity(), NewSearchActivity.class));
                            AnalyticsHelper.trackEventWithLabel(false, AnalyticsHelper.appCategory,
                                    AnalyticsHelper.discoverSearchEvent, AnalyticsHelper.searchByTxtEvent);
                        }
                    }).setEmptyType(101).build());
        }

        if (datas != null) {
            for (DiscoveryItemDto item : datas) {
                // Null items and items with an empty category are skipped, and buildSection
                // returns null for categories it does not know, so those are dropped while the
                // server order of the rest is kept.
                if (item != null && !StringUtils.isEmpty(item.getCategory())) {
                    Section s = buildSection(item);
                    if (s != null) {
                        sectionList.add(s);
                    }
                }
            }
        }
        sectionAdapter.setSectionDataList(sectionList);
    }

    /**
     * kv, sub_kv and sense_recommendation are matched ignoring case, but the subject_ prefix is
     * case-sensitive: "subject_LATEST" becomes a subject section with isLatest true, while
     * "SUBJECT_latest" matches nothing and returns null.
     */
    public final Section buildSection(DiscoveryItemDto item) {
        String category = item.getCategory();
        if (category.equalsIgnoreCase("kv")) {
            // The whole themes list is wrapped as a single element, so the section holds one row
            // and its click handler gets that inner list with position indexing into it.
            List<List<DiscoveryKvDto>> discoveryKvItems = new ArrayList<>();
            discoveryKvItems.add(item.getThemes());
            return new Section.SectionBuilder<List<DiscoveryKvDto>>().
                    setItems(discoveryKvItems, 8).setListener(
                    new Section.SectionClickListener<List<DiscoveryKvDto>>() {
                        @Override
                        public void onItemClick(View view, List<DiscoveryKvDto> item, int position) {
                            // The bounds check ignores a position outside the themes list instead
                            // of throwing.
                            if (item != null && position < item.size() && position >= 0) {
                                DiscoveryKvDto kvDto = item.get(position);
                                openKv(getActivity(), kvDto, false);
                            }
                        }
                    }).build();
        } else if (category.equalsIgnoreCase("sub_kv")) {
            // Built like the kv case, but keyed by the item title and passing true to openKv.
            List<List<DiscoveryKvDto>> discoveryKvItems = new ArrayList<>();
            discoveryKvItems.add(item.getThemes());
            return new Section.SectionBuilder<List<DiscoveryKvDto>>()
                    .setItems(discoveryKvItems, 9).setKey(item.getTitle())
                    .setListener(new Section.SectionClickListener<List<DiscoveryKvDto>>() {
                        @Override
                        public void onItemClick(View view, List<DiscoveryKvDto> item, int position) {
                            if (item != null && position < item.size() && position >= 0) {
                                DiscoveryKvDto kvDto = item.get(position);
                                openKv(getActivity(), kvDto, true);
                            }
                        }
                    }).build();
        } else if (category.equalsIgnoreCase("sense_recommendation")) {
            // Channel recommendations get a header key taken from a string resource and no click
            // listener, so taps on them do nothing here.
            List<List<ChannelSectionDetailDto>> discoveryKvItems = new ArrayList<>();
            discoveryKvItems.add(item.getChannels());
            return new Section.SectionBuilder<List<ChannelSectionDetailDto>>()
                    .setItems(discoveryKvItems, 4).setKey(
                            getString(R.string.khj_sniffer_header)).build();
        }
        else if (category.startsWith("subject_")) {
            boolean isLatest = category.equalsIgnoreCase("subject_latest");
            final long channelId = item.getChannel_id();
            // Unlike the kv cases, the channels list is passed directly, so each channel is its
            // own item and onItemClick gets a single channel.
            return new Section.SectionBuilder<ChannelSectionDetailDto>()
                    .setItems(item.getChannels(), 11)
                    .addViewType(new SectionTextBinder.TextType((isLatest || channelId > 0) ? true : false, item.getTitle()))
                    .setListener(new Section.SectionClickListener<ChannelSectionDetailDto>() {
                        @Override
                        public void onItemClick(View view, ChannelSectionDetailDto item, int position) {
                            if (item != null) {
                                ChannelInfoActivity.startFromSource(getActivity(),
                                        item.getId(), "from_found_tab");
                                AnalyticsHelper.trackDiscoverChannel(item.getName(), String.valueOf(item.getId()));
                            }
                            // The position event is sent even when the tapped item is null and no
                            // screen was opened.
                            Map<String, String> map = new HashMap<>();
                            map.put("key_same_recommend_channel_position", String.valueOf(position));
                            MobclickAgent.onEvent(getActivity(), "event_same_recommend_channel_click", map);
                        }

                        @Override
                        public void onHeaderItemClick(View view, ChannelSectionDetailDto item, int position) {
                            openSubjectMore(getActivity(), isLatest, channelId);
                        }
                    }).build();
        }

        return null;
    }

    public static void openSubjectMore(Context context, boolean isLatest, long channelId) {
        openUpdateOrChannel(context, isLatest, channelId);
    }

    @Nullable
    @Override
    public View onLoadView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and the adapter are created only on the first call; later calls reuse rootView, so
        // the adapter and its sections survive the fragment's view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_recommend, container, false);
            swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh always goes to the network, even when initData would have
                    // used the cache; the layout itself shows the spinner.
                    discoveryProtocol.request();
                }
            });
            recyclerView = rootView.findViewById(R.id.multi_list_view_new);
            sectionAdapter = new SectionAdapter(getActivity());
            recyclerView.setLayoutManager(new SameRecyclerView.RecyclerViewNoBugLinearLayoutManager(getActivity(), OrientationHelper.VERTICAL, false));
            recyclerView.setAdapter(sectionAdapter);
        }

        // A View can have only one parent, so the cached rootView is detached from its old
        // container before being returned; adding it again while still attached would throw.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (null != parent) {
            parent.removeView(rootView);
        }
        // Runs on every view creation, so a cached result is turned back into sections each time.
        initData();
        return rootView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    // called when the fragment is selected
    @Override
    public void onSelected(boolean hasLoaded) {
        //request full data when switch to there
        if (!hasLoaded) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            discoveryProtocol.request();
        }
    }

    @Override
    public void unSelected() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // Leaving the tab stops both the spinner and any in-flight request, so it is not left
        // spinning off screen.
        if (discoveryProtocol.isRequesting()) {
            discoveryProtocol.cancel();
        }
    }

    @Override
    public void initActionBar(AppCompatActivity activity) {
        // Inflated with no parent, so the host decides where the action bar view is placed.
        mActionBarView = LayoutInflater.from(activity).inflate(R.layout.actionbar_home, null);

        // The long-press hook on the logo is added only in dev builds and only after ConfigUtils
        // has been initialised.
        if (SameApplication.isDevBuild() && ConfigUtils.initialized) {
            BaseActivity.setupLongPressToLynxWithView(activity, mActionBarView.findViewById(R.id.img_logo));
        }

        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.img_logo:
                    case R.id.img_search:
                    case R.id.tv_title:
                    case R.id.layout_title:
                        // The search, title and title-layout taps all open the more menu, anchored
                        // on the title view.
                        PopupHelper.showMoreMenu(getActivity(), mActionBarView.findViewById(R.id.tv_title));
                        break;
                    case R.id.tv_record_list:
                    case R.id.tv_play_status:
                        // While radio is playing, a tap reopens the current stream's URI through
                        // SameUrlHandler; otherwise it opens the music player.
                        if (PlaybackManager.getInstance().isRadioPlaying()) {
                            SameUrlHandler.INSTANCE.handleUrl(getActivity(), PlaybackManager.getInstance().getCurrentUri(), false);
                        } else {
                            MusicPlayerActivity.start(getActivity());
                        }
                        break;
                }
            }
        };
        mActionBarView.findViewById(R.id.img_search).setOnClickListener(l);
        mActionBarView.findViewById(R.id.tv_title).setOnClickListener(l);
        mActionBarView.findViewById(R.id.layout_title).setOnClickListener(l);
        mActionBarView.findViewById(R.id.tv_record_list).setOnClickListener(l);
    }

    /**
     * A null context does nothing; the latest subject opens the update list, a positive channel id
     * opens that channel and logs a view event, and a non-latest subject with channel id 0 or less
     * opens nothing.
     */
    public static void openUpdateOrChannel(Context context, boolean isLatest, long channelId) {
        if (context == null) {
            return;
        }
        if (isLatest) {
            Intent intent = new Intent(context, UpdateActivity.class);
            context.startActivity(intent);
        } else {
            if (channelId > 0) {
                ChannelInfoActivity.start(context, channelId);
                HashMap<String, String> map = new HashMap<>();
                map.put("key_event_activity", ChannelSectionAdapter3.class.getName());
                MobclickAgent.onEvent(SameApplication.instance, "event_view_channel", map);
            }
        }
    }

    /**
     * Picks one target in priority order: a non-empty URL first, then a positive channel id, then
     * a positive theme id. kvDto must be non-null because it is dereferenced at once.
     */
    public static void openKv(Context context, DiscoveryKvDto kvDto, boolean isFromSection) {
        if (!TextUtils.isEmpty(kvDto.getUrl())) {
            kvDto.getUrl();
            Uri uri = Uri.parse(kvDto.getUrl());
            SameUrlHandler handler = SameUrlHandler.INSTANCE;

            // Channel URLs open the channel screen directly rather than going through handleUrl;
            // channel id 75 opens the liked-music screen and returns early, so that tap is the
            // only one that skips the click analytics below.
            if (handler.isChannelUrl(uri)) {
                long channelId = handler.getChannelIdFromUrl(uri);
                if (channelId == 75) {//我的喜欢
                    MyLikeMusicActivity.launch(context, true);
                    return;
                } else {
                    ChannelInfoActivity.startFromSource(context, channelId, "from_found_tab");
                }
            } else {
                handler.handleUrl(context, Uri.parse(kvDto.getUrl()), false);
            }
           
        } else if (kvDto.getChannel_id() > 0) {
            if (kvDto.getChannel_id() > 0) {
                ChannelInfoActivity.startFromSource(context, kvDto.getChannel_id(), "from_found_tab");
            }
        } else if (kvDto.getId() > 0) {
            kvDto.getChannel_id();
            // The theme id is passed as the long extra "theme_id" in a Bundle for
            // ChannelThemeActivity.
            Intent intent = new Intent(context, ChannelThemeActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("theme_id", kvDto.getId());
            intent.putExtras(bundle);
            context.startActivity(intent);
        }

        // Both click events are sent even when no branch above opened a screen, for example with
        // an empty URL and zero ids.
        AnalyticsHelper.trackCustomEvent(AnalyticsHelper.homeKvClickEvent, String.valueOf(kvDto.getId()));
        MobclickAgent.onEvent(context, "event_click_kv");
    }

}
