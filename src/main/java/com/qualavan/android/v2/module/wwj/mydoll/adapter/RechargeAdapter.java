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
        addItemType(0, R.layout.adapter_recharge_item);
        addItemType(1, R.layout.adapter_recharge_card_item);
        addItemType(2, R.layout.adapter_recharge_item);
        addItemType(3, R.layout.adapter_line_item);
    }

    /**
     * Margins alternate by adapter position, even positions get the left inset and odd the right,
     * so a two-column grid keeps a symmetric gutter. Item type 3 gets no binding here.
     */
    @Override
    protected void convert(BaseViewHolder holder, PayNewSettingCombineBean item) {
        // 如果需要多列item
        if (holder.getAdapterPosition() % 2 == 0) {
            ViewUtils.INSTANCE.setViewMargin(holder.itemView, true, 10, 0, 10, 10);
        } else if (holder.getAdapterPosition() % 2 == 1) {
            ViewUtils.INSTANCE.setViewMargin(holder.itemView, true, 0, 10, 10, 10);
        }

        // Types 0 and 2 share one layout but take the icon from different sources; type 1 also
        // shows the card description.
        switch (holder.getItemViewType()) {
            case 0:
                //扭蛋币或扭蛋币欧币
                ImageLoaderUtils.displayImage(item.getChargeBean().getIcon(), (ImageView) holder.getView(R.id.recharge_iv));
                break;
            case 1:
                //套餐类型数据
                ImageLoaderUtils.displayImage(item.getCardsBean().getIcon(), (ImageView) holder.getView(R.id.recharge_iv));
                holder.setVisible(R.id.recharge_txt, true)
                        .setText(R.id.recharge_txt, item.getCardsBean().getDesc());
                break;
            case 2:
                //新充值充值
                ImageLoaderUtils.displayImage(item.getReplaceRechargeIcon(), holder.getView(R.id.recharge_iv));
                break;
        }

    }
}
