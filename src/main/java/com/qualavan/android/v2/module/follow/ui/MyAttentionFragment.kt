/*
 * Follow tab fragment that reuses FollowFragment's list and refresh but swaps in its own adapter,
 * fed from the follow data it is handed.
 */
package com.qualavan.android.v2.module.follow.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualavan.android.activity.FollowFragment
import com.qualavan.android.adapter.recyclerview.FollowListAdapter
import com.qualavan.android.bean.AbsListDto

/**
 * The followed feed tab of the follow page: the contacts and channels the user follows, from the
 * user's channel list reply. It posts RedDotUpdateEvent to show or hide the red dot on its tab.
 */
class MyAttentionFragment : FollowFragment() {
    /**
     * Lazy, because activity is only set once the fragment is attached.
     */
    private val followAdapter by lazy { FollowListAdapter(activity) }

    /**
     * The adapter goes in after super has built the view, since that is where recyclerView is set
     * up.
     */
    override fun onLoadView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        super.onLoadView(inflater, container, savedInstanceState).also { recyclerView.adapter = followAdapter }

    override fun applyFollowDto(dto: AbsListDto.FollowDto?) {
        // Unwatched announces are refreshed before the new data is set; a null dto passes null
        // lists to the adapter.
        followAdapter.refreshUnWatchedAnnounces()
        followAdapter.setAllData(dto?.subscribe_channels, dto?.contacts)
    }

    /** Nothing more to fetch: the followed list comes whole with the channel list reply. */
    override fun fetchData() {
        loading = false
        refreshLayout.isRefreshing = false
    }

    class RedDotUpdateEvent(val isShow: Boolean)
}
