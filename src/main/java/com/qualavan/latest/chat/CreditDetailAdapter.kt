/*
 * Binds each credit entry to a row showing its text and its score. Positive scores get a plus sign
 * and green, and other scores stay as they are in red. LoadMoreModule supplies the loadMoreModule
 * used for paging.
 */
package com.qualavan.latest.chat

import android.annotation.SuppressLint
import com.qualavan.android.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.latest.data.CreditDetail

class CreditDetailAdapter : BaseQuickAdapter<CreditDetail, BaseViewHolder>(R.layout.item_credit_detail),LoadMoreModule {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: CreditDetail) {
        holder.setText(R.id.text, item.text)
            .setText(R.id.score, if (item.score > 0) """+${item.score}""" else item.score.toString())
        holder.setTextColorRes(R.id.score, if (item.score > 0) R.color.green else R.color.red)
    }
}
