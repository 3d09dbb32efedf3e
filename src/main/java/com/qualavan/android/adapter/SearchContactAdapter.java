/*
 * Lists chat contacts for a search, showing each contact's user name and a decorated avatar;
 * setData swaps the list and triggers a redraw.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.db.ChatContact;
import com.qualavan.android.db.UserInfo;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.widget.DecoratedAvatar;

import java.util.List;

public class SearchContactAdapter extends BaseAdapter {

    public static final int AVATAR_IMAGE_WIDTH = 33;

    private List<ChatContact> mContacts;

    private final Context mContext;


    public SearchContactAdapter(Context context, List<ChatContact> contacts) {
        mContext = context;
        mContacts = contacts;
    }

    public void setData(List<ChatContact> data) {
        mContacts = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mContacts == null ? 0 : mContacts.size();
    }

    @Override
    public ChatContact getItem(int position) {
        // Returns null only for a null list. Out-of-range positions still throw from List.get.
        return mContacts == null ? null : mContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_listview_item, null);
            holder.mAvatar = convertView.findViewById(R.id.contactAvatar);
            holder.mUserNameTv = convertView.findViewById(R.id.contact_name);
            holder.mTimeTv = convertView.findViewById(R.id.time);
            // The shared contact row layout includes a time field that search results hide; it
            // stays hidden on reuse since only new rows reach this line.
            holder.mTimeTv.setVisibility(View.GONE);
            convertView.setTag(holder);
        }
        // Reads the list directly and dereferences the contact's user without a null check, so
        // every entry needs a user.
        final UserInfo user = mContacts.get(position).user;
        holder.mUserNameTv.setText(user.getUsername());
        ViewUtils.INSTANCE.configUserAvatar(user.getAvatar(),user.getVipCrown(), holder.mAvatar, AVATAR_IMAGE_WIDTH,false);
        return convertView;
    }

    private static class ViewHolder {
        private DecoratedAvatar mAvatar;
        private TextView mUserNameTv;
        private TextView mTimeTv;
    }
}
