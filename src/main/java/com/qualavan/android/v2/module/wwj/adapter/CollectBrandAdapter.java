/*
 * Binds followed-tag entries to a layout chosen by the caller. convert sets no views, so each row
 * shows only what that layout itself contains.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.v2.module.wwj.bean.UserFollowTagListBean;

import java.util.List;

public class CollectBrandAdapter extends BaseQuickAdapter<UserFollowTagListBean.TagsBean, BaseViewHolder> {
    public CollectBrandAdapter(int layoutResId, List<UserFollowTagListBean.TagsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserFollowTagListBean.TagsBean item) {


    }
}
