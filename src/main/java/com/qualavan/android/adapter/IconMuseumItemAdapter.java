/*
 * Supplies the icon cells for one museum row's grid. Each cell loads its channel icon into a
 * Volley NetworkImageView, using a URL that asks for a square of ICON_WIDTH dp converted to
 * pixels. The item list is held by reference and can be replaced with setData.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.qualavan.android.R;
import com.qualavan.android.bean.IconMuseumChannelDto;
import com.qualavan.android.cache.VolleyTool;
import app.display.DisplayUtils;
import app.share.ImageUtils;

import java.util.List;

public class IconMuseumItemAdapter extends BaseAdapter {
    /**
     * Icon edge in dp; dip2px turns it into the pixel width and height passed to
     * ImageUtils.formateImageUrl.
     */
    public static final int ICON_WIDTH = 30;
    private Context mContext;
    private List<IconMuseumChannelDto> mItems;

    public IconMuseumItemAdapter(Context context, List<IconMuseumChannelDto> items) {
        mContext = context;
        mItems = items;
    }

    public void setData(List<IconMuseumChannelDto> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // IconMuseumAdapter casts this result to IconMuseumChannelDto when a cell is tapped.
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Recycled cells reuse their tagged holder; new cells are inflated without a parent and
        // then tagged.
        if (convertView != null) {
            viewHolder = (ViewHolder)convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.layout_icon_museum_sub_item, null);
            viewHolder.mIconNiv = (NetworkImageView)convertView.findViewById(R.id.icon_channel_niv);
            convertView.setTag(viewHolder);
        }

        IconMuseumChannelDto data = mItems.get(position);
        // A null channel entry skips the image request, so the recycled image view keeps its
        // previous request.
        if (data != null) {
            int iconWidth = DisplayUtils.dip2px(mContext, ICON_WIDTH);
            String iconUrl = ImageUtils.formateImageUrl(data.getIcon(), iconWidth, iconWidth);
            viewHolder.mIconNiv.setImageUrl(iconUrl, VolleyTool.getInstance(mContext).getmImageLoader());
        }
        return convertView;
    }

    private static class ViewHolder {
        NetworkImageView mIconNiv;
    }
}
