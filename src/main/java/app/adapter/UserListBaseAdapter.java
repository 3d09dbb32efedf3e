/*
 * Binds user rows in a ListView. getView inflates item_user_list_item only when no recycled view
 * is given, keeps the avatar and name views in a UserViewHolder stored as the view's tag, and
 * fills them for each position from the subclass's getAvatar and getName. Subclasses must also
 * supply getCount and getItem from BaseAdapter.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.qualavan.android.R;

/**
 * Renders a user row (avatar and name); subclasses supply the users through the per-position
 * accessors.
 */
public abstract class UserListBaseAdapter extends BaseAdapter {

    public abstract String getAvatar(int position);

    public abstract String getUserId(int position);

    public abstract String getName(int position);

    /**
     * Defaults to the display name from getName; a subclass can override it when the user name
     * differs.
     */
    public String getUserName(int position) {
        return getName(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so an id names a place in the list, not a particular
        // user.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserViewHolder viewHolder;
        if (convertView != null) {
            // A recycled view carries the UserViewHolder tag set when it was inflated, so the view
            // lookups are not repeated.
            viewHolder = (UserViewHolder) convertView.getTag();
        } else {
            viewHolder = new UserViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list_item, parent, false);
            viewHolder.avatar = convertView.findViewById(R.id.list_user_avatar);
            viewHolder.name = convertView.findViewById(R.id.username);
            // The shared layout's latest-message text and chat button are hidden once, at
            // inflation; recycled views keep them hidden.
            convertView.findViewById(R.id.tv_latest).setVisibility(View.GONE);
            convertView.findViewById(R.id.iv_user_chat).setVisibility(View.GONE);
            convertView.setTag(viewHolder);
        }
        viewHolder.avatar.setImageURI(getAvatar(position));
        viewHolder.name.setText(getName(position));
        return convertView;
    }

    public static class UserViewHolder {
        public SimpleDraweeView avatar;
        public TextView name;
    }
}
