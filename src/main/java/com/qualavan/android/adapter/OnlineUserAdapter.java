/*
 * Binds a list of UserInfo entries to grid cells, each showing an avatar and a name. An entry
 * whose user id equals MORE_ITEM_ID is drawn as a "more" cell instead, with an animated background
 * and a fixed label.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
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

/**
 * 聊天界面在线用户的适配器
 */
public class OnlineUserAdapter extends BaseAdapter {

    private static final int USER_AVATAR_WIDTH = 36;

    /**
     * Sentinel user id that marks an entry as the "more" cell rather than a real user; getView
     * checks it for each cell.
     */
    public static final long MORE_ITEM_ID = -1;

    private LayoutInflater inflater;
    private List<UserInfo> items;
    private Context context;


    public OnlineUserAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is held as given, and a null list yields zero cells.
     */
    public void setItems(List<UserInfo> data) {
        this.items = data;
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
        if (items != null) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;

        if (convertView != null) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            // The cell is inflated without a parent, so the root layout parameters of the inflated
            // file are not applied.
            convertView = inflater.inflate(R.layout.layout_sense_viewer_gridview_item, null);
            vh.avatarNiv = (SvgSimpleDraweeView) convertView.findViewById(R.id.avatar_iv);
            vh.nameTv = (TextView) convertView.findViewById(R.id.user_id_tv);
            convertView.setTag(vh);
        }

        UserInfo userInfo = items.get(position);
        if (userInfo != null) {
            if (userInfo.getUserId() != MORE_ITEM_ID) {
                String url = userInfo.getAvatar();
                int w = 0;
                int avatarWidthHeight = USER_AVATAR_WIDTH;
                // The avatar is requested at USER_AVATAR_WIDTH dp, converted to pixels, for both
                // width and height.
                w = DisplayUtils.dip2px(context, avatarWidthHeight);
                url = ImageUtils.formateImageUrl(url, w, w);
                vh.avatarNiv.setImageURI(url);
                vh.nameTv.setText(userInfo.getUsername());
                vh.nameTv.setVisibility(View.VISIBLE);
            } else {
                // The image is cleared so that the animated background, started just below, shows
                // in place of a user avatar.
                vh.avatarNiv.setImageURI("");
                vh.avatarNiv.setBackgroundResource(R.drawable.anim_online_users);
                AnimationDrawable animationDrawable = (AnimationDrawable) vh.avatarNiv.getBackground();
                animationDrawable.start();

                vh.nameTv.setText(R.string.tv_more);
                vh.nameTv.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        SvgSimpleDraweeView avatarNiv;
        TextView nameTv;
    }

}
