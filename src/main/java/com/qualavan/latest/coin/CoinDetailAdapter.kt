/*
 * Binds one coin transaction per row: its title, a relative time built from createdAt, and the raw
 * amount text, coloured by its sign.
 */
package com.qualavan.latest.coin

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.Transaction
import com.qualavan.latest.util.getFriendlyTimeSpanByNow

class CoinDetailAdapter() : BaseQuickAdapter<Transaction, BaseViewHolder>(R.layout.item_coin_detail) {

    override fun convert(holder: BaseViewHolder, item: Transaction) {
        // Parsed only to pick the colour: "-5" or "0" gives white, while "12" or unparsable text
        // gives main_dark.
        val amount = item.amount.toIntOrNull()
        holder.setText(R.id.action, item.title).setText(R.id.time, item.createdAt.getFriendlyTimeSpanByNow())
                .setText(R.id.amount, item.amount).setTextColorRes(R.id.amount, if (amount != null && amount <= 0) R.color.white else R.color.main_dark)
    }
}
