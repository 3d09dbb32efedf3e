/*
 * Supplies chatroom users to AbstractUserListAdapter, whose getView draws each row from the
 * avatar, name and id returned by the accessors here; setData swaps the list and redraws.
 */
package com.qualavan.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.bean.ChatroomDtoCluster;

import java.util.ArrayList;
import java.util.List;

public class ChatUserListAdapter extends AbstractUserListAdapter {
    private List<ChatroomDtoCluster.ChatroomUser> mUsers;

    public ChatUserListAdapter(List<ChatroomDtoCluster.ChatroomUser> users) {
        // A null list becomes an empty one, so getCount and the accessors never see null. A
        // non-null list is kept as the same object.
        mUsers = users == null ? new ArrayList<>() : users;
    }

    public void setData(List<ChatroomDtoCluster.ChatroomUser> data) {
        mUsers = data == null ? new ArrayList<>() : data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row drawing is left entirely to AbstractUserListAdapter.
        return super.getView(position, convertView, parent);
    }

    @Override
    protected String getAvatar(int position) {
        return mUsers.get(position).avatar;
    }

    @Override
    public String getUsername(int position) {
        return mUsers.get(position).name;
    }

    @Override
    public String getUserId(int position) {
        return mUsers.get(position).user_id;
    }
}
