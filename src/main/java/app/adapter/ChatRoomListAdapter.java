/*
 * Lists chat rooms in a ListView, one ChatRoomItemView per row, built in code rather than inflated
 * from a layout. setChatrooms replaces the list, resets the selection marker and refreshes.
 * getView reuses a row's view through its ViewHolder tag and asks that view to render the room at
 * the position.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.widget.chatroom.ChatRoomItemView;

import java.util.List;

public class ChatRoomListAdapter extends BaseAdapter {

    /**
     * Null means no rows; setChatrooms clears a replaced list in place unless the same list is
     * passed again.
     */
    public List<ChatroomDtoCluster.Chatroom> chatrooms;

    /**
     * -1 stands for no selection; setChatrooms resets it on every data change.
     */
    public int selectedPosition = -1;

    public static class ViewHolder {
        public ChatRoomItemView itemView;
    }

    public Context context;

    public ChatRoomListAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {

        return chatrooms == null ? 0 : chatrooms.size();
    }

    @Override
    public ChatroomDtoCluster.Chatroom getItem(int position) {

        if (chatrooms != null && chatrooms.size() > position) {
            return chatrooms.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setChatrooms(List<ChatroomDtoCluster.Chatroom> chatrooms) {

        // Clearing before the swap empties the old list for any other code still holding it;
        // passing the same list skips the clear so its contents survive.
        if (this.chatrooms != null && this.chatrooms != chatrooms) {
            this.chatrooms.clear();
        }
        this.chatrooms = chatrooms;

        selectedPosition = -1;

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView != null && convertView.getTag()!=null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder)convertView.getTag();
        } else {
            holder = new ViewHolder();
            holder.itemView = new ChatRoomItemView(context);
            convertView = holder.itemView;
            convertView.setTag(holder);
        }
        // A position outside the list leaves the row showing whatever room it last rendered.
        if(position >=0 && position < chatrooms.size()){
            holder.itemView.updateView(chatrooms.get(position));
        }
        return convertView;
    }

}
