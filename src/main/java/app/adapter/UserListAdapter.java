/*
 * Renders a user list in which each row has an avatar, a name, an optional latest line and a chat
 * button that opens ChatMsgActivity. A user whose id is -1 becomes a placeholder row: avatar,
 * latest line and button are hidden, and a fixed string resource is centered. Rows are recycled,
 * so each branch resets gravity, color and visibility, which lets a row switch between placeholder
 * and normal user cleanly. The chat button is hidden on the row of the locally signed-in user.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.StringUtils;

import java.util.List;

import app.share.DensityUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;

public class UserListAdapter extends BaseAdapter{

    public Context context;
    public LayoutInflater inflater;
    public List<UserInfo> users;

    public UserListAdapter(Context context) {
        this.context = context;
        // The inflater comes from the application context, while resources and click targets use
        // the context passed in.
        inflater = LayoutInflater.from(SameApplication.getContext());
    }

    public void setUsers(List<UserInfo> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users == null ? null : users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (UserViewHolder) convertView.getTag();
        } else {
            viewHolder = new UserViewHolder();
            convertView = inflater.inflate(R.layout.item_user_list_item, null);

            viewHolder.avatar = convertView.findViewById(R.id.list_user_avatar);
            viewHolder.name = convertView.findViewById(R.id.username);
            viewHolder.latest = convertView.findViewById(R.id.tv_latest);
            viewHolder.chatButton = convertView.findViewById(R.id.iv_user_chat);

            convertView.setTag(viewHolder);
        }
        final UserInfo user = users.get(position);

        // Normal user row; id -1 is reserved for the placeholder branch below.
        if (user != null && user.getUserId() != -1) {
            String uri = user.getAvatar();
            int size = DensityUtils.dpToPx(context, 36.0F);
            uri = ImageUtils.buildCloudImageUrlSized(uri, size, size);
            // Re-shows the avatar in case this row was last used as a placeholder, which hides it.
            viewHolder.avatar.setVisibility(View.VISIBLE);
            viewHolder.avatar.setImageURI(uri);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.font_color4));
            // Restores the left gravity and color that the placeholder branch overrides.
            viewHolder.name.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            viewHolder.name.setText(user.getUsername());

            // An empty latest text hides that line entirely instead of leaving a blank gap.
            if (StringUtils.isEmpty(user.latest)) {
                viewHolder.latest.setVisibility(View.GONE);
            } else {
                viewHolder.latest.setVisibility(View.VISIBLE);
                viewHolder.latest.setText(user.latest);
            }
            
            // No chat button on the signed-in user's own row.
            if (user.getUserId() == LocalUserInfoUtils.getInstance().getUserId()) {
                viewHolder.chatButton.setVisibility(View.GONE);
            } else {
                viewHolder.chatButton.setVisibility(View.VISIBLE);
                // A new listener is attached on each bind so it captures this row's final user.
                viewHolder.chatButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ChatMsgActivity.startChatSimple(
                                context,
                                user.getUserId(),
                                false,
                                user.getUsername(),
                                user.getAvatar(),
                                "12"
                        );
                    }
                });
            }
        } else if (user != null && user.getUserId() == -1){
            // Placeholder row: the image is cleared as well as hidden so a recycled avatar does
            // not linger.
            viewHolder.avatar.setImageURI("");
            viewHolder.avatar.setVisibility(View.GONE);
            viewHolder.name.setText(R.string.no_chat_user_just_anyhelp);
            viewHolder.name.setGravity(Gravity.CENTER);
            viewHolder.name.setTextColor(context.getResources().getColor(R.color.outer_space_2));
            viewHolder.latest.setVisibility(View.GONE);
            // A null user matches neither branch and keeps whatever a recycled row last showed.
            viewHolder.chatButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class UserViewHolder {
        public SimpleDraweeView avatar;
        public ImageView chatButton;
        public TextView name;
        public TextView latest;
    }

}
