/*
 * Binds online users to list rows that show an avatar, a name, the latest message and a chat
 * button. An entry whose id equals MORE_ITEM_ID is drawn instead as a centred label row in blue.
 * Each branch resets visibility, gravity and text colour because rows are recycled between the two
 * kinds. The chat button starts a chat with that user, except on the signed-in user's own row,
 * where the button is hidden.
 */
package com.qualavan.android.adapter;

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
import app.display.DisplayUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import com.qualavan.android.utils.StringUtils;

import java.util.List;

/**
 * 聊天界面在线用户的适配器
 */
public class OnlineUserNewAdapter extends BaseAdapter {
    public static final long MORE_ITEM_ID = -1;
    private static final int USER_AVATAR_WIDTH = 36;
    private LayoutInflater inflater;
    private List<UserInfo> items;
    private Context context;

    public OnlineUserNewAdapter(Context context) {
        this.context = context;
        // Inflation uses the application context, while the stored context is used for resources,
        // unit conversion and starting the chat screen.
        this.inflater = LayoutInflater.from(SameApplication.getAppContext());
    }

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
            // The row is inflated without a parent, so the root layout parameters of the inflated
            // file are not applied.
            convertView =
                    inflater.inflate(R.layout.online_user_item_type,
                                             null);
            vh.avatarNiv = (SimpleDraweeView) convertView.findViewById(R.id.channel_icon_sdv);
            vh.nameTv = (TextView) convertView.findViewById(R.id.channel_name_tv);
            vh.msgTv = (TextView) convertView.findViewById(R.id.channel_num);
            vh.chatIv = convertView.findViewById(R.id.channel_type_iv);
            convertView.setTag(vh);
        }

        final UserInfo userInfo = items.get(position);
        if (userInfo != null && userInfo.getUserId() != MORE_ITEM_ID) {
            String url = userInfo.getAvatar();
            int w = 0;

            int avatarWidthHeight = USER_AVATAR_WIDTH;
            w = DisplayUtils.dip2px(context, avatarWidthHeight);
            url = ImageUtils.formateImageUrl(url, w, w);
            vh.avatarNiv.setVisibility(View.VISIBLE);
            vh.avatarNiv.setImageURI(url);
            // Colour and gravity are set again here because a recycled row may last have shown the
            // centred MORE_ITEM_ID label.
            vh.nameTv.setTextColor(context.getResources().getColor(R.color.dark_gray));
            vh.nameTv.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            vh.nameTv.setText(userInfo.getUsername());
            // An empty latest message hides the message view rather than leaving a blank one.
            if (StringUtils.isEmpty(userInfo.latest)) {
                vh.msgTv.setVisibility(View.GONE);
            } else {
                vh.msgTv.setVisibility(View.VISIBLE);
                vh.msgTv.setText(userInfo.latest);
            }
            // The user's own row has no chat button; it is found by comparing against the locally
            // stored user id.
            if ( userInfo.getUserId() == LocalUserInfoUtils.getInstance().getUserId() ) {
                vh.chatIv.setVisibility(View.GONE);
            } else {
                vh.chatIv.setVisibility(View.VISIBLE);
                vh.chatIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens a chat with this user's id, name and avatar; the remaining
                        // arguments are fixed values.
                        ChatMsgActivity.startChatSimple(context,userInfo.getUserId(),false,userInfo.getUsername(),userInfo.getAvatar(), "12");
                    }
                });
            }

        } else if (userInfo != null && userInfo.getUserId() == MORE_ITEM_ID) {
            // The label row clears and hides the avatar and hides the message and chat views, so
            // nothing from a recycled user row stays visible.
            vh.avatarNiv.setImageURI("");
            vh.avatarNiv.setVisibility(View.GONE);
            vh.nameTv.setText(R.string.tv_check_all_users);
            vh.nameTv.setGravity(Gravity.CENTER);
            vh.nameTv.setTextColor(context.getResources().getColor(R.color.text_blue));
            vh.msgTv.setVisibility(View.GONE);
            vh.chatIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        SimpleDraweeView avatarNiv;
        TextView nameTv;
        TextView msgTv;
        ImageView chatIv;
    }

}
