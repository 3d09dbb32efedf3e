/*
 * Adapts a list of chat rooms to an AdapterView, drawing each row as a ChatRoomItemView filled
 * from one Chatroom. setRoomList replaces the data and addRoomList appends to it; both reset
 * mTopPos to -1 and redraw, while updateTopPosition stores a new value and redraws.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.widget.chatroom.ChatRoomItemView;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatroomDtoCluster.Chatroom> mDataList;
    /**
     * -1 means no top position has been set; both list setters reset it to -1.
     */
    private int mTopPos = -1;

    public ChatRoomListAdapter(Context context) {
        this.mContext = context;
    }

    public void setRoomList(List<ChatroomDtoCluster.Chatroom> rooms) {
        if (mDataList != null && mDataList != rooms) {
            // The previous list is cleared before being replaced. The same list object passed in
            // again is kept as it is.
            mDataList.clear();
        }
        mDataList = rooms;
        mTopPos = -1;
        notifyDataSetChanged();
    }

    public void addRoomList(List<ChatroomDtoCluster.Chatroom> rooms) {
        if (mDataList == null) {
            mDataList = new ArrayList<>();
        }
        // Appends into the current list object, which may be the very list a caller passed to
        // setRoomList.
        mDataList.addAll(rooms);
        mTopPos = -1;
        notifyDataSetChanged();
    }

    public void updateTopPosition(int topPos) {
        this.mTopPos = topPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public ChatroomDtoCluster.Chatroom getItem(int position) {
        // A position at or past the end gives null; a null list also gives null.
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A convert view without a ViewHolder tag is not reused, and a fresh item view is built
        // and tagged instead.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            holder.roomView = new ChatRoomItemView(mContext);
            convertView = holder.roomView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions outside the list leave the view as it was built or recycled.
        if (position >= 0 && position < mDataList.size()) {
            holder.roomView.updateView(mDataList.get(position));
        }
        return convertView;
    }

    private static class ViewHolder {
        ChatRoomItemView roomView;
    }
}
