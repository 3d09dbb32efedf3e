/*
 * Displays a list of image address strings, loading each into its row's single image view. The
 * constructor passes no data, so items have to be supplied later through the base adapter.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.v2.meida.ImageLoaderUtils;

public class ShareImgProductAdapter extends BaseQuickAdapter<String,BaseViewHolder> {
    public ShareImgProductAdapter() {
        super(R.layout.adapter_share_imgs_product_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {

        ImageLoaderUtils.displayImage(item,(ImageView) helper.getView(R.id.img));
    }
}
