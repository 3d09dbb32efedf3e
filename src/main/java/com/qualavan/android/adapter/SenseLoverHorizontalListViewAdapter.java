/*
 * Shows a list of users as avatars only, one recycled view per user, using the same item layout as
 * the sense viewer grid. Each bind loads the user's avatar URL as stored, through the shared
 * Volley image loader from VolleyTool.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.cache.VolleyTool;
import com.qualavan.android.db.UserInfo;

import java.util.List;

import me.jessyan.art.http.imageloader.svg.SvgSimpleDraweeView;

public class SenseLoverHorizontalListViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<UserInfo> mLovers;

    public SenseLoverHorizontalListViewAdapter(Context context, List<UserInfo> lovers) {
        mContext = context;
        mLovers = lovers;
    }

    public int getCount() {
        return (mLovers == null) ? 0 : mLovers.size();
    }

    public Object getItem(int position) {
        return (mLovers == null) ? null : mLovers.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Read straight from the list, so getView relies on getCount having returned a size from a
        // non-null list.
        UserInfo user = mLovers.get(position);

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_sense_viewer_gridview_item, null);
            holder.mIconIv = (SvgSimpleDraweeView) convertView.findViewById(R.id.avatar_iv);
            convertView.setTag(holder);
        }

        // The stored avatar URL is passed without a requested size, unlike the adapters that build
        // a dp-sized URL through ImageUtils.
        holder.mIconIv.setImageURI(user.getAvatar(),VolleyTool.getInstance(mContext).getmImageLoader());

        return convertView;
    }

    public static class ViewHolder {

        SvgSimpleDraweeView mIconIv;
        TextView mTargetTv;

    }

}
