/*
 * Base adapter for a channel's post list: it holds drafts and posts, and shows a single empty-hint
 * row when both are empty. The static factories pick the concrete subclass from the tab style. The
 * constructor builds a CommonSenseViewCreatorGroup and, when the owner's list view is a
 * RecyclerView, keeps that view so getListItem can return attached holders. replaceItems,
 * replaceItemsNotifying, setDrafts and removeItemById change the data and call
 * notifyDataSetChanged, and some of them also call the OnNotifyDataListener. IDs gathered in
 * pendingIds go to SendDraftService in one batch through flushPendingDrafts.
 */
package app.feed;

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
import com.qualavan.android.widget.listview.OnNotifyDataListener;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.CommonSenseViewCreatorGroup;
import com.qualavan.android.widget.sense.ViewHolder.BaseRecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.share.LogUtils;

public abstract class ChannelSenseAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder>
        implements CommonSenseViewCreator.SenseListAdapter,
                   ItemsProvider<ItemsProvider.ActivetedListItem> {
    public static final String TAG = "c";
    public Context context = null;
    public List<ChannelSenseDto> senseItems;
    public CommonSenseViewCreatorGroup viewCreatorGroup;
    public OnNotifyDataListener notifyListener;
    public ChannelDetailDto channelDetail;
    public HttpAPI.HttpAPIShortcuts shortcuts;
    public ChannelSenseDto.Empty emptyState = null;
    public boolean showEmpty = true;

    /**
     * IDs collected for flushPendingDrafts, which clears the set once the batch is posted.
     */
    public Set<String> pendingIds = new HashSet<>();
    public List<PostDraftBean> draftItems;
    public RecyclerView recyclerView;

    /**
     * The tab style "rank_list" selects ExpandableSenseAdapter; a null tab or any other style gets
     * a DraftSenseAdapter.
     */
    public static ChannelSenseAdapter create(CommonSenseViewCreator.SenseListOwner dataOwner, ChannelDetailDto channelDetail, MusicWidgetView musicView,
                                             HttpAPI.HttpAPIShortcuts shortcuts, ChannelDetailTabContentDto tabContent) {
        if (tabContent != null && "rank_list".equals(tabContent.getStyle())) {
            return new ExpandableSenseAdapter(dataOwner, channelDetail, musicView, shortcuts);
        } else {
            return new DraftSenseAdapter(dataOwner, channelDetail, musicView, shortcuts, tabContent);
        }
    }

    /**
     * Always builds a DraftSenseAdapter with the given empty state, whatever the tab style.
     */
    public static ChannelSenseAdapter createWithEmpty(CommonSenseViewCreator.SenseListOwner dataOwner, ChannelDetailDto channelDetail, MusicWidgetView musicView,
                                             HttpAPI.HttpAPIShortcuts shortcuts, ChannelDetailTabContentDto tabContent,
                                                      ChannelSenseDto.Empty emptyState) {
        return new DraftSenseAdapter(dataOwner, channelDetail, musicView, shortcuts, tabContent, emptyState);
    }

    public ChannelSenseAdapter(CommonSenseViewCreator.SenseListOwner dataOwner, ChannelDetailDto channelDetail, MusicWidgetView musicView, HttpAPI.HttpAPIShortcuts shortcuts) {
        context = dataOwner.getActivity();
        this.channelDetail = channelDetail;

        this.shortcuts = shortcuts;
        viewCreatorGroup = CommonSenseViewCreatorGroup.createForChannelListAdapter(dataOwner, shortcuts, musicView, channelDetail);
        // getListView may return another kind of view; recyclerView then stays null and
        // getListItem always returns null.
        if (dataOwner.getListView() != null && dataOwner.getListView() instanceof RecyclerView) {
            recyclerView = (RecyclerView) dataOwner.getListView();
        }
    }

    /**
     * Built once and cached, so later calls return the same object. Profile and homepage screens
     * get a text, a ChannelInfoActivity supplies its category and content tab, and any other
     * context gets an Empty with default fields.
     */
    public ChannelSenseDto.Empty getEmptyState() {
        if (emptyState == null) {
            emptyState = new ChannelSenseDto.Empty();
            if (context instanceof UserInfoActivity || context instanceof NewHomepageActivity) {
                emptyState.text = context.getString(R.string.channel_sense_empty);
            } else if (context instanceof ChannelInfoActivity) {
                ChannelInfoActivity ctx = (ChannelInfoActivity)context;
                emptyState.specialCate = ctx.getChannelCate();
                emptyState.specialType = ctx.getContentTab();
            }
        }
        return emptyState;
    }

    @Override
    public List<ChannelSenseDto> getItems() {
        return senseItems;
    }

    @Override
    public ItemsProvider.ActivetedListItem getListItem(int position) {
        LogUtils.logDebug(TAG, "getListItem:" + position);
        if (recyclerView != null) {
            // Only a holder currently attached at that adapter position is found; an offscreen
            // position returns null, as does a holder that is not an ActivetedListItem.
            RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(position);
            if (vh instanceof ItemsProvider.ActivetedListItem) {
                return ((ItemsProvider.ActivetedListItem)vh);
            }
        }
        LogUtils.logDebug(TAG, "getListItem null");

        return null;
    }

    @Override
    public int listItemSize() {
        // Includes the empty-hint row, so callers can get one item when there is no data.
        return getItemCount();
    }

    public void setShowEmpty(boolean showEmpty) {
        this.showEmpty = showEmpty;
    }

    @Override
    public int getItemCount() {
        //+空态hint
        int count = (draftItems == null ? 0 : draftItems.size()) + (senseItems == null ? 0 : senseItems.size());
        // For example, 0 drafts and 0 posts give 1 while showEmpty is true and 0 when it is false;
        // 2 drafts and 3 posts give 5 either way.
        return count == 0 ? (showEmpty ? 1 : 0) : count;
    }

    //delete
    public void removeItemById(final long senseId) {
        // Compares against the string form of the ID and removes only the first match; when
        // nothing matches, no notification is sent.
        if (senseItems != null && senseItems.size() > 0) {
            ChannelSenseDto target = null;
            for (ChannelSenseDto temp : senseItems) {
                if (temp.id.equals(String.valueOf(senseId))) {
                    target = temp;
                    break;
                }
            }
            if (target != null) {
                senseItems.remove(target);
                notifyDataSetChanged();
                if (notifyListener != null) {
                    notifyListener.onNotifyData();
                }
            }
        }
    }


    public void setDrafts(List<PostDraftBean> drafts) {
        // Keeps the caller's list object itself, so later changes to that list appear after the
        // next notify.
        this.draftItems = drafts;
        this.notifyDataSetChanged();
        if (notifyListener != null) {
            notifyListener.onNotifyData();
        }
    }

    public void setEmptyState(ChannelSenseDto.Empty empty) {
        this.emptyState = empty;
        // Setting a new empty state also turns the empty hint back on.
        this.showEmpty = true;
    }

    public void replaceItems(final List<ChannelSenseDto> senses) {
        LogUtils.logDebug(TAG, "setItems:" + (senses == null ? 0 : senses.size()));
        // The existing list object is reused, so anyone holding the reference from getItems sees
        // the new contents.
        if (this.senseItems != null) {
            this.senseItems.clear();
        } else {
            this.senseItems = new ArrayList<ChannelSenseDto>();
        }
        // For a null or empty input the old items are still cleared and the adapter is notified
        // so the view drops the old rows.
        if (senses != null && senses.size() > 0) {
            senseItems.addAll(senses);
            notifyDataSetChanged();
            if (notifyListener != null) {
                notifyListener.onNotifyData();
            } else {
                LogUtils.logDebug(TAG, "notifyDatalistener is null");
            }
        } else {
            notifyDataSetChanged();
        }
    }

    // Like replaceItems, but also notifies right after clearing the old items
    public void replaceItemsNotifying(final List<ChannelSenseDto> senses) {
        // When a list already existed, the view is told it was emptied before the new items
        // arrive. With empty input that is the only notification, and with no prior list and empty
        // input no notification is sent at all.
        LogUtils.logDebug(TAG, "setItems:" + (senses == null ? 0 : senses.size()));
        if (this.senseItems != null) {
            this.senseItems.clear();
            notifyDataSetChanged();
        } else {
            this.senseItems = new ArrayList<ChannelSenseDto>();
        }
        if (senses != null && senses.size() > 0) {
            senseItems.addAll(senses);
            notifyDataSetChanged();
            if (notifyListener != null) {
                notifyListener.onNotifyData();
            } else {
                LogUtils.logDebug(TAG, "notifyDatalistener is null");
            }
        }
    }

    //Getter / Setter#
    public List<PostDraftBean> getDraftItems() { return draftItems; }
    public void setNotifyDataListener(OnNotifyDataListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    /**
     * Once the service handler is ready, posts a copy of the IDs and then clears the set; the copy
     * keeps the posted message from being emptied by the clear.
     */
    public void flushPendingDrafts() {
        SendDraftService.runWhenReady(new SendDraftService.HandlerTask() {
            @Override
            public void onHandlerReady(Handler handler) {
                handler.sendMessage(handler.obtainMessage(
                        11, 11, -1, new HashSet(pendingIds)));
                pendingIds.clear();
            }
        });
    }

    public void requestGc() {
        // Only asks the runtime to collect garbage; the JVM is free to ignore the request.
        System.gc();
    }
}
