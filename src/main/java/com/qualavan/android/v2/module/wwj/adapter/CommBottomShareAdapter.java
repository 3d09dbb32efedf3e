/*
 * Renders share options as rows with a fixed layout: a title and an image. The image is loaded
 * from the option's image value through the app's image loader into the row's image view, and a
 * new row is filled for each option in the list.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.v2.meida.ImageLoaderUtils;
import com.qualavan.android.v2.module.wwj.bean.OptionsBean;

import java.util.List;

public class CommBottomShareAdapter extends BaseQuickAdapter<OptionsBean, BaseViewHolder> {

    public CommBottomShareAdapter(List<OptionsBean> data) {
        super(R.layout.adapter_question_bottom_share, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OptionsBean item) {
        helper.setText(R.id.question_bottom_share_txt, item.getTitle());
        ImageLoaderUtils.displayImage(item.getImage(), (ImageView) helper.getView(R.id.question_bottom_share_iv));
    }
}
