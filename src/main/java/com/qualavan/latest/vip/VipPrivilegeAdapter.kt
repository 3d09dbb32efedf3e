/*
 * Binds each VipPrivilege to an item_vip_privilege cell through BaseQuickAdapter, which is given a
 * null initial list.
 */
package com.qualavan.latest.vip

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qualavan.android.R
import com.qualavan.latest.data.VipPrivilege

/**
 * One cell per VIP privilege: icon, name and, where the privilege has one, its action label.
 */
class VipPrivilegeAdapter :
    BaseQuickAdapter<VipPrivilege, BaseViewHolder>(R.layout.item_vip_privilege, null) {
    override fun convert(holder: BaseViewHolder, item: VipPrivilege) {
        // Text and visibility are both set on every bind, because a recycled cell otherwise keeps
        // the action label, shown or hidden, of the privilege it showed before.
        holder.setImageResource(R.id.icon, item.icon)
            .setText(R.id.name, item.name)
            .setText(R.id.action, item.action)
            .setGone(R.id.action, item.action.isEmpty())
    }
}
