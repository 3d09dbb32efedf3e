package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.PayNewSettingCombineBean;

import java.util.List;

/**
 * 类名：RechargeAdapter
 * 类描述：充值合并item
 */
public class RechargeAdapter extends BaseMultiItemQuickAdapter<PayNewSettingCombineBean, BaseViewHolder> {

    public RechargeAdapter( List<PayNewSettingCombineBean> data) {
        super(data);
        addItemType(PayNewSettingCombineBean.CHARGE, R.layout.adapter_recharge_item);
        addItemType(PayNewSettingCombineBean.CARDS, R.layout.adapter_recharge_card_item);
        addItemType(PayNewSettingCombineBean.REPLACE_RECHARGE, R.layout.adapter_recharge_item);
        addItemType(PayNewSettingCombineBean.LINE, R.layout.adapter_line_item);
    }

    /**
     * Margins alternate by adapter position, even positions get the left inset and odd the right,
     * so a two-column grid keeps a symmetric gutter. LINE items get no binding here.
     */
    @Override
    protected void convert(BaseViewHolder holder, PayNewSettingCombineBean item) {
        // 如果需要多列item
        if (holder.getAdapterPosition() % 2 == 0) {
            ViewUtils.INSTANCE.setViewMargin(holder.itemView, true, 10, 0, 10, 10);
        } else if (holder.getAdapterPosition() % 2 == 1) {
            ViewUtils.INSTANCE.setViewMargin(holder.itemView, true, 0, 10, 10, 10);
        }

        // CHARGE and REPLACE_RECHARGE share one layout but take the icon from different sources;
        // CARDS also shows the card description.
        switch (holder.getItemViewType()) {
            case PayNewSettingCombineBean.CHARGE:
                //扭蛋币或扭蛋币欧币
                ImageLoaderUtils.displayImage(item.getChargeBean().getIcon(), (ImageView) holder.getView(R.id.recharge_iv));
                break;
            case PayNewSettingCombineBean.CARDS:
                //套餐类型数据
                ImageLoaderUtils.displayImage(item.getCardsBean().getIcon(), (ImageView) holder.getView(R.id.recharge_iv));
                holder.setVisible(R.id.recharge_txt, true)
                        .setText(R.id.recharge_txt, item.getCardsBean().getDesc());
                break;
            case PayNewSettingCombineBean.REPLACE_RECHARGE:
                //新充值充值
                ImageLoaderUtils.displayImage(item.getReplaceRechargeIcon(), holder.getView(R.id.recharge_iv));
                break;
        }

    }
}
