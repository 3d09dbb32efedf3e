/*
 * Shows a paged list of credit entries fed by the LiveData returned from the view model's first
 * fetchCreditsDetail call. Swipe-refresh and load-more also call fetchCreditsDetail. The one
 * observer uses the refresh spinner and viewModel.page to decide whether to replace the list,
 * append a page or end paging.
 */
package com.qualavan.latest.chat

import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.source.SameViewModel

class CreditDetailActivity : BaseActivity() {
    private val viewModel: SameViewModel by viewModels()
    private val adapter = CreditDetailAdapter()
    override val layoutResId: Int get() {
        return R.layout.activity_credit_detail
    }

    override val titleResId: Int get() {
        return R.string.detail
    }

    override fun initViews() {
        adapter.loadMoreModule.isEnableLoadMore = false
        // Load-more passes false, while the refresh and first calls use the default argument.
        adapter.loadMoreModule.setOnLoadMoreListener {
            viewModel.fetchCreditsDetail(false)
        }
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter.setEmptyView(R.layout.new_empty_view)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewModel.fetchCreditsDetail()
        }
        // This first call both starts loading and returns the LiveData observed below.
        val data = viewModel.fetchCreditsDetail()
        data.observe(this) {
            // A refresh result is checked first, so it replaces the list and stops the spinner
            // instead of being treated as a next page.
            if (findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing) {
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                adapter.setNewInstance(it.toMutableList())
                return@observe

            }
            // Past page 0, an empty result ends load-more and a non-empty one is appended. On page
            // 0 the list is replaced.
            if (viewModel.page > 0) {
                if (it.isEmpty()) {
                    adapter.loadMoreModule.loadMoreEnd(true)
                } else {
                    adapter.loadMoreModule.loadMoreComplete()
                    adapter.addData(it)
                }
            } else {
                adapter.setNewInstance(it.toMutableList())

            }
        }
    }


}
