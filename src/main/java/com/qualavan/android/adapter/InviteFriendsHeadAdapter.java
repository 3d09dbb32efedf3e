/*
 * Fills a row of chatroom member slots: one per user, grey placeholders when there are fewer than
 * three users, and an invite button always in the last slot. The user list may be null at
 * construction or in setItems; both replace null with an empty list, so getCount and getView never
 * see null. setItems and setCurrentItem each trigger a rebind.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChatroomDtoCluster;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class InviteFriendsHeadAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    private List<ChatroomDtoCluster.ChatroomUser> mItems;
    private int mCurChoosePos = 0;
    /**
     * Lower bound on the number of slots, button included, so at least four cells are shown.
     */
    private static final int MIN_COUNT = 4;

    public InviteFriendsHeadAdapter(Context context, List<ChatroomDtoCluster.ChatroomUser> items) {
        mContext = context;
        if (items == null) {
            mItems = new ArrayList<>();
        } else {
            mItems = items;
        }
        mInflater = LayoutInflater.from(mContext);
    }

    public void setCurrentItem(int pos) {
        mCurChoosePos = pos;
        this.notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return mCurChoosePos;
    }

    @Override
    public int getCount() {
        // The slot count is the users plus one for the button, but never below MIN_COUNT. Example:
        // 2 users give max(3, 4) = 4 slots, with users at 0–1, a placeholder at 2 and the button
        // at 3. 5 users give 6 slots, with the button at 5.
        if (mItems.size() + 1 > MIN_COUNT) {
            return mItems.size() + 1;//add button
        } else {
            return MIN_COUNT;
        }
    }

    @Override
    public Object getItem(int position) {
        // Placeholder and button slots have no backing user and return null.
        if (mItems.size() > position) return mItems.get(position);
        else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_user_head_with_name, null);
            holder.mIconNiv = (SvgSimpleDraweeView) convertView.findViewById(R.id.user_head_niv);
            holder.mNameTv = (TextView) convertView.findViewById(R.id.user_name_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The last slot index is never below the user count, so it never holds a user and is
        // always the button.
        if (position == getCount() - 1) {
            //add button
            holder.mIconNiv.setImageResource(R.drawable.icon_add);
            holder.mNameTv.setText(R.string.invite);
            holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.chat_room_create_btn_slt));
        } else {
            // Slots between the last user and the button get the grey placeholder and a fixed
            // label. The text colour is reset to white in both branches because a recycled view
            // may come from the button, which uses a different colour.
            if (mItems.size() > position) {
                int iconW = DisplayUtils.dip2px(mContext, 40f);
                holder.mIconNiv.setImageURI(ImageUtils.formateImageUrl(mItems.get(position).avatar, iconW, iconW));
                holder.mNameTv.setText(mItems.get(position).name);
                holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                DisplayUtils.dip2px(mContext, 40f);
                holder.mIconNiv.setImageResource(R.drawable.icon_chat_room_same_grey);
                holder.mNameTv.setText("无");
                holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.white));
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        SvgSimpleDraweeView mIconNiv;
        TextView mNameTv;
    }

    public void setItems(List<ChatroomDtoCluster.ChatroomUser> items) {
        mItems = items == null ? new ArrayList<>() : items;
        this.notifyDataSetChanged();
    }
}
