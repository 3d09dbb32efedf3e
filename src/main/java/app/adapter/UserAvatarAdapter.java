/*
 * Shows users as rows of a 36dp avatar and a username. The list is supplied later through
 * setUsers, and rows are recycled through an AvatarViewHolder kept in the view's tag.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.db.UserInfo;

import java.util.List;

import app.share.DensityUtils;
import app.share.ImageUtils;
import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class UserAvatarAdapter extends BaseAdapter {

    public Context context;
    public List<UserInfo> users;

    public UserAvatarAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the list as given and notifies so rows rebind; null gives zero rows.
     */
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
        return users == null ? null :users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarViewHolder viewHolder = null;
        if (convertView != null) {
            viewHolder = (AvatarViewHolder) convertView.getTag();
        } else {
            viewHolder = new AvatarViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_avatar_item, null);
            viewHolder.avatar = convertView.findViewById(R.id.user_avatar);
            viewHolder.name = convertView.findViewById(R.id.username);
            convertView.setTag(viewHolder);
        }
        UserInfo user = users.get(position);
        // A null entry leaves a recycled row showing its previous user.
        if (user != null) {

            // The avatar is requested at 36dp in both dimensions, converted to pixels for this
            // context.
            int size = DensityUtils.dpToPx(context, 36.0F);

            String uri = ImageUtils.buildCloudImageUrlSized(user.getAvatar(), size, size);
            viewHolder.avatar.setImageURI(uri);

            viewHolder.name.setText(user.getUsername());
        }
        return convertView;
    }

    public static class AvatarViewHolder {
        public SvgSimpleDraweeView avatar;
        public TextView name;
    }
}
