/*
 * Binds contacts to a horizontal list of share targets, each showing an avatar and a username.
 * Items flagged as "more" appear as a plain "more" entry. Views are recycled through a tagged
 * ViewHolder, and the first item gets a 40px left inset.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ContactDetailDtoNew;
import com.qualavan.android.db.UserInfo;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class SendToContactHorizontalListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactDetailDtoNew> mShares;

    /**
     * Avatar edge in dp. It is converted to pixels on each bind and requested as both the width
     * and the height of the avatar image URL.
     */
    private static final int USER_AVATAR_WIDTH = 58;

    @SuppressWarnings("deprecation")
    public SendToContactHorizontalListViewAdapter(Context context, List<ContactDetailDtoNew> shares) {
        mContext = context;
        mShares = shares;
    }

    public int getCount() {
        return (mShares == null) ? 0 : mShares.size();
    }

    public Object getItem(int position) {
        return (mShares == null) ? null : mShares.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ContactDetailDtoNew cddn = mShares.get(position);

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_listview_item, null);
            holder.mIconIv = (SvgSimpleDraweeView) convertView.findViewById(R.id.contacts_avatar_iv);
            holder.mTargetTv = (TextView) convertView.findViewById(R.id.contacts_name_tv);
            convertView.setTag(holder);
        }
        // A "more" item clears the image by passing an empty URI and shows fixed text. An ordinary
        // item with a null user sets neither view, so a recycled row keeps the previous contact's
        // name and avatar.
        if(cddn.isMore()){
            holder.mIconIv.setImageURI("");
            holder.mTargetTv.setText("more");
        }else{
            UserInfo user = cddn.getUser();
            if (user != null) {
                holder.mTargetTv.setText(user.getUsername());
                int width = DisplayUtils.dip2px(mContext, USER_AVATAR_WIDTH);
                String imageUrl = ImageUtils.formateImageUrl(user.getAvatar(), width, width);
                holder.mIconIv.setImageURI(imageUrl);

            }

        }

        // Left padding is set in both branches, so a recycled first-row view does not carry its
        // 40px into other positions. The other three sides keep the view's current values.
        if (position == 0) {
            convertView.setPadding(40, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        } else {
            convertView.setPadding(0, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
        }

        return convertView;
    }

    public static class ViewHolder {

        SvgSimpleDraweeView mIconIv;
        TextView mTargetTv;

    }

}
