/*
 * Maps follow-page tab configs to fragments; itemBuild makes local tabs that have no URL.
 */
package com.qualavan.android.v2.module.follow.ui

import androidx.fragment.app.Fragment
import com.qualavan.android.activity.ChannelInfoWebFragment
import com.qualavan.android.activity.FollowFragment
import com.qualavan.android.bean.ServerConfigDto
import com.qualavan.latest.nearby.NearbyFragment

/**
 * Builds the tabs of the follow page and the fragment each tab shows: the followed feed, the
 * nearby people, and server tabs, which show their url in a web page.
 */
object FollowFragmentCreator {
    const val TYPE_ATTENTION = 11
    const val TYPE_LBS = 12

    @JvmStatic
    fun itemBuild(type: Int, title: String): ServerConfigDto.FollowTabDto {
        return ServerConfigDto.FollowTabDto(type, title, null)
    }

    @JvmStatic
    fun create(tab: ServerConfigDto.FollowTabDto): Fragment {
        // Type wins over URL, so a tab of type 11 or 12 gets its local fragment even when it has a
        // URL. Any other type with no URL falls back to FollowFragment, as do itemBuild tabs of
        // any other type.
        return when {
            tab.type == TYPE_ATTENTION -> MyAttentionFragment()
            tab.type == TYPE_LBS -> NearbyFragment.newInstance()
            tab.url != null -> ChannelInfoWebFragment.newInstance(tab.url)
            else -> FollowFragment()
        }
    }
}
