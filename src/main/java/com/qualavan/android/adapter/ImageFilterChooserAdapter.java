/*
 * Feeds a list of filter icons from two parallel arrays of drawable ids, and draws the highlighted
 * variant for the one chosen position. The caller picks that position with setCurrentItem, which
 * stores the index and asks the list to rebind, so getView swaps the icon on the next draw.
 */
package com.qualavan.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.qualavan.android.R;

public class ImageFilterChooserAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Drawable ids for the normal state; their length sets the item count. mHighlightIcons is read
     * at the same index, so it must be at least as long.
     */
    private int[] mIcons;
    private int[] mHighlightIcons;
    /**
     * Index of the chosen item. It starts at 0, so the first icon is highlighted until
     * setCurrentItem is called, and no range check is made.
     */
    private int mCurChoosePos = 0;

    public ImageFilterChooserAdapter(Context context, int[] icons, int[] highlightIcons) {
        mContext = context;
        mIcons = icons;
        mHighlightIcons = highlightIcons;
        mInflater = LayoutInflater.from(context);
    }

    public void setCurrentItem(int pos) {
        mCurChoosePos = pos;
        this.notifyDataSetChanged();
    }

    public int getCurrentItem() {
        return mCurChoosePos;
    }

    @Override
    public int getCount() {
        return mIcons == null ? 0 : mIcons.length;
    }

    @Override
    public Object getItem(int position) {
        return mIcons == null ? null : mIcons[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.layout_image_filter_chooser_item, null);
            holder.mFilterIv = (ImageView) convertView.findViewById(R.id.image_filter_item_iv);
            holder.mDivideIv = (ImageView) convertView.findViewById(R.id.image_filter_divide_iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the image on every bind because convertView may be a recycled row
        // still showing another position's icon.
        if (mCurChoosePos == position) {
            holder.mFilterIv.setImageResource(mHighlightIcons[position]);
        } else {
            holder.mFilterIv.setImageResource(mIcons[position]);
        }

        // Only the first item shows its divider. GONE rather than INVISIBLE means later items
        // reserve no space for it.
        if (position == 0) {
            holder.mDivideIv.setVisibility(View.VISIBLE);
        } else {
            holder.mDivideIv.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView mFilterIv;
        ImageView mDivideIv;
    }
}
