/*
 * Shows the gift wall for one sense together with a received-gifts summary, and opens a gift
 * dialog for that sense. initViews parses userId and senseId from the query of the launching
 * intent's URI and wires the views. subscribeUi then uses both ids to observe the ranked list and
 * the summary from an activity-scoped GiftViewModel.
 */
package com.qualavan.latest.wall

import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qualavan.android.R
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.android.db.UserInfo
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.gift.GiftDialogFragment
import com.qualavan.latest.source.GiftViewModel

/**
 * @ClassName SenseGiftWallActivity
 * @Description 心情的送礼墙
 */
class SenseGiftWallActivity : BaseActivity() {

    companion object{
        const val ARG_USER_ID = "userId"
        const val ARG_SENSE_ID = "senseId"
        const val ARG_DATA = "data"
    }

    private var userId = 0
    private var senseId:Long = 0

    private val viewModel:GiftViewModel by viewModels()
    private val adapter by lazy {
        GiftWallAdapter(true)
    }

    override val layoutResId: Int get() {
        return R.layout.activity_sense_gift_wall
    }

    override val titleResId: Int get() {
        return R.string.gift_wall
    }

    override fun initViews() {
        intent.data?.apply {
            // Missing query parameters leave the ids at 0, and a senseId of 0 closes the activity.
            userId = getQueryParameter(ARG_USER_ID)?.toInt() ?: 0
            senseId = getQueryParameter(ARG_SENSE_ID)?.toLong() ?: 0
        }
        if(senseId == 0L){
            finish()
        }
        // The local lookup can yield null, in which case the gift dialog gets a null user but
        // still receives the sense id.
        val user = UserInfo.get(userId.toLong())
        findViewById<TextView>(R.id.sendGift).setOnClickListener {
            GiftDialogFragment.newInstance(user?.toSimpleUser(), senseId = senseId).show(supportFragmentManager,null)
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].user.apply {
                UserInfoActivity.launch(this@SenseGiftWallActivity, id, username)
            }
        }
        // A refresh fetches again with the same user and sense ids parsed above.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewModel.fetchGiftWall(userId,senseId)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(R.layout.layout_default_empty)
    }

    override fun subscribeUi() {
        viewModel.fetchGiftWall(userId,senseId).observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            adapter.setNewInstance(it.toMutableList())
        }
        // The summary view becomes visible only once data arrives, and it is filled with the count
        // of gifts and the coins received.
        viewModel.fetchGiftWallInfo(userId,senseId).observe(this){
            findViewById<TextView>(R.id.giftReceived).apply {
                visibility = View.VISIBLE
                this@apply.text = getString(R.string.gift_received_sense,it.presentCount,it.presentCoins)
            }
        }
    }
}
