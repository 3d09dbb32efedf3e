/*
 * Abstract base for channel detail list adapters whose rows come from post drafts plus sense
 * items, and which expose on-screen row items through ItemsProvider. The constructor takes the
 * context from the owner's activity, builds one shared view creator group for the channel, and
 * keeps the owner's list view only when it is a ListView. getListItem scans the attached child
 * views for tagged items and matches them by the position the subclass reports from
 * getItemPosition. notifyDataSetChanged also fires an optional listener after the normal observer
 * notification.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.PostDraftBean;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.listview.OnNotifyDataListener;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.scrollcoordinator.ItemsProvider;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.CommonSenseViewCreatorGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.share.LogUtils;

public abstract class ChannelInfoBaseAdapter extends BaseAdapter implements CommonSenseViewCreator.SenseListAdapter, ItemsProvider {

    public ChannelSenseDto.Empty emptyItem = null;

    public Context context;

    public List<ChannelSenseDto> senseItems;

    public ChannelDetailDto channelDetail;

    public HttpAPI.HttpAPIShortcuts shortcuts;

    public CommonSenseViewCreatorGroup itemsGroup;

    public Set<String> loadedKeys = new HashSet<String>();

    public OnNotifyDataListener notifyListener;

    public ListView listView;

    public List<PostDraftBean> postDrafts;

    public ChannelInfoBaseAdapter(CommonSenseViewCreator.SenseListOwner senseListOwner,
                                  ChannelDetailDto channelDetailDto, MusicWidgetView musicWidgetView,
                                  HttpAPI.HttpAPIShortcuts httpAPIShortcuts) {
        this.context = senseListOwner.getActivity();
        this.channelDetail = channelDetailDto;
        this.shortcuts = httpAPIShortcuts;
        this.itemsGroup = CommonSenseViewCreatorGroup.createForChannelListAdapter(senseListOwner,
                httpAPIShortcuts, musicWidgetView, channelDetailDto);
        // The instanceof test already excludes null; any other kind of list view leaves listView
        // null, and getListItem then always returns null.
        if(senseListOwner.getListView() != null && senseListOwner.getListView() instanceof ListView){
            listView = (ListView) senseListOwner.getListView();
        }
    }

    @Override
    public ActivetedListItem getListItem(int position) {
        LogUtils.logDebug("ChannelInfoBaseAdapter", "getListItem:" + position);
        if(listView !=null){
            // Only children currently attached to the ListView are scanned, so a position that is
            // off screen returns null even when it exists in the data.
            int childCount = listView.getChildCount();
            for (int i=0;i<childCount;i++){
                View itemView = listView.getChildAt(i);
                // R.string.tag_key_activated_item: tag key under which item views keep their ActivetedListItem
                if(itemView !=null && itemView.getTag(R.string.tag_key_activated_item) instanceof ItemsProvider.ActivetedListItem){
                    ItemsProvider.ActivetedListItem listItem =   (ItemsProvider.ActivetedListItem) itemView.getTag(R.string.tag_key_activated_item);
                    // The subclass maps the tagged item back to its adapter position, which must
                    // use the same numbering as the requested position.
                    int itemPos = getItemPosition(listItem);
                    if(itemPos == position){
                        return listItem;
                    }
                }
            }
        }
        LogUtils.logDebug("ChannelInfoBaseAdapter", "list item null");
        return null;
    }

    /**
     * Must return the adapter position the given item is bound to; getListItem compares it with
     * the requested position.
     */
    public abstract int getItemPosition(ActivetedListItem activetedListItem);

    public void setSenseItems(List<ChannelSenseDto> senseItems) {
        this.senseItems = senseItems;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // The superclass call comes first, so registered observers are told before the extra
        // listener runs.
        super.notifyDataSetChanged();
        if(notifyListener !=null){
            notifyListener.onNotifyData();
        }
    }

    public void setNotifyListener(OnNotifyDataListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    @Override
    public int getCount() {
        int count = 0;
        count += postDrafts ==null ?0 : postDrafts.size();
        count += senseItems ==null ? 0 : senseItems.size();
        // Drafts and sense items are counted together, and the total never drops below 1: with 2
        // drafts and 3 items the count is 5, and with none it is 1, so the list always has one
        // row.
        return count == 0 ? 1 : count;
    }

    @Override
    public List<ChannelSenseDto> getItems() {
        // Returns only the sense items; drafts are not included, so this size can differ from
        // listItemSize.
        return senseItems;
    }

    @Override
    public int listItemSize() {
        // Includes drafts and the one-row minimum from getCount.
        return getCount();
    }
}
