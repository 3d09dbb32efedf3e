/*
 * Builds the single list a channel search screen shows, merging channels the user already follows
 * with server search results and inserting header rows marked by item_type 108. setLocalData
 * stores the followed channels and shows them alone under a header. setServerData then splits the
 * server results into followed and not-followed groups, each under its own header. The followed
 * list must be set first for setServerData to separate the server results.
 */
package com.qualavan.android.adapter;

import com.qualavan.android.bean.SearchChannelDto;

import java.util.ArrayList;
import java.util.List;

public class SearchChannelResultData {
    /**
     * Marker written into item_type so a header row can be told apart from a real channel.
     */
    private static final int ITEM_TYPE_HEADER = 108;
    private List<SearchChannelDto> mChannelList;
    private List<SearchChannelDto> mLocalChannelList;

    public SearchChannelResultData() {
    }

    public void setServerData(List<SearchChannelDto> list) {
        mChannelList = list;
        filterData();
    }

    public List<SearchChannelDto> getSearchResults() {
        return mChannelList;
    }

    /**
     * Replaces any earlier merged list. An empty or null local list yields an empty result rather
     * than a lone header.
     */
    public void setLocalData(List<SearchChannelDto> list) {
        mLocalChannelList = list;
        // 添加已关注频道分割标题
        if (mLocalChannelList != null && mLocalChannelList.size() > 0) {
            List<SearchChannelDto> temp = new ArrayList<>();
            SearchChannelDto dto = new SearchChannelDto();
            dto.item_type = ITEM_TYPE_HEADER;
            dto.setName("已关注的频道");
            temp.add(dto);
            temp.addAll(mLocalChannelList);
            mChannelList = temp;
        } else {
            mChannelList = new ArrayList<>();
        }
    }

    // 过滤搜索结果
    private void filterData() {
        if (mChannelList != null) {
            List<SearchChannelDto> incList = new ArrayList<>();
            List<SearchChannelDto> exList = new ArrayList<>();
            // Each server result whose id equals a followed channel's id is collected, then
            // removed from the list passed to setServerData. That list is mutated in place.
            if (mLocalChannelList != null && mLocalChannelList.size() > 0) {
                for (SearchChannelDto dto : mChannelList) {
                    for (SearchChannelDto localDto : mLocalChannelList) {
                        if (dto.getId() == localDto.getId()) {
                            incList.add(dto);
                        }
                    }
                }
                mChannelList.removeAll(incList);
                exList.addAll(mChannelList);
            } else {
                exList.addAll(mChannelList);
            }
            // The followed channels shown are the local list itself, not the matching server
            // entries; each header is added only when its group is non-empty.
            List<SearchChannelDto> temp = new ArrayList<>();
            if (mLocalChannelList != null && mLocalChannelList.size() > 0) {
                SearchChannelDto dto = new SearchChannelDto();
                dto.item_type = ITEM_TYPE_HEADER;
                dto.setName("已关注的频道");
                temp.add(dto);
                temp.addAll(mLocalChannelList);
            }
            if (exList.size() > 0) {
                SearchChannelDto dto = new SearchChannelDto();
                dto.item_type = ITEM_TYPE_HEADER;
                dto.setName("未关注的频道");
                temp.add(dto);
                temp.addAll(exList);
            }
            mChannelList = temp;
        }
    }

    /**
     * Empties both lists in place, which also empties lists that callers passed in.
     */
    public void clear() {
        if (mChannelList != null)
            mChannelList.clear();
        if (mLocalChannelList != null)
            mLocalChannelList.clear();
    }
}
