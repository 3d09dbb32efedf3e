/*
 * Renders a list in which each sense item toggles between its normal creator-built view and a
 * compact ExpandableListSimpleView, driven by the dto's rankListExpendedType. Clicking the normal
 * view's text bar sets the type to -101, and the rebind then draws the compact row. Clicking the
 * compact row sets -102, and the rebind restores the normal view. The flag lives on the dto, so
 * the state survives view recycling, and notifyDataSetChanged is enough to apply it.
 */
package com.qualavan.android.adapter;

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
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.widget.listview.ExpandableListSimpleView;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.sense.CommonSenseViewCreator;

public class ChannelInfoExptendableAdapter extends ChannelInfoBaseAdapter {
    private static final String TAG = ChannelInfoExptendableAdapter.class.getSimpleName();

    public ChannelInfoExptendableAdapter(CommonSenseViewCreator.SenseListOwner listOwner,ChannelDetailDto channelSenseHolder, MusicWidgetView musicWidgetView, HttpAPI.HttpAPIShortcuts httpAPI) {
        super(listOwner, channelSenseHolder, musicWidgetView, httpAPI);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Stored as the compact row's tag; data points at the dto currently bound, so the click
     * listener changes the right item.
     */
    static class ExpandableViewHolder {
        ExpandableListSimpleView mExpandableview;
        ChannelSenseDto data;
    }
    
    @Override
    public Object getItem(int position) {
        // There is no draft offset here: positions map straight to mItems.
        return (mItems != null ? mItems.get(position) : null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position 0 with no matching item is the only case that reaches the empty row.
        if ((mItems != null && mItems.size() > position) || position != 0) {
            ChannelSenseDto msgDto = mItems.get(position);

            if (msgDto.rankListExpendedType != -101) {
                final CommonSenseViewCreator creator = mCreators.getCreator(msgDto);
                // The callback receives the clicked dto and marks it for the compact view.
                creator.setOnTextbarRelaClickListener(new CommonSenseViewCreator.onTextbarRelaClickListener() {
                    
                    @Override
                    public void onClick(ChannelSenseDto mData) {
                        mData.rankListExpendedType = -101;
                        notifyDataSetChanged();
                    }
                });
                convertView = creator.getView(position, msgDto, convertView, parent);
            } else {
                final ExpandableViewHolder holder;
                // A convertView is reused only when its tag is an ExpandableViewHolder, since
                // creator-built rows can be recycled into this branch.
                if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof ExpandableViewHolder) {
                    
                    holder = (ExpandableViewHolder)convertView.getTag();
                } else {
                    convertView = new ExpandableListSimpleView(mContext);
                    holder = new ExpandableViewHolder();
                    holder.mExpandableview = (ExpandableListSimpleView)convertView;
                    convertView.setTag(holder);
                }

                holder.data = msgDto;
                
                // divider is hidden unless this is the last item or the next one is collapsed
                int showDivider = View.VISIBLE;
                // With three items, item 0 shows its divider only when item 1 holds -102. Item 2,
                // the last, always shows it, and the short-circuit keeps it from reading past the
                // end.
                if (position != mItems.size()-1 && -102 != mItems.get(position + 1).rankListExpendedType) {
                    showDivider = View.GONE;
                }
            
                IdentityDto identity = null;
                if (null != mChannelDetail) {
                    // identity stays null when no channel detail is loaded.
                    identity = ChannelUtils.getChannelUserIdentity(holder.data.user, mChannelDetail.config);
                }
                holder.mExpandableview.updateInfo(msgDto, showDivider, identity ,new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        LogUtils.d(TAG, "onClick rl");
                        holder.data.rankListExpendedType = -102;
                        notifyDataSetChanged();
                    }
                });
                
            }

            if (mSenseViewIdSet != null && msgDto != null) {
                mSenseViewIdSet.add("" + msgDto.id);
            }
        } else {
            // Unlike the detail adapter, the empty row is always built fresh, and
            // ChannelInfoActivity supplies only the category.
            ChannelSenseDto.Empty emptyDto = new ChannelSenseDto.Empty();
            CommonSenseViewCreator creator = mCreators.getCreator(emptyDto);
            if (mContext instanceof UserInfoActivity || mContext instanceof NewHomepageActivity) {
                emptyDto.text = mContext.getString(R.string.empty_content_profile);
            } else if (mContext instanceof ChannelInfoActivity) {
                ChannelInfoActivity activity = (ChannelInfoActivity) mContext;
                emptyDto.specialCate = activity.getChannelCate();
            }
            convertView = creator.getView(position, emptyDto, convertView, parent);
        }

        return convertView;
    }

}
