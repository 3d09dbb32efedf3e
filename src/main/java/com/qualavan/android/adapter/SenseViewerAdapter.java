/*
 * Binds users to a grid of avatars, requesting each image at a fixed pixel size that the
 * constructor computes once from 36dp. setItems replaces the list and refreshes the grid, and
 * getItems returns that same reference. Views are inflated once with the parent as layout root and
 * recycled through a tagged ViewHolder.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.R;
import com.qualavan.android.db.UserInfo;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class SenseViewerAdapter extends BaseAdapter {

    private List<UserInfo> items;
    private Context context;
    private static final int USER_AVATAR_WIDTH = 36;// dp
    /**
     * Pixel equivalent of USER_AVATAR_WIDTH, used as both the width and the height when building
     * each avatar URL.
     */
    private int mUserAvatarWidthPx;

    private LayoutInflater inflater;

    public SenseViewerAdapter(Context c) {
        this.context = c;
        inflater = LayoutInflater.from(context);
        mUserAvatarWidthPx = DisplayUtils.dip2px(context, USER_AVATAR_WIDTH);
    }

    public void setItems(List<UserInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<UserInfo> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, so an item's id changes when items before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_sense_viewer_gridview_item, parent, false);
            ViewHolder holder = new ViewHolder();
            holder.mIvAvatar = (SvgSimpleDraweeView) convertView.findViewById(R.id.avatar_iv);
            convertView.setTag(holder);
        }

        // Read after the branch, so newly inflated and recycled views take the same path.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        UserInfo curItem = items.get(position);
        // A null entry skips binding, leaving a recycled view showing the previous avatar.
        if (curItem != null) {
            String imageUrl = ImageUtils.formateImageUrl(curItem.getAvatar(), mUserAvatarWidthPx, mUserAvatarWidthPx);
            holder.mIvAvatar.setImageURI(imageUrl);

        }

        return convertView;
    }

    private class ViewHolder {
        SvgSimpleDraweeView mIvAvatar;

    }

}
