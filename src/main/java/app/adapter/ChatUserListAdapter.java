/*
 * Feeds chat room members to UserListBaseAdapter by answering its per-position avatar, user id and
 * name queries from one list. getView is passed straight through, so building the rows is left to
 * the base class.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.ChatroomDtoCluster.ChatroomUser;

import java.util.ArrayList;
import java.util.List;

public class ChatUserListAdapter extends UserListBaseAdapter {

    public List<ChatroomDtoCluster.ChatroomUser> users;

    public ChatUserListAdapter(List<ChatroomUser> users) {
        // Null becomes an empty list, so the count is zero instead of failing.
        this.users = users == null? new ArrayList<ChatroomDtoCluster.ChatroomUser>():users ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position,convertView,parent);
    }

    @Override
    public String getAvatar(int position) {
        // These accessors index the list directly, so the position must be below getCount().
        return users.get(position).avatar;
    }

    @Override
    public String getUserId(int position) {
        return users.get(position).user_id;
    }

    @Override
    public String getName(int position) {
        return users.get(position).name;
    }

    @Override
    public int getCount() {
        return users == null? 0:users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null? null:users.get(position);
    }

}
