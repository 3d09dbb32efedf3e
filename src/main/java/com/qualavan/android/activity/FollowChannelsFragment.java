/*
 * Reuses FollowFragment's load flow but keeps only the subscribed channels. applyFollowDto stores
 * them, fetchData skips the recommendation request and just ends the load, and assembleSections
 * shows a single section of them.
 */
package com.qualavan.android.activity;

import android.view.View;

import com.qualavan.android.adapter.sectionview.Section;
import com.qualavan.android.bean.AbsListDto;
import com.qualavan.android.bean.ChannelBookDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed-channels list shown by MyFollowChannelActivity: the channels the user subscribes to,
 * from the user's channel list reply that FollowFragment fetches, one followed-channel row each
 * (view type 3); a row opens its channel.
 */
public class FollowChannelsFragment extends FollowFragment {

    private List<ChannelBookDto> channels = new ArrayList<>();

    @Override
    public void applyFollowDto(AbsListDto.FollowDto dto) {
        // A reply without subscribe_channels keeps the previous list; super is not called, so no
        // kv items are built.
        if (dto != null && dto.subscribe_channels != null) {
            channels = dto.subscribe_channels;
        }
        assembleSections();
    }

    /** Nothing more to fetch: the followed channels come whole with the channel list reply. */
    @Override
    public void fetchData() {
        // loadData set loading, and in the base class only onFetchDone clears it, so this override
        // must clear it itself or every later refresh is skipped.
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void assembleSections() {
        if (adapter == null) {
            return;
        }
        adapter.setSectionData(new Section.SectionBuilder<ChannelBookDto>()
                .setKey("channels").setItems(channels, 3)
                .setListener(new Section.SectionClickListener<ChannelBookDto>() {
                    @Override
                    public void onItemClick(View view, ChannelBookDto data, int position) {
                        ChannelInfoActivity.start(getActivity(), data.getChannelId());
                    }
                }).build());
    }
}
