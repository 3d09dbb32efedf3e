/*
 * Binds a list of friend UserInfo records to rows that show an avatar and a username, for an
 * invite screen. The list is handed in through setData, which rebinds the list. Until then the
 * count is zero and no rows are built.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.db.UserInfo;
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.widget.DecoratedAvatar;

import java.util.List;

/**
 * 邀请好友adapter
 */
public class InviteFriendsAdapter extends BaseAdapter {

    private final Context mContext;
    private List<UserInfo> mFriends;
    /**
     * Avatar edge length in dp. getView converts it to pixels for the current screen density.
     */
    public static final int USER_AVATAR_WIDTH = 38;

    public InviteFriendsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<UserInfo> friends) {
        mFriends = friends;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFriends == null ? 0 : mFriends.size();
    }

    @Override
    public Object getItem(int position) {
        return mFriends == null ? null : mFriends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag, so scrolling reuses them without new findViewById lookups.
        ViewHolder holder = null;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_invite_friends, null);
            holder.avatarNiv = (DecoratedAvatar) convertView.findViewById(R.id.user_avatar_niv);
            holder.userName = (TextView) convertView.findViewById(R.id.user_name_tv);
            convertView.setTag(holder);
        }

        UserInfo info = mFriends.get(position);
        // A null entry still counts as a row, but it leaves the recycled view's previous avatar
        // and name in place.
        if (info != null) {
            int avatarWidth = DisplayUtils.dip2px(mContext, USER_AVATAR_WIDTH);//avatar大小
            ImageUtils.formateImageUrl(info.getAvatar(), avatarWidth, avatarWidth);
            holder.avatarNiv.setAvatar(info.getAvatar());
            holder.userName.setText(info.getUsername());
        }
        return convertView;
    }

    private static class ViewHolder {
        DecoratedAvatar avatarNiv;
        TextView userName;
    }
}
