/*
 * Binds one gift per row: the user's name, a label fixed by isSend, a formatted line from the gift
 * name and sum, a relative time, and the icon loaded by Glide. LoadMoreModule enables the
 * library's load-more feature for this list.
 */
package com.qualavan.latest.coin

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.GiftReceived
import com.qualavan.latest.util.getFriendlyTimeSpanByNow
import com.chad.library.adapter.base.module.LoadMoreModule

class GiftDetailAdapter(private val isSend: Boolean) : BaseQuickAdapter<GiftReceived, BaseViewHolder>(R.layout.item_gift), LoadMoreModule {

    /**
     * Resolved once, since isSend cannot change after construction, and passed to setText as a
     * string resource id.
     */
    private val isSendText = if (isSend) R.string.hint_send_gift else R.string.hint_receive_gift

    override fun convert(holder: BaseViewHolder, item: GiftReceived) {
        holder.setText(R.id.name, item.user.username).setText(R.id.provider, isSendText)
                ?.setText(R.id.info,
                        context.getString(R.string.msg_gift_provider_gift_gold, item.name, item.sum))?.setText(R.id.time, item.createdAt.getFriendlyTimeSpanByNow())
        Glide.with(context)
                .load(item.iconUrl)
                .into(holder.getView<ImageView>(R.id.icon))
    }
}
