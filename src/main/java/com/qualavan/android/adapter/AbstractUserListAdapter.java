/*
 * Base list adapter that fills each row with one user's avatar and name, while subclasses supply
 * the data through getAvatar and getUsername (getUserId is declared for them too). getView reuses
 * a recycled row through the ViewHolder kept in its tag, or inflates getLayoutResId() once and
 * caches the looked-up views. The avatar URL is resized to getUserAvatarWidth before it is loaded.
 * Subclasses still provide getCount and getItem, and the item id is simply the position.
 */
package com.qualavan.android.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import com.qualavan.android.widget.DecoratedAvatar;

public abstract class AbstractUserListAdapter extends BaseAdapter {
    public static final int USER_AVATAR_WIDTH = 38;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (null != contentView) {
            holder = (ViewHolder) contentView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated with the application context and no parent, so it does not depend on the
            // list's own context.
            contentView = LayoutInflater.from(SameApplication.getAppContext()).inflate(getLayoutResId(), null);
            holder.avatarNiv = (DecoratedAvatar)contentView.findViewById(R.id.user_avatar_niv);
            holder.userName = (TextView) contentView.findViewById(R.id.user_name_tv);
            contentView.setTag(holder);
        }
        int avatarWidth = getUserAvatarWidth();
        String avatarUrl = getAvatar(position);
        // Empty or null URLs hide the avatar, so a recycled row does not show the previous
        // user's image.
        if (!TextUtils.isEmpty(avatarUrl)) {

            // The same pixel width is passed as both width and height, which requests a square
            // image.
            String formateUrl = ImageUtils.formateImageUrl(avatarUrl,avatarWidth,avatarWidth);
            holder.avatarNiv.setAvatar(formateUrl);
            holder.avatarNiv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the avatar's space, so names stay aligned across
            // rows with and without an image.
            holder.avatarNiv.setVisibility(View.INVISIBLE);
        }
        String name = getUsername(position);
        // Empty or null names clear the old text on a recycled row.
        if (!TextUtils.isEmpty(name)) {
            holder.userName.setText(name);
        } else {
            holder.userName.setText("");
        }
        return contentView;
    }

    protected int getUserAvatarWidth() {
        // Converts the 38 dp constant to pixels for the current screen density. Subclasses may
        // override this to request another size.
        return DisplayUtils.dip2px(SameApplication.getAppContext(), USER_AVATAR_WIDTH);
    }

    protected abstract String getAvatar(int position);

    public abstract String getUserId(int position);

    public abstract String getUsername(int position);

    protected static class ViewHolder {
        DecoratedAvatar avatarNiv;
        TextView userName;
    }

    protected int getLayoutResId() {
        return R.layout.item_invite_friends;
    }
}
