/*
 * Shows share destinations in a horizontal list, each as a label and a local drawable taken from a
 * ShareToDto. Views are inflated once and recycled through the ViewHolder stored as their tag.
 * Every bind rewrites both views, so a recycled row shows nothing of its previous item.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.bean.ShareToDto;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class ShareHorizontalListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShareToDto> mShares;

    @SuppressWarnings("deprecation")
    public ShareHorizontalListViewAdapter(Context context, List<ShareToDto> shares) {
        mContext = context;
        mShares = shares;
    }

    public int getCount() {
        // A null list gives zero rows; getView reads the list directly and depends on that.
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

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_channel_share_listview_item, null);
            holder.mIconIv = (SvgSimpleDraweeView) convertView.findViewById(R.id.contacts_avatar_iv);
            holder.mTargetTv = (TextView) convertView.findViewById(R.id.contacts_name_tv);
            convertView.setTag(holder);
        }

        // getDrawable is used as a drawable resource id, so the icon comes from app resources, not
        // from a URL.
        holder.mTargetTv.setText(mShares.get(position).getTarget());
        holder.mIconIv.setImageResource(mShares.get(position).getDrawable());

        return convertView;
    }

    public static class ViewHolder {

        SvgSimpleDraweeView mIconIv;
        TextView mTargetTv;

    }

}
