/*
 * Binds each action entry of a game detail to one adapter_details_action row, putting its text in
 * the title view and its description in the description view.
 */
package com.qualavan.android.v2.module.wwj.mydoll.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.v2.module.wwj.bean.UserGameDetailBean;

import java.util.List;

public class ActionDetailAdapter extends BaseQuickAdapter<UserGameDetailBean.ActionBean, BaseViewHolder> {

    public ActionDetailAdapter(List<UserGameDetailBean.ActionBean> data) {
        super(R.layout.adapter_details_action, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserGameDetailBean.ActionBean item) {
        helper.setText(R.id.title_txt, item.getText());
        helper.setText(R.id.description_txt, item.getDescription());
    }
}
