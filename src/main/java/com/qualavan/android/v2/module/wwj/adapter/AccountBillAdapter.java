/*
 * Renders each wallet flow entry as a list row showing its remark, creation time and signed
 * amount, and supports paged loading through the library's load-more module. The constructor fixes
 * the row layout, and convert fills each row.
 */
package com.qualavan.android.v2.module.wwj.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qualavan.android.R;
import com.qualavan.android.utils.TextFontUtils;
import com.qualavan.android.v2.module.wwj.bean.UserWalletFlowBean;

import java.util.List;

public class AccountBillAdapter extends BaseQuickAdapter<UserWalletFlowBean, BaseViewHolder> implements LoadMoreModule{


    public AccountBillAdapter(List<UserWalletFlowBean> data) {
        super(R.layout.account_bill_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserWalletFlowBean item) {
        helper.setText(R.id.account_bill_content, item.getRemark());
        helper.setText(R.id.account_bill_time, item.getCreated_at());

        int value = item.getAmount();
        // Zero and negative amounts print as they are, since a negative int already carries its
        // minus sign. Only positive amounts get an explicit "+", so 5 shows as "+5" and -5 as
        // "-5", each in its own colour.
        if(value <= 0){
            helper.setText(R.id.account_bill_money, value+"");
            helper.setTextColor(R.id.account_bill_money, Color.parseColor("#FF7A8D"));
        }else{
            helper.setText(R.id.account_bill_money, "+"+value);
            helper.setTextColor(R.id.account_bill_money, Color.parseColor("#53D768"));
        }

        TextView view = (TextView)helper.getView(R.id.account_bill_money);
        view.setTypeface(TextFontUtils.getFontGothamRndBold());
    }
}
