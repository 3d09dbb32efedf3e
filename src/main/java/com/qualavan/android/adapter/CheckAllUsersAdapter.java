/*
 * Shows users as rows with an avatar and a name. Each row layout is inflated once and its views
 * are kept in a ViewHolder tag for recycling. setData keeps the given list and redraws, and a null
 * list shows no rows.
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

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class CheckAllUsersAdapter extends BaseAdapter {
    private List<UserInfo> mUsers;
    private Context mContext;
    /**
     * Avatar size in dp; it is converted to pixels on every bind.
     */
    public static final int USER_AVATAR_WIDTH = 36;

    public CheckAllUsersAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<UserInfo> users) {
        mUsers = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mUsers == null ? 0 : mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers == null ? null : mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is taken to carry the ViewHolder tag set when it was inflated below.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // The row is inflated without a parent, and the views it needs are looked up once and
            // cached in the holder.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_catalogs_listview_item, null);
            holder.avatarNiv = convertView.findViewById(R.id.user_lv_image);
            holder.userName = convertView.findViewById(R.id.user_name);
            convertView.setTag(holder);
        }
        UserInfo userInfo = mUsers.get(position);
        // For a null entry, the row keeps whatever the recycled view last showed.
        if (userInfo != null) {
            int userAvatarWidth = DisplayUtils.dip2px(mContext, USER_AVATAR_WIDTH);
            // The avatar URL is requested at the avatar's pixel size, with the same value used for
            // width and height.
            String avatarUrl = ImageUtils.formateImageUrl(userInfo.getAvatar(), userAvatarWidth, userAvatarWidth);
            holder.avatarNiv.setImageURI(avatarUrl);

            holder.userName.setText(userInfo.getUsername());
        }

        return convertView;
    }

    private static class ViewHolder {
        SvgSimpleDraweeView avatarNiv;
        TextView userName;
    }
}
