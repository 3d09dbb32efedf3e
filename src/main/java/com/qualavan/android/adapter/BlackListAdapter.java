/*
 * List adapter for blocked users that lets each row undo the block. getView binds the avatar and
 * name from the UserInfo at that position. It also wires the row's unblock label to
 * BlackListUtils.unBlackListTa, passing the shared HttpAPI shortcuts. When that request succeeds,
 * the user is removed from the backing list, the list redraws, and BlackListUtils.removeBlackUser
 * drops the local record of the block. setData swaps in a new backing list and redraws.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.utils.BlackListUtils;
import com.qualavan.android.widget.DecoratedAvatar;

import java.util.List;

public class BlackListAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mInflater;
    /**
     * Backing list. The unblock callback removes entries from it directly, so it must be mutable.
     */
    private List<UserInfo> mBlackLists;
    private final HttpAPI.HttpAPIShortcuts mHttp;
    private static final int USER_AVATAR_WIDTH = 36;

    public BlackListAdapter(Context context, List<UserInfo> users, HttpAPI.HttpAPIShortcuts http) {
        mContext = context;
        mBlackLists = users;
        mHttp = http;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setData(List<UserInfo> data) {
        mBlackLists = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBlackLists == null ? 0 : mBlackLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when no list is set. Otherwise an out-of-range position throws, as List.get
        // does.
        return mBlackLists == null ? null : mBlackLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int pos, View contentView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (null != contentView) {
            viewHolder = (ViewHolder) contentView.getTag();
        } else {
            viewHolder = new ViewHolder();
            contentView = mInflater.inflate(R.layout.listitem_black_list_user, null);
            viewHolder.avatarNiv = (DecoratedAvatar) contentView.findViewById(R.id.user_avatar_niv);
            viewHolder.nameTv = (TextView) contentView.findViewById(R.id.user_name_tv);
            viewHolder.unblackTv = (TextView) contentView.findViewById(R.id.unblack_user_tv);

            contentView.setTag(viewHolder);
        }

        // getCount reports 0 for a null list, so this line is only reached once a list is set.
        final UserInfo item = mBlackLists.get(pos);

        if(item!=null) {
            viewHolder.avatarNiv.setAvatar(item.getAvatar());
            viewHolder.nameTv.setText(item.getUsername());
            // The listener is replaced on each bind, so a recycled row unblocks the user it now
            // shows, captured here as item.
            viewHolder.unblackTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlackListUtils.unBlackListTa(mContext, mHttp, item.getUserId(), new HttpAPI.Listener<BaseDto>() {
                        @Override
                        public void onSuccess(BaseDto dto, String rawData) {
                            // The superclass callback runs first, then the row is removed.
                            super.onSuccess(dto, rawData);

                            // Removes this row's user itself, so changes to the list before the
                            // request returns cannot remove a different user.
                            mBlackLists.remove(item);
                            notifyDataSetChanged();

                            // Runs after the list update and uses the id of the captured user, not
                            // a position.
                            BlackListUtils.removeBlackUser(mContext, item.getUserId());
                        }
                    });
                }
            });
        }
        return contentView;
    }

    private static class ViewHolder {
        DecoratedAvatar avatarNiv;
        TextView nameTv;
        TextView unblackTv;
    }


}
