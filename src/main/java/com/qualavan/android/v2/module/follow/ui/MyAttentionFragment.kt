package com.qualavan.android.v2.module.follow.ui

import com.qualavan.android.activity.FollowFragment

/**
 * The followed feed tab of the follow page. It posts RedDotUpdateEvent to show or hide the red
 * dot on its tab.
 */
class MyAttentionFragment : FollowFragment() {

    class RedDotUpdateEvent(val isShow: Boolean)
}
