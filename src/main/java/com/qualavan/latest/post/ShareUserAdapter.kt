/*
 * Binds each UserInfo into an item_share_user cell for the contact row: DecoratedAvatar receives
 * the avatar together with meta.vip_crown, and the name text shows username.
 */
package com.qualavan.latest.post

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.android.db.UserInfo
import com.qualavan.android.widget.DecoratedAvatar

import adapter.QuickAdapter

/**
 * 朋友列表
 */
class ShareUserAdapter : QuickAdapter<UserInfo, BaseViewHolder>(R.layout.item_share_user) {

    override fun convert(holder: BaseViewHolder, item: UserInfo) {
        holder.getView<DecoratedAvatar>(R.id.avatar)
                .setAvatar(item.avatar, item.meta.vip_crown)
        holder.setText(R.id.name, item.username)

    }
}
