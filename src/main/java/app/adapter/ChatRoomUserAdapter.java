/*
 * Fills a strip of chat room member avatars capped at maxCount cells, where the last cell is an
 * invite button. getCount adds one cell to the member count and then applies the cap, and getView
 * treats position getCount()-1 as the invite cell and earlier positions as members. Taps behave
 * differently when the context is a ChatMsgActivity: a member opens a user menu dialog and the
 * invite screen is started for a result. In other contexts a member opens the profile screen and
 * the invite screen is started plainly.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qualavan.android.R;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.ChatRoomInviteFriendsActivity;
import com.qualavan.android.activity.UserInfoActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.ChatroomDtoCluster;
import com.qualavan.android.bean.ChatroomDtoCluster.ChatroomUser;

import java.util.ArrayList;
import java.util.List;

import app.share.DensityUtils;
import app.share.DialogUtils;
import app.share.ImageUtils;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class ChatRoomUserAdapter extends BaseAdapter {

    public List<ChatroomDtoCluster.ChatroomUser> users;
    public LayoutInflater inflater;
    public Context context;
    /**
     * Upper bound on cells, the invite cell included, so at most maxCount - 1 members are shown.
     */
    public int maxCount;

    public static class ViewHolder {
        public SvgSimpleDraweeView avatar;
    }

    public ChatRoomUserAdapter(Context context, List<ChatroomUser> users, int maxCount) {
        this.context = context;
        // Null becomes an empty list, so the adapter still shows the invite cell on its own.
        if (users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users = users;
        }
        this.inflater = LayoutInflater.from(this.context);
        this.maxCount = maxCount;
    }

    public void setUsers(List<ChatroomUser> users) {
        if (users == null) {
            this.users = new ArrayList<>();
        } else {
            this.users = users;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (users == null) {
            return 0;
        } else {
        // With 3 users and maxCount 10 there are 4 cells and the invite sits at position 3; with
        // 12 users and the same cap there are 10 cells, the invite is at 9, and users from index 9
        // on are left out. An empty list gives one cell, and maxCount 0 gives none.
        return Math.min(users.size() + 1, maxCount);
        }
    }

    @Override
    public Object getItem(int position) {
        if(users != null && users.size() > position){
            return users.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            // The tag is cast without a check because every view this adapter hands out is
            // inflated below with a ViewHolder tag.
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chatroom_userlist_item, null);
            holder.avatar = (SvgSimpleDraweeView) convertView.findViewById(R.id.iv_chatroom_user_avatar);
            convertView.setTag(holder);
        }

        int size = DensityUtils.dp2px(context, 33);
        if (position == getCount() - 1) {
            // last cell: invite button
            holder.avatar.setController(null);
            // Clearing the controller drops any avatar left from a recycled member cell before the
            // add-button background goes on.
            holder.avatar.setBackgroundResource(R.drawable.btn_add_pics);
            holder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ChatRoomInviteFriendsActivity.class);
                    // Inside a ChatMsgActivity the invite screen starts with request code 17, so
                    // its result comes back to that activity; other contexts start it without
                    // waiting for a result.
                    if(context instanceof ChatMsgActivity){
                        ((Activity)context).startActivityForResult(intent, 17);
                    }else{
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // Guards member positions past the list; the view is returned with whatever it last
            // showed.
            if(users == null || users.size() <= position){
                return convertView;
            }
            final ChatroomUser chatUser = users.get(position);
            // Removes the add-button background that a recycled invite cell may still carry.
            holder.avatar.setBackgroundResource(0);
            holder.avatar.setImageURI(ImageUtils.buildCloudImageUrlSized(chatUser.avatar, size, size));
            holder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context instanceof ChatMsgActivity ){
                        // user_id is a string parsed to a long only when tapped, so a non-numeric
                        // id throws NumberFormatException at that moment.
                        DialogUtils.showUserMenu(((BaseActivity)context),Long.valueOf(chatUser.user_id),chatUser.avatar,chatUser.name);
                    }else{
                        UserInfoActivity.launch(context, Long.parseLong(chatUser.user_id), chatUser.name);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * @return cell size in pixels for 43dp
     */
    public int getCellSize(){
        int width = DensityUtils.dp2px(SameApplication.getAppContext(),43);
        return width;
    }
}
