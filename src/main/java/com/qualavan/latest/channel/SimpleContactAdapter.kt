/*
 * Shows each contact as a username beside an avatar that Glide loads from item.avatar and crops to
 * a circle before display.
 */
package com.qualavan.latest.channel

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.android.db.UserInfo

class SimpleContactAdapter : BaseQuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_simple_contact) {
    override fun convert(helper: BaseViewHolder, item: UserInfo) {
        helper.setText(R.id.username, item.username)
        Glide.with(context).load(item.avatar).circleCrop().into(helper.getView<ImageView>(R.id.avatar))
    }
}
