/*
 * Builds a mixed recharge list from combined beans, registering a layout per item type and filling
 * each row by the view type of its holder. Every row first gets margins by position parity, then
 * its icon. Card items also get a visible description.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.PayNewSettingCombineBean;

import java.util.List;

/**
 * View types CHARGE and REPLACE_RECHARGE share one layout; LINE is a separator line and gets no
 * data.
 */
public class RechargeAdapter extends BaseMultiItemQuickAdapter<PayNewSettingCombineBean, BaseViewHolder> {


    public RechargeAdapter(List<PayNewSettingCombineBean> data) {
        super(data);
        addItemType(PayNewSettingCombineBean.CHARGE, R.layout.adapter_recharge_item);
        addItemType(PayNewSettingCombineBean.CARDS, R.layout.adapter_recharge_card_item);
        addItemType(PayNewSettingCombineBean.REPLACE_RECHARGE, R.layout.adapter_recharge_item);
        addItemType(PayNewSettingCombineBean.LINE, R.layout.adapter_line_item);

    }

    @Override
    protected void convert(BaseViewHolder helper, PayNewSettingCombineBean item) {
        // Even positions get margins 10, 0, 10, 10 and odd positions 0, 10, 10, 10, so position 4
        // takes the first set and position 5 the second. A position of -1 leaves remainder -1,
        // matches neither branch and keeps the margins unchanged.
        if (helper.getAdapterPosition() % 2 == 0) {
            ViewUtils.INSTANCE.setViewMargin(helper.itemView, true, 10, 0, 10, 10);
        } else if (helper.getAdapterPosition() % 2 == 1) {
            ViewUtils.INSTANCE.setViewMargin(helper.itemView, true, 0, 10, 10, 10);
        }


        // Switches on the holder's view type rather than reading the item, so the branch always
        // matches the layout that was inflated.
        switch (helper.getItemViewType()) {
            case PayNewSettingCombineBean.CHARGE:
                ImageLoaderUtils.displayImage(item.getChargeBean().getIcon(), (ImageView) helper.getView(R.id.recharge_iv));
                break;
            case PayNewSettingCombineBean.CARDS:
                ImageLoaderUtils.displayImage(item.getCardsBean().getIcon(), (ImageView) helper.getView(R.id.recharge_iv));
                helper.setVisible(R.id.recharge_txt, true)
                        .setText(R.id.recharge_txt, item.getCardsBean().getDesc());
                break;

            // REPLACE_RECHARGE falls through into default, which only breaks, so this behaves the
            // same as ending with a break.
            case PayNewSettingCombineBean.REPLACE_RECHARGE:
                ImageLoaderUtils.displayImage(item.getReplaceRechargeIcon(), (ImageView) helper.getView(R.id.recharge_iv));

            default:
                break;
        }
    }
}
