/*
 * Returns the inflated page without attaching it to the container, which the fragment host adds;
 * BaseFragment injects it on attach, and its tab hooks stay empty.
 */
package com.qualavan.latest.leader

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment

/**
 * Second tab of the leader page: how leader coins are earned. The page is static, all of it in
 * its layout.
 */
class LeaderCoinFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_leader_coin, container, false)
    }
}
