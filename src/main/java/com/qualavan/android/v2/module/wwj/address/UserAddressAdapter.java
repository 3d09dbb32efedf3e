/*
 * BaseQuickAdapter for the user's saved addresses, one adapter_user_address row per
 * UserAddressBean. convert writes the recipient name, phone and address, and shows the bottom_view
 * divider on every row but the last.
 */
package com.qualavan.android.v2.module.wwj.address;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.v2.module.wwj.bean.UserAddressBean;

import java.util.List;

public class UserAddressAdapter extends BaseQuickAdapter<UserAddressBean, BaseViewHolder> {

    public UserAddressAdapter(List<UserAddressBean> arrayList) {
        super(R.layout.adapter_user_address, arrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserAddressBean item) {
        helper.setText(R.id.user_nickname, item.getRecipent_name());
        helper.setText(R.id.user_phone, item.getRecipent_mobile());
        // Pipe separators in the stored address become spaces, so "a|b|c" shows as "a b c".
        helper.setText(R.id.user_address, item.getRecipent_address().replace("|", " "));
        // Compares the adapter position with the last index of getData(), so only the final row
        // loses its divider.
        if (helper.getAdapterPosition() == getData().size() - 1) {
            helper.getView(R.id.bottom_view).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.bottom_view).setVisibility(View.VISIBLE);
        }

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClickListener(UserAddressBean bean, View view);
    }


}
