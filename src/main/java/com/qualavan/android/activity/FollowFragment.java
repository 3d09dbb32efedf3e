/*
 * Loads a two-part feed in sequence. loadData asks for the user's channel list and applyFollowDto
 * turns its banners into kvItems; once that request is done, fetchData asks for recommended
 * channels and stores them as feedItems. Each step rebuilds the adapter's sections from the two
 * lists, banners first. The loading flag spans the whole chain from loadData to onFetchDone, and a
 * pull to refresh simply restarts it. The members are public so subclasses can replace any step.
 */
package com.qualavan.android.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.adapter.sectionview.SectionAdapter;
import com.qualavan.android.bean.AbsListDto;
import com.qualavan.android.bean.DiscoveryKvDto;
import com.qualavan.android.bean.RecommendItemDto;
import com.qualavan.android.http.ChannelHttpUtils;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.RecommandChannelsResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The follow feed: banners (kv) from the user's channel list reply, then the recently updated
 * followed channels. Subclasses change where the data comes from and how sections are built.
 */
public class FollowFragment extends BaseFragment {

    /**
     * refreshLayout, recyclerView and adapter are set in onLoadView and are null before it.
     */
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public SectionAdapter adapter;
    /**
     * Set while a load runs, so overlapping loads are skipped.
     */
    public boolean loading;
    /**
     * Both lists are replaced whole rather than appended to, so the sections show one reply's
     * items, never a mix of two.
     */
    public List<RecommendItemDto> kvItems = new ArrayList<>();
    public List<RecommendItemDto> feedItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_follow_list, container, false);
        refreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The direction passed is always TOP here, and onRefresh ignores it anyway.
                FollowFragment.this.onRefresh(SwipyRefreshLayoutDirection.TOP);
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new SectionAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // Starts the first load as soon as the views exist, so the callbacks find the adapter
        // already set.
        loadData();
        return view;
    }

    public void loadData() {
        if (loading) {
            return;
        }
        // Set before the first request and cleared only in onFetchDone after the second one, so a
        // refresh during either request is dropped.
        loading = true;
        ChannelHttpUtils.requestMyChannels(mHttp, getActivity(), new HttpAPI.Listener<AbsListDto.FollowDto>() {
            @Override
            public void onSuccess(AbsListDto.FollowDto dto, String msg) {
                super.onSuccess(dto, msg);
                applyFollowDto(dto);
            }

            @Override
            public void onDone() {
                // The recommendations are fetched from onDone, so they follow the channel list
                // request rather than running alongside it.
                super.onDone();
                fetchData();
            }
        }, false);
    }

    /**
     * Turns the reply's banners into kv items.
     */
    public void applyFollowDto(AbsListDto.FollowDto dto) {
        // A fresh list is built each time, so a null reply or one without kv clears the banners.
        List<RecommendItemDto> items = new ArrayList<>();
        if (dto != null && dto.kv != null) {
            for (DiscoveryKvDto kv : dto.kv) {
                RecommendItemDto item = new RecommendItemDto();
                item.type = "kv";
                item.kvDto = kv;
                items.add(item);
            }
        }
        kvItems = items;
        assembleSections();
    }

    public void fetchData() {
        // Retrofit delivers both callbacks on the main thread on Android, and both end in
        // onFetchDone, so the loading flag is cleared whatever the outcome.
        Api.getApiService().requestRecommentDation(0).enqueue(new Callback<RecommandChannelsResponse>() {
            @Override
            public void onResponse(Call<RecommandChannelsResponse> call, Response<RecommandChannelsResponse> response) {
                RecommandChannelsResponse body = response.body();
                // An empty or failed body keeps the previous feedItems, so a failed refresh still
                // shows the old feed.
                if (body != null && body.data != null && body.data.results != null) {
                    feedItems = RecommendItemDto.createItemList(body.data.results);
                }
                onFetchDone();
            }

            @Override
            public void onFailure(Call<RecommandChannelsResponse> call, Throwable t) {
                onFetchDone();
            }
        });
    }

    private void onFetchDone() {
        loading = false;
        // adapter and refreshLayout are checked because only onLoadView sets them.
        if (adapter != null) {
            assembleSections();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void initActionBar(AppCompatActivity activity) {
    }

    /**
     * A pull to refresh loads everything again.
     */
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        loadData();
    }

    public void assembleSections() {
        if (adapter == null) {
            return;
        }
        // The list order is the screen order: kv banners above the flow.
        List<Section> sectionList = new ArrayList<Section>();
        sectionList.add(buildKvSection());
        sectionList.add(buildFlowSection());
        adapter.setSectionDataList(sectionList);
    }

    /**
     * Both sections use view type 15, so kv and flow items are drawn with the same kind of row.
     */
    public Section<RecommendItemDto> buildFlowSection() {
        return new Section.SectionBuilder<RecommendItemDto>()
                .setKey("flow").setItems(feedItems, 15)
                .setListener(new Section.SectionClickListener<RecommendItemDto>() {
                    @Override
                    public void onItemClick(View view, RecommendItemDto data, int position) {
                        // Items without a positive channelId are not opened.
                        if (data != null && data.channelId > 0) {
                            ChannelInfoActivity.start(getActivity(), data.channelId);
                        }
                    }
                }).build();
    }

    public Section<RecommendItemDto> buildKvSection() {
        return new Section.SectionBuilder<RecommendItemDto>()
                .setKey("kv").setItems(kvItems, 15)
                .setListener(new Section.SectionClickListener<RecommendItemDto>() {
                    @Override
                    public void onItemClick(View view, RecommendItemDto data, int position) {
                        // Taps on items with no banner do nothing.
                        if (data != null && data.kvDto != null) {
                            RecommendFragment.openKv(getActivity(), data.kvDto, false);
                        }
                    }
                }).build();
    }
}
