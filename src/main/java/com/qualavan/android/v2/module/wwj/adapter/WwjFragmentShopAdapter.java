/*
 * A classic list adapter that reports zero items and returns a null item with id 0 for any
 * position, so a list using it shows no rows. Its getView follows the holder pattern, inflating
 * the market item layout and caching type, intro, price and VIP price text views in the view's
 * tag.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualavan.android.R;

public class WwjFragmentShopAdapter extends BaseAdapter {

    private Context mContext;

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private static class ViewHolder {
        TextView mTvType;
        TextView mTvIntro;
        TextView mTvPrice;
        TextView mTvVipPrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A new row is inflated whenever the recycled view is missing or its tag is not this
        // holder type; otherwise the cached holder is reused without new lookups.
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wwj_niudan_market, viewGroup, false);
            holder.mTvType = (TextView) convertView.findViewById(R.id.tv_fragment_market_type);
            holder.mTvIntro = (TextView) convertView.findViewById(R.id.tv_fragment_market_intro);
            holder.mTvPrice = (TextView) convertView.findViewById(R.id.tv_goods_price);
            holder.mTvVipPrice = (TextView) convertView.findViewById(R.id.tv_goods_vip_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }
}
