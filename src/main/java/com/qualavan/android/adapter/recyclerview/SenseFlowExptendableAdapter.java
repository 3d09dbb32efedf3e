/*
 * Adapts a list of channel senses in which each row shows either a full sense view built by a
 * creator from mCreators or a compact ExpandableListSimpleView row. The choice comes from the
 * rankListExpendedType flag stored on the item itself. getItemViewType reads that flag,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder passes full rows to their
 * creator and compact rows to onBindExpandableViewHolder. Tapping a full row's text bar sets the
 * flag to -101, and tapping a compact row sets it to -102. Each tap then calls notifyItemChanged,
 * so the row's type is read again and the other holder kind is built. mItems, mCreators and
 * mContext come from SenseFlowBaseAdapter.
 */
package com.qualavan.android.adapter.recyclerview;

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
import app.share.ChannelUtils;
import com.qualavan.android.widget.listview.ExpandableListSimpleView;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;
import com.qualavan.android.widget.sense.ViewHolder.BaseRecyclerViewHolder;
import com.qualavan.android.widget.sense.ViewHolder.SenseViewHolder;

public class SenseFlowExptendableAdapter extends SenseFlowBaseAdapter {
    private static final String TAG = SenseFlowExptendableAdapter.class.getSimpleName();

    public SenseFlowExptendableAdapter(CommonSenseViewCreator.SenseListOwner senseListOwner, ChannelDetailDto channelDetail, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts shortcuts) {
        super(senseListOwner, channelDetail, musicWidgetView, shortcuts);
    }

    @Override
    public int getItemViewType(int position) {
        int count = mItems == null ? 0 : mItems.size();
        if (position >= 0 && position < count) {
            ChannelSenseDto senseDto = mItems.get(position);
            if (senseDto.rankListExpendedType == -101) {
                return -101;
            }
            return senseDto.getSenseViewType();
        }
        return -999;
    }

    @Override
    public Object getItem(int position) {
        if (mItems != null) {
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerViewHolder holder;
        // Items of type -101 get a compact holder; every other type, including -999, is built by a
        // creator from mCreators.
        if (viewType == -101) {
            holder = createEllipsisViewHolder(parent, viewType);
        } else {
            holder = createSenseViewHolder(parent, viewType);
        }
        return holder;
    }

    private BaseRecyclerViewHolder createSenseViewHolder(ViewGroup parent, int viewType) {
        // -999 has no creator of its own, so the creator is looked up through the placeholder item
        // from getEmptySenseDto.
        if (viewType == -999) {
            return mCreators.getCreator(getEmptySenseDto()).createViewHolder(parent, viewType);
        } else {
            return mCreators.getCreator(viewType).createViewHolder(parent, viewType);

        }
    }

    private ExpandableViewHolder createEllipsisViewHolder(ViewGroup parent, int viewType) {
        ExpandableListSimpleView expandableItem = new ExpandableListSimpleView(mContext);

        return new ExpandableViewHolder(expandableItem, viewType);
    }

    @Override
    public void onBindViewHolder(final BaseRecyclerViewHolder holder, final int position) {
        ChannelSenseDto senseDto;
        // Because && binds tighter than ||, any position other than 0 reads from mItems. The
        // placeholder branch runs only at position 0 when the list is null or empty.
        if (mItems != null && mItems.size() > position || position != 0) {
            senseDto = mItems.get(position);
            // The bound item's id is recorded as a string whenever the id set exists and the item
            // is not null.
            if (mSenseViewIdSet != null) {
                if (senseDto != null) {
                    mSenseViewIdSet.add(senseDto.id + "");
                }
            }
        } else {
            senseDto = mEmptyDto;
            if (senseDto == null) {
                ChannelSenseDto.Empty emptyData = new ChannelSenseDto.Empty();
                if (mContext instanceof UserInfoActivity || mContext instanceof NewHomepageActivity) {
                    emptyData.text = mContext.getString(R.string.empty_content_profile);
                } else if (mContext instanceof ChannelInfoActivity) {
                    emptyData.specialCate = ((ChannelInfoActivity) mContext).getChannelCate();
                }
            }
        }

        // Compact rows return right after binding, so they never get the text-bar listener.
        if (holder instanceof ExpandableViewHolder) {
            onBindExpandableViewHolder((ExpandableViewHolder) holder, position, senseDto);
            return;
        } else if (holder instanceof SenseViewHolder) {
            final CommonSenseViewCreator creator = mCreators.getCreator(holder.getViewType());
            creator.updateView(position, (SenseViewHolder) holder, senseDto);
            // The listener is set on the shared creator, so each bind replaces the previous one. A
            // tap flags the item -101; the next getItemViewType call then returns -101, and the
            // row is recreated as an ExpandableViewHolder. The position is found with indexOf at
            // tap time, not from the bound position. Nothing is refreshed if the item is no longer
            // in the list.
            creator.setOnTextbarRelaClickListener(new CommonSenseViewCreator.onTextbarRelaClickListener() {
                @Override
                public void onClick(ChannelSenseDto senseDto) {
                    senseDto.rankListExpendedType = -101;
                    int tappedPosition = mItems == null ? -1 : mItems.indexOf(senseDto);
                    if (tappedPosition >= 0) {
                        notifyItemChanged(tappedPosition);
                    }
                }
            });
        }
    }

    private void onBindExpandableViewHolder(final ExpandableViewHolder holder, final int position, ChannelSenseDto senseDto) {
        holder.data = senseDto;

        // The top divider stays visible on the last row or when the next row is flagged -102, and
        // is hidden otherwise. For example, with three items and the compact row at position 0, it
        // shows only if item 1 has flag -102.
        int topLineVisibility = View.VISIBLE;
        if (mItems != null && position != mItems.size() - 1 && -102 != mItems.get(position + 1).rankListExpendedType) {
            topLineVisibility = View.GONE;
        }

        // -102 is not -101, so after this click getItemViewType returns the sense's own type and
        // the row is rebuilt as a full sense view. The refresh uses the position captured at bind
        // time.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.data.rankListExpendedType = -102;
                notifyItemChanged(position);
            }
        };
        // Identity is null when no channel detail is set; holder.data was just set to senseDto.
        IdentityDto identity = mChannelDetail == null ? null : ChannelUtils.getChannelUserIdentity(holder.data.user, mChannelDetail.config);
        holder.mExpandableview.updateInfo(senseDto, topLineVisibility, identity, listener);
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal the adapter position, so an item's id changes whenever items move.
        return position;
    }

    static class ExpandableViewHolder extends BaseRecyclerViewHolder {
        /**
         * Keeps the bound item so the click listener can change its flag.
         */
        ChannelSenseDto data;
        ExpandableListSimpleView mExpandableview;

        public ExpandableViewHolder(ExpandableListSimpleView expandableview, int viewType) {
            super(expandableview, viewType);
            mExpandableview = expandableview;
        }
    }
}
