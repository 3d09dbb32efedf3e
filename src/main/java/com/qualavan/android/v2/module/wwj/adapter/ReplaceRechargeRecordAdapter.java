/*
 * Lists replace-recharge records page by page through the load-more module. Each row shows the
 * creation time, nickname, amount and an avatar loaded through the app's image loader, all filled
 * from one record bean.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.ReplaceRechargeListBean;

import java.util.List;

public class ReplaceRechargeRecordAdapter extends BaseQuickAdapter<ReplaceRechargeListBean, BaseViewHolder> implements LoadMoreModule {
    private final Context context;

    public ReplaceRechargeRecordAdapter(List<ReplaceRechargeListBean> data, Context context) {
        super(R.layout.adapter_replace_recharge_record_item, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplaceRechargeListBean item) {
        helper.setText(R.id.replace_recharge_time, item.getCreated_at());
        helper.setText(R.id.replace_recharge_nickname, item.getNickname());
        // Casting to int drops any fractional part toward zero, so 12.9 shows as "12" and -1.5 as
        // "-1".
        helper.setText(R.id.replace_recharge_value, (int)item.getWawa_amount()+"");
        ImageLoaderUtils.displayImage(item.getAvatar(), (ImageView) helper.getView(R.id.replace_recharge_avatar));
    }
}
