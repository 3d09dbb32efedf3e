/*
 * Declares a screen that takes its title and layout from the coin-message resources and binds
 * nothing in initViews, so the layout shows exactly as inflated.
 */
package com.qualavan.latest.coin

import androidx.activity.viewModels
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.source.GiftViewModel

class CoinMessageActivity : BaseActivity() {
    override val titleResId: Int
        get() = R.string.activity_coin_message

    override val layoutResId: Int
        get() = R.layout.activity_coin_message
    private val viewModel: GiftViewModel by viewModels()

    override fun initViews() {
    }

}
