/*
 * Shows time-coin ledger rows: the amount and the valid value as text, both drawn in the bold
 * rounded typeface from TextFontUtils.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.TextFontUtils;
import com.qualavan.android.v2.module.wwj.bean.UserTimeCoinBean;

import java.util.List;

/**
 * 类名：TimeCoinFlowAdapter
 * 类描述：时光币流水
 */
public class TimeCoinFlowAdapter extends BaseQuickAdapter <UserTimeCoinBean, BaseViewHolder>{

    public TimeCoinFlowAdapter( List<UserTimeCoinBean> data) {
        super(R.layout.adapter_time_coin_item, data);
    }

    /**
     * Suppresses the lint warning about building displayed text by concatenation.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder holder, UserTimeCoinBean item) {
        // Appending "" turns the value into a String, so the CharSequence overload of setText is
        // used, not the one taking a resource id.
        holder.setText(R.id.time_coin_txt, item.getAmount()+"");
        holder.setText(R.id.time_txt, item.getValid()+"");
        //设置字体
        TextView timeTxt = holder.getView(R.id.time_txt);
        // The typeface is set on every bind.
        timeTxt.setTypeface(TextFontUtils.getFontGothamRndBold());

        TextView timeCoinTxt = holder.getView(R.id.time_coin_txt);
        timeCoinTxt.setTypeface(TextFontUtils.getFontGothamRndBold());
    }
}
