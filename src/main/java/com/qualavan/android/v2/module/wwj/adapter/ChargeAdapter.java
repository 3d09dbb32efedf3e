/*
 * Supplies four fixed recharge options to a classic list widget, pairing each price with a bonus
 * from two parallel arrays. getView reuses a recycled row through the holder stored in its tag,
 * then binds the price and bonus at that position.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.qualavan.android.R;

public class ChargeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Parallel to bonus, so index i of each array describes the same option; getCount uses this
     * array's length.
     */
    private int[] prices = new int[]{10, 20, 50, 100};
    private int[] bonus = new int[]{0, 30, 80, 190};

    public ChargeAdapter(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return prices.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the position itself, because the options live in the arrays rather than in a
        // data list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_charge_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.bindView(prices[position], bonus[position]);

        return convertView;
    }

     public static class ViewHolder {

        @BindView(R.id.charge_item_price)
        TextView mPriceText;
        @BindView(R.id.charge_count)
        TextView mCountText;
        @BindView(R.id.charge_title)
        TextView mTitleText;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        public void bindView(int price, int bonus) {
            // The price prints with two decimals and the count as ten times the price, so price 20
            // shows "￥20.00" and count 200. A title appears only for a positive bonus, so the
            // first option, with bonus 0, has an empty title.
            mPriceText.setText(String.format("￥%.2f", (float)price));
            mCountText.setText(String.valueOf(price * 10));
            if (bonus > 0) {
                mTitleText.setText(String.format("充%d元返%d个币", price, bonus));
            } else {
                mTitleText.setText("");
            }
        }
    }
}
