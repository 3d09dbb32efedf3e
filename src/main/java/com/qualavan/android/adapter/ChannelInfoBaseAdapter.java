/*
 * Abstract base for lists of channel "sense" items, which keeps the items and the post drafts in
 * one adapter. setItems and setDrafts replace a list and call notifyDataSetChanged, which also
 * tells an optional listener. getCount adds the drafts and items together and reports at least one
 * row. getListItem finds a visible row by scanning the ListView's children. Subclasses supply
 * getPosInListView for that lookup, and createAdapter picks the subclass from the tab style.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.widget.listview.OnNotifyDataListener;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.CommonSenseViewCreatorGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base adapter for channel sense lists
 *
 */
public abstract class ChannelInfoBaseAdapter extends BaseAdapter implements CommonSenseViewCreator.SenseListAdapter,ItemsProvider {
    private static final String TAG = "ChannelInfoBaseAdapter";

    protected HttpAPI.HttpAPIShortcuts mHttp;
    protected ChannelDetailDto mChannelDetail;
    protected ChannelSenseDto.Empty mEmptyDto = null;
    protected Context mContext;
    protected List<ChannelSenseDto> mItems;
    protected List<PostDraftBean> mDrafts;
    /**
     * This set is handed by reference to the send-draft handler in postSendViewId.
     */
    protected Set<String> mSenseViewIdSet = new HashSet<String>();
    protected ListView mListView;
    private OnNotifyDataListener mOnNotifyDataListener;

    protected CommonSenseViewCreatorGroup mCreators;

    /**
     * The context comes from the owner's activity. The ListView is kept only if the owner's list
     * view is a ListView; otherwise it stays null and getListItem always returns null.
     */
    public ChannelInfoBaseAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channelDetail, MusicWidgetView musicView, HttpAPI.HttpAPIShortcuts http) {
        super();
        mContext = owner.getActivity();
        mChannelDetail = channelDetail;
        mHttp = http;
        mCreators = CommonSenseViewCreatorGroup.createForChannelListAdapter(owner, http, musicView, channelDetail);
        if (owner.getListView() != null && owner.getListView() instanceof ListView) {
            mListView = (ListView) owner.getListView();
        }
    }

    public String getCate() {
        // Returns null when there is no channel detail, otherwise the numeric category as a
        // decimal string.
        return mChannelDetail == null ? null : Integer.toString(mChannelDetail.getCate());
    }

    public void setEmptyDto(ChannelSenseDto.Empty empty) {
        mEmptyDto = empty;
    }

    public void setItems(List<ChannelSenseDto> items) {
        mItems = items;
        notifyDataSetChanged();
    }


    @Override
    public List<ChannelSenseDto> getItems() {
        return mItems;
    }

    public void setDrafts(List<PostDraftBean> drafts) {
        mDrafts = drafts;
        notifyDataSetChanged();
    }

    public List<PostDraftBean> getDrafts() {
        return mDrafts;
    }

    public void postSendViewId() {
        // The processor runs later, when SendDraftService calls it. It posts what 11, arg1 11,
        // arg2 -1 and the id set as obj, so the handler sees the set's contents at that time.
        SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {
            @Override
            public void procceed(Handler handler) {
                handler.sendMessage(handler.obtainMessage(11, 11, -1, mSenseViewIdSet));
            }
        });
    }

    public void release() {
        // This only asks the JVM for garbage collection; it does not clear any of the adapter's
        // fields.
        System.gc();
    }


    @Override
    public ActivetedListItem getListItem(int pos) {
        int posInListView = 0;
        LogUtils.d(TAG, "getListItem:" + pos);
        if (mListView != null) {
            // Only the children attached to the ListView are checked, so a row that has scrolled
            // out of view cannot be found.
            int cnt = mListView.getChildCount();
            for (int i = 0; i < cnt; i++) {
                View v = mListView.getChildAt(i);
                if (v != null && v.getTag(R.string.key_view_holder) instanceof ActivetedListItem) {
                    ActivetedListItem item = (ActivetedListItem) v.getTag(R.string.key_view_holder);
                    // Here a row's tag is mapped back to a list position; with the base
                    // getPosInListView returning -1, no non-negative pos is matched.
                    posInListView = getPosInListView(item);
                    if (posInListView == pos) {
                        return item;
                    }
                }
            }
        }
        LogUtils.d(TAG, "list item null");

        return null;
    }

    protected int getPosInListView(ActivetedListItem item) {
        return -1;
    }

    public void setOnNotifyDataListener(OnNotifyDataListener listener) {
        mOnNotifyDataListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // The listener runs after the base notification, so it sees the updated data.
        super.notifyDataSetChanged();
        if (mOnNotifyDataListener != null) {
            mOnNotifyDataListener.onNotifyData();
        }
    }

    @Override
    public int listItemSize() {
        // This includes the single placeholder row that getCount reports when the lists are empty.
        return getCount();
    }

    @Override
    public int getCount() {
        int total = (mDrafts == null ? 0 : mDrafts.size()) + (mItems == null ? 0 : mItems.size());
        // Example: no drafts and no items gives 1, and 2 drafts with 3 items gives 5.
        if (total == 0) {
            return 1;
        } else {
            return total;
        }
    }

    public static ChannelInfoBaseAdapter createAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channelDetail, MusicWidgetView musicView, HttpAPI.HttpAPIShortcuts http, ChannelDetailTabContentDto tabContent) {
        // Only the tab style "rank_list" selects the expandable adapter; a null tab or any other
        // style gets the detail adapter.
        if (tabContent != null && "rank_list".equals(tabContent.getStyle())) {
            return new ChannelInfoExptendableAdapter(owner, channelDetail, musicView, http);
        } else {
            return new ChannelInfoDetailAdapter(owner, channelDetail, musicView, http, tabContent);
        }
    }

    public static ChannelInfoBaseAdapter createAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channelDetail, MusicWidgetView musicView, HttpAPI.HttpAPIShortcuts http, ChannelDetailTabContentDto tabContent, ChannelSenseDto.Empty empty) {
        // This overload always builds the detail adapter and passes the empty-state data to it,
        // whatever the tab style.
        return new ChannelInfoDetailAdapter(owner, channelDetail, musicView, http, tabContent, empty);
    }
}
