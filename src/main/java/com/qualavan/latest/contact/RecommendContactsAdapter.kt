/*
 * Binds each recommended User to a row: nickname with leader level, signature, avatar with crown,
 * a verification badge and an add button. The button state comes from ChatContact.exists on every
 * bind, so it follows the local contact table at that moment.
 */
package com.qualavan.latest.contact

import android.widget.TextView
import app.share.ImageToolsHelper
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.android.db.ChatContact
import com.qualavan.android.widget.DecoratedAvatar
import com.qualavan.latest.data.User
import com.qualavan.latest.util.SameUtils
import com.chad.library.adapter.base.BaseQuickAdapter

class RecommendContactsAdapter :
    BaseQuickAdapter<User, BaseViewHolder>(R.layout.item_recommend_user) {
    override fun convert(holder: BaseViewHolder, item: User) {
        //昵称 换行 签名
        holder.setText(R.id.nickName, item.username)
            .setText(R.id.signature, item.likeTxt)
        SameUtils.addLeaderLevel(item, holder.getView(R.id.nickName) as TextView)


        holder.getView<DecoratedAvatar>(R.id.avatar)
            .setAvatar(item.avatar, item.meta.vip_crown)

        val meta = item.meta
        // The badge is hidden for a null or empty list, and only the first identity is shown when
        // there are several.
        holder.setGone(R.id.verifyTxt, meta.verified_identities.isNullOrEmpty())
        if (!meta.verified_identities.isNullOrEmpty()) {
            ImageToolsHelper.showVerifiedIdentity(
                meta.verified_identities.get(0),
                (holder.getView(R.id.verifyTxt) as TextView)
            )
        }

        // Selected state, text and color are set on both branches because rows are recycled and
        // would otherwise keep another user's state.
        val isInContact = ChatContact.exists(item.id)

        //设置加好友
        (holder.getView(R.id.addContact) as TextView).also {
            it.isSelected = isInContact
            it.setText(
                if (isInContact) {
                    R.string.added
                } else {
                    R.string.add
                }
            )
            it.setTextColor(context.getColor(if (isInContact) R.color.green else R.color.red))
        }
    }
}
