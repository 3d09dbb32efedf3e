/*
 * Lists coin transactions in a RecyclerView with pull-to-refresh. initViews attaches the adapter,
 * then observes the LiveData returned by GiftViewModel.fetchTransactions; every emission stops the
 * refresh spinner and replaces the whole list.
 */
package com.qualavan.latest.coin

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.source.GiftViewModel

class CoinDetailActivity : BaseActivity() {
    override val titleResId: Int
        get() = R.string.activity_coin_detail

    override val layoutResId: Int
        get() = R.layout.activity_coin_detail
    private val viewModel: GiftViewModel by viewModels()
    private val adapter by lazy {
        CoinDetailAdapter()
    }

    override fun initViews() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // A pull calls fetchTransactions again and drops its return value; the spinner is cleared
        // only by the observer below.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { viewModel.fetchTransactions() }

        viewModel.fetchTransactions().observe(this) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            // setNewInstance takes a MutableList, so the observed list is copied into one.
            adapter.setNewInstance(it.toMutableList())
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CoinDetailActivity::class.java))
        }
    }
}
