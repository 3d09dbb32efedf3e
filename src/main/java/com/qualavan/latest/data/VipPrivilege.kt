/*
 * Describes VIP privileges as entries and builds a fixed list of ten. Each entry pairs a name with
 * an action label, a link and a drawable resource id; the last three entries leave action and link
 * empty.
 */
package com.qualavan.latest.data

import com.qualavan.android.R

/**
 * icon holds an R.drawable resource id, resolved through the app's resources.
 */
data class VipPrivilege(val name: String, val action: String, val link:String, val icon: Int){
    companion object {
        /**
         * Builds a new ArrayList on each call, so a caller can change its copy without affecting
         * later calls; order is as listed.
         */
        fun getAllPrivileges(): ArrayList<VipPrivilege> {
            return arrayListOf(
                VipPrivilege("头像挂件", "编辑", "https://web.example/v3/shop/vip-avatar.html?t=1621413090644", R.drawable.ic_avatar_address),
                VipPrivilege("私密频道", "查看", "https://blog.example/?page_id=257", R.drawable.ic_privacy_space),
                VipPrivilege("频道改名", "查看", "https://blog.example/?page_id=232", R.drawable.ic_change_name),
                VipPrivilege("帖子编辑", "查看", "https://blog.example/?page_id=214", R.drawable.ic_post_edit),
                VipPrivilege("小尾巴", "编辑", "https://web.example/v3/shop/product-tail.html?isVip=true&v=4", R.drawable.ic_same_tail),
                VipPrivilege("无痕浏览", "编辑", "https://web.example/setting/feature.html", R.drawable.ic_track_less),
                VipPrivilege("频道顶帖", "查看", "https://blog.example/?page_id=204", R.drawable.ic_top_post),
                VipPrivilege("黑名单人数↑\n（500）", "", "", R.drawable.ic_black_list),
                VipPrivilege("关注人数↑\n（500）", "", "", R.drawable.ic_follow),
                VipPrivilege("无广告", "", "", R.drawable.ic_ad_free),
            )
        }
    }
}
