/*
 * Row holder for the wwj fragment's market list, built on layout item_wwj_fragment_market. It only
 * looks up four text views and binds no data itself.
 */
package com.qualavan.android.v2.module.wwj.adapter.viewholder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.adapter.sectionview.BaseViewHolder;

public class WwjFragmentShopViewHolder extends BaseViewHolder {
    private final static String TAG = "WwjFragmentShopViewHolder";

    TextView mTvType;
    TextView mTvIntro;
    TextView mTvPrice;
    TextView mTvVipPrice;

    /**
     * Each view is looked up by id in itemView once, at construction, so binding code can reuse
     * the fields.
     */
    public WwjFragmentShopViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.item_wwj_fragment_market);
        this.mTvType = itemView.findViewById(R.id.tv_fragment_market_type);
        this.mTvIntro = itemView.findViewById(R.id.tv_fragment_market_intro);
        this.mTvPrice = itemView.findViewById(R.id.tv_goods_price);
        this.mTvVipPrice = itemView.findViewById(R.id.tv_goods_vip_price);
    }

}
