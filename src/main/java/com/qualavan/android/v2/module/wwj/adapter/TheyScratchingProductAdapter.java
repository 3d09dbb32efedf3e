/*
 * Shows user avatars from product grab records in rounded image views. The constructor passes no
 * data, so records have to be supplied later through the base adapter.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.ProductCrawedRecordBean;
import com.qualavan.android.v2.view.CommRoundAngleImageView;

public class TheyScratchingProductAdapter extends BaseQuickAdapter<ProductCrawedRecordBean.DataBean.ListsBean, BaseViewHolder> {


    public TheyScratchingProductAdapter() {
        super(R.layout.adapter_they_scratching_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, ProductCrawedRecordBean.DataBean.ListsBean item) {
        // Each record needs a user, because its avatar is read without a null check.
        ImageLoaderUtils.displayImage(item.getUser().getAvatar(),(CommRoundAngleImageView)helper.getView(R.id.img));
    }
}
