/*
 * Holds the shared list state for a RecyclerView sense feed: a list of drafts shown first, then
 * the sense items, plus one empty placeholder row when both lists are empty. The data setters
 * change these lists, call notifyDataSetChanged, and in most cases then tell an optional
 * OnNotifyDataListener. The adapter also hands on-screen view holders to a scroll coordinator
 * through ItemsProvider. It collects the ids of shown senses in a set that postSendViewId passes
 * to SendDraftService. The static createAdapter factories pick the concrete subclass from the tab
 * content.
 */
package com.qualavan.android.adapter.recyclerview;

import android.content.Context;
import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.UserInfoActivity;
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
import com.qualavan.android.widget.sense.ViewHolder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class SenseFlowBaseAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder>
        implements CommonSenseViewCreator.SenseListAdapter, ItemsProvider<ItemsProvider.ActivetedListItem> {
    private static final String TAG = SenseFlowBaseAdapter.class.getSimpleName();
    /**
     * Placeholder data for the empty row. When null, getEmptySenseDto builds it lazily.
     * setEmptyDto supplies one and also turns the empty row back on.
     */
    protected ChannelSenseDto.Empty mEmptyDto = null;
    /** 列表数据 */
    protected List<ChannelSenseDto> mItems;
    /** 显示在列表最前面的发送草稿 */
    protected List<PostDraftBean> mDrafts;
    protected CommonSenseViewCreatorGroup mCreators;
    /** 刷新数据通知 */
    private OnNotifyDataListener mNotifyDataListener;
    /**
     * True by default, so an adapter with no drafts and no items still reports one row, the
     * placeholder.
     */
    private boolean mIsShowEmpty = true;
    protected ChannelDetailDto mChannelDetail;

    /**
     * Set only when the owner's list view is a RecyclerView; otherwise getListItem always returns
     * null.
     */
    private RecyclerView mRecyclerView;

    public SenseFlowBaseAdapter(CommonSenseViewCreator.SenseListOwner senseListOwner, ChannelDetailDto detail,
                                MusicWidgetView widgetView, HttpAPI.HttpAPIShortcuts httpAPIShortcuts) {
        mContext = senseListOwner.getActivity();
        mChannelDetail = detail;
        mHttp = httpAPIShortcuts;
        mCreators = CommonSenseViewCreatorGroup.createForChannelListAdapter(senseListOwner, httpAPIShortcuts, widgetView, detail);
        if (senseListOwner.getListView() != null && senseListOwner.getListView() instanceof RecyclerView) {
            mRecyclerView = (RecyclerView)senseListOwner.getListView();
        }
    }

    protected Context mContext;

    // 已展示过的sense id,由postSendViewId统一上报
    protected Set<String> mSenseViewIdSet = new HashSet<>();
    protected HttpAPI.HttpAPIShortcuts mHttp;

    /**
     * Returns the channel category as a decimal string, for example cate 7 gives "7", or null when
     * there is no channel detail.
     */
    public String getCate() {
        if (mChannelDetail == null) {
            return null;
        }
        return Integer.toString(mChannelDetail.getCate());
    }

    @Override
    public ActivetedListItem getListItem(int position) {
        LogUtils.d(TAG, "getListItem:" + position);
        if (mRecyclerView != null) {
            RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (holder instanceof ActivetedListItem) {
                return (ActivetedListItem) holder;
            }
        }
        LogUtils.d(TAG, "getListItem null");
        return null;
    }

    @Override
    public int listItemSize() {
        // Uses the full adapter count, so drafts and the empty placeholder row are included: an
        // empty adapter with the empty row enabled reports 1.
        return getItemCount();
    }

    public void setOnNotifyDataListener(OnNotifyDataListener listener) {
        mNotifyDataListener = listener;
    }

    public void setEmptyDto(ChannelSenseDto.Empty emptyDto) {
        mEmptyDto = emptyDto;
        this.mIsShowEmpty = true;
    }

    public void setIsShowEmpty(boolean isShowEmpty) {
        this.mIsShowEmpty = isShowEmpty;
    }

    /**
     * Reuses the same list instance and copies the given elements into it, so the caller's list is
     * not kept and can change afterwards without affecting the adapter.
     */
    public void setItems(List<ChannelSenseDto> items) {
        LogUtils.d(TAG, "setItems:" + (items == null ? 0 : items.size()));
        if (mItems != null) {
            mItems.clear();
        } else {
            mItems = new ArrayList<>();
        }
        // An empty or null list clears the old data and notifies the view, but not the listener.
        if (items != null && items.size() > 0) {
            mItems.addAll(items);
            notifyDataSetChanged();
            if (mNotifyDataListener != null) {
                mNotifyDataListener.onNotifyData();
            } else {
                LogUtils.d(TAG, "notifyDatalistener is null");
            }
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setItems, this notifies once right after clearing an existing list, and again after
     * adding. For empty input the listener is never called, and if mItems was still null no notify
     * happens at all.
     */
    public void setItemsSafe(List<ChannelSenseDto> items) {
        LogUtils.d(TAG, "setItems:" + (items == null ? 0 : items.size()));
        if (mItems != null) {
            mItems.clear();
            notifyDataSetChanged();
        } else {
            mItems = new ArrayList<>();
        }
        if (items != null && items.size() > 0) {
            mItems.addAll(items);
            notifyDataSetChanged();
            if (mNotifyDataListener != null) {
                mNotifyDataListener.onNotifyData();
            } else {
                LogUtils.d(TAG, "notifyDatalistener is null");
            }
        }
    }

    /**
     * Matches by comparing each dto.id to the decimal form of id (42 becomes "42"). Only the first
     * match is removed, and nothing is notified when no item matches.
     */
    public void removeItemBySenseId(long id) {
        if (mItems == null || mItems.size() <= 0) {
            return;
        }

        ChannelSenseDto removeDto = null;
        for (ChannelSenseDto dto : mItems) {
            if (dto.id.equals(String.valueOf(id))) {
                removeDto = dto;
                break;
            }
        }

        if (removeDto != null) {
            mItems.remove(removeDto);
            notifyDataSetChanged();
            if (mNotifyDataListener != null) {
                mNotifyDataListener.onNotifyData();
            }
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        if (mDrafts != null) {
            size += mDrafts.size();
        }
        if (mItems != null) {
            size += mItems.size();
        }
        // Worked example: 2 drafts and 3 items give 5. With 0 drafts and 0 items the result is 1
        // when mIsShowEmpty is set, else 0.
        return size == 0 ? (mIsShowEmpty ? 1 : 0) : size; // 如果大小为0,则至少添加一个空view
    }

    @Override
    public List<ChannelSenseDto> getItems() {
        // Returns the live list, not a copy; it is null until the first setItems or setItemsSafe
        // call.
        return mItems;
    }

    public void setDrafts(List<PostDraftBean> lst) {
        // Keeps the caller's list reference as is, so later changes to that list, including
        // clear() here, are shared by both sides.
        mDrafts = lst;
        notifyDataSetChanged();
        if (mNotifyDataListener != null) {
            mNotifyDataListener.onNotifyData();
        }
    }

    public List<PostDraftBean> getDrafts() {
        return mDrafts;
    }

    /**
     * Empties the lists in place, which also empties the list that was passed to setDrafts. The
     * notify listener is not called.
     */
    public void clear() {
        if (mDrafts != null) {
            mDrafts.clear();
        }
        if (mItems != null) {
            mItems.clear();
        }
        notifyDataSetChanged();
    }


    public void postSendViewId() {
        SendDraftService.addHandlerProcessor(new SendDraftService.HandlerProcessor() {
            @Override
            public void procceed(Handler h) {
                // The set is copied inside the processor before clearing, so the message keeps the
                // ids while the adapter starts a fresh set. Ids added before the processor runs
                // are included in the copy.
                h.sendMessage(h.obtainMessage(11, 11, -1,  new HashSet<>(mSenseViewIdSet)));
                mSenseViewIdSet.clear();
            }
        });
    }

    public void release() {
        // Only requests a garbage collection; no adapter state is released.
        System.gc();
    }

    /**
     * Indexes mItems only, ignoring drafts. A negative or too-large position returns null.
     */
    public Object getItem(int position) {
        if (mItems != null && position >= 0 && position < mItems.size()) {
            return mItems.get(position);
        }
        return null;
    }

    /**
     * Built once and cached. Profile-style activities get a fixed text, the channel page gets its
     * category and content tab, and any other context gets a default Empty.
     */
    protected ChannelSenseDto.Empty getEmptySenseDto() {
        if (mEmptyDto == null) {
            mEmptyDto = new ChannelSenseDto.Empty();
            if (mContext instanceof UserInfoActivity || mContext instanceof NewHomepageActivity) {
                mEmptyDto.text = mContext.getString(R.string.empty_content_profile);
            } else if (mContext instanceof ChannelInfoActivity) {
                ChannelInfoActivity context = (ChannelInfoActivity) mContext;
                mEmptyDto.specialCate = context.getChannelCate();
                mEmptyDto.specialType = context.getContentTab();
            }
        }
        return mEmptyDto;
    }

    public static SenseFlowBaseAdapter createAdapter(CommonSenseViewCreator.SenseListOwner senseListOwner, ChannelDetailDto detail, MusicWidgetView widgetView, HttpAPI.HttpAPIShortcuts httpAPIShortcuts, ChannelDetailTabContentDto tabContent) {
        // The "rank_list" style selects the expandable adapter. A null tabContent or any other
        // style selects the detail adapter.
        if (tabContent != null && "rank_list".equals(tabContent.getStyle())) {
            return new SenseFlowExptendableAdapter(senseListOwner, detail, widgetView, httpAPIShortcuts);
        } else {
            return new SenseFlowDetailAdapter(senseListOwner, detail, widgetView, httpAPIShortcuts, tabContent);

        }
    }

    public static SenseFlowBaseAdapter createAdapter(CommonSenseViewCreator.SenseListOwner senseListOwner, ChannelDetailDto detail, MusicWidgetView widgetView,
                                                     HttpAPI.HttpAPIShortcuts httpAPIShortcuts, ChannelDetailTabContentDto tabContent, ChannelSenseDto.Empty mEmptySenseDto) {
        // Always builds the detail adapter, passing the given empty dto so the placeholder is not
        // built lazily.
        return new SenseFlowDetailAdapter(senseListOwner, detail, widgetView, httpAPIShortcuts, tabContent, mEmptySenseDto);
    }
}
