/*
 * Shows a sense list in which rank items can switch between a compact row and their full view.
 * Each item's rankListExpendedType holds that state: -101 selects the compact
 * ExpandableSenseViewHolder, and any other value uses the sense's own view type. Tapping the text
 * bar of a full row sets -101, and tapping a compact row sets -102. Either tap calls
 * notifyItemChanged, so getItemViewType runs again and the row is rebuilt with the other holder.
 * An empty or null list shows a single empty-state row, and each bound real sense adds its id to
 * pendingIds.
 */
package app.feed;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.R;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelSenseDto;
import com.qualavan.android.bean.IdentityDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.listview.ExpandableListSimpleView;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.ViewHolder.BaseRecyclerViewHolder;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

import app.share.ChannelUtils;

public class ExpandableSenseAdapter extends ChannelSenseAdapter {

    public ExpandableSenseAdapter(CommonSenseViewCreator.SenseListOwner owner, ChannelDetailDto channelDetail, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts httpApi) {
        super(owner, channelDetail, musicWidgetView, httpApi);
    }

    @Override
    public int getItemCount() {
        // The count covers the real senses, or one row for the empty state when there are none.
        return senseItems == null || senseItems.isEmpty() ? 1 : senseItems.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it names the slot rather than the sense.
        return position;
    }

    // Items with rank list state -101 use the collapsed row; positions outside the list get the empty type -999
    @Override
    public int getItemViewType(int position) {
        int count = senseItems == null ? 0 : senseItems.size();
        // With no senses, position 0 falls through to -999, the one empty row getItemCount allows.
        if (position >= 0 && position < count) {
            ChannelSenseDto sense = senseItems.get(position);
            if (sense.rankListExpendedType == -101) {
                return -101;
            } else {
                return sense.getSenseViewType();
            }
        }
        return -999;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        ChannelSenseDto sense;
        // The empty row is bound only at position 0, using emptyState if it was set.
        if ((senseItems == null || senseItems.size() <= position) && position == 0) {
            sense = emptyState;
            if (null == sense) {
                // The placeholder is built here and used as the sense
                ChannelSenseDto.Empty empty = new ChannelSenseDto.Empty();
                sense = empty;
                if (context instanceof UserInfoActivity || context instanceof NewHomepageActivity) {
                    empty.text = context.getString(R.string.no_more_data);
                } else if (context instanceof ChannelInfoActivity) {
                    ChannelInfoActivity cia = (ChannelInfoActivity) context;
                    empty.specialCate = cia.getChannelCate();
                }
            }
        } else {
            sense = senseItems.get(position);
            // Ids go in as strings, so rebinding the same sense adds nothing new.
            if (null != pendingIds && sense != null) {
                pendingIds.add("" + sense.id);
            }
        }
        if (holder instanceof ExpandableSenseViewHolder) {
            bindExpandableHolder((ExpandableSenseViewHolder) holder, position, sense);
        } else if (holder instanceof SenseViewHolder) {
            CommonSenseViewCreator creator = viewCreatorGroup.getCreator(holder.getViewType());
            SenseViewHolder sh = (SenseViewHolder) holder;
            creator.updateView(position, sh, sense);
            // The listener is set again on every bind. It marks the sense it is handed as
            // collapsed and finds the row with indexOf rather than the bind position, skipping the
            // refresh when the sense is not in the list.
            creator.setOnTextbarRelaClickListener(new CommonSenseViewCreator.onTextbarRelaClickListener() {
                @Override
                public void onClick(ChannelSenseDto sense) {
                    sense.rankListExpendedType = -101;
                    int tappedPosition = senseItems == null ? -1 : senseItems.indexOf(sense);
                    if (tappedPosition >= 0) {
                        notifyItemChanged(tappedPosition);
                    }
                }
            });
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup view, int viewType) {

        // Only -101 gets the compact holder; -999 and every real sense type go to creator-built
        // holders.
        if (viewType == -101) {
            return createExpandableHolder(view, viewType);
        }
        return createSenseHolder(view, viewType);
    }

    public final ExpandableSenseViewHolder createExpandableHolder(ViewGroup parent, int viewType) {
        // The compact row's view is built in code from the adapter context, with no layout
        // inflation and no parent.
        ExpandableListSimpleView emitterView = new ExpandableListSimpleView(context);
        ExpandableSenseViewHolder holder = new ExpandableSenseViewHolder(emitterView, viewType);
        return holder;
    }

    public final BaseRecyclerViewHolder createSenseHolder(ViewGroup viewGroup, int viewType) {
        CommonSenseViewCreator creator;
        if (viewType == -999) {
            creator = viewCreatorGroup.getCreator(getEmptyState());
        } else {
            creator = viewCreatorGroup.getCreator(viewType);
        }
        return creator.createViewHolder(viewGroup, viewType);
    }

    public final void bindExpandableHolder(ExpandableSenseViewHolder holder, final int position, ChannelSenseDto sense) {
        holder.sense = sense;
        // The divider shows only on the last item or when the next item is expanded (-102)
        int divideVisibility = View.VISIBLE;
        // Example: for items A, B (-102), C, A keeps its divider because B is expanded, B loses it
        // because C is not expanded, and C keeps it as the last item.
        if (null != senseItems && position != senseItems.size() - 1
                && -102 != senseItems.get(position + 1).rankListExpendedType
                ) {
            divideVisibility = View.GONE;
        }
        View.OnClickListener onclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the sense stored on the holder at click time, so a recycled holder expands
                // what it now shows, while the refresh uses the position captured at bind.
                holder.sense.rankListExpendedType = -102;
                notifyItemChanged(position);
            }
        };
        // The identity badge comes from the sense's user looked up in the channel config, and is
        // null without channelDetail.
        IdentityDto identity = channelDetail == null ? null : ChannelUtils.findIdentity(holder.sense.user, channelDetail.config);
        holder.listView.updateInfo(sense,divideVisibility, identity, onclicklistener);
    }

    /**
     * Compact-row holder that keeps the bound sense so its click listener can flip that sense's
     * state.
     */
    public static class ExpandableSenseViewHolder extends BaseRecyclerViewHolder {

        public ExpandableListSimpleView listView;
        public ChannelSenseDto sense;

        public ExpandableSenseViewHolder(ExpandableListSimpleView itemView, int viewType) {
            super(itemView, viewType);
            this.listView = itemView;
        }
    }
}
