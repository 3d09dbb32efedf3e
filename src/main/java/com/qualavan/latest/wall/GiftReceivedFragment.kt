/*
 * Shows received gifts in a three-column grid and fills it from the activity-scoped GiftViewModel.
 * The first fetch, pull-to-refresh and load-more all request gifts for the same userId from the
 * arguments. A single LiveData observer uses the refresh spinner and the view model's page to
 * decide whether each result replaces the list or is appended.
 */
package com.qualavan.latest.wall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager

import com.qualavan.android.R
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.source.GiftViewModel

import kotlinx.android.synthetic.main.fragment_gift_received.*

class GiftReceivedFragment : BaseFragment() {

    private val viewModel: GiftViewModel by activityViewModels()
    private val adapter: GiftReceivedAdapter by lazy { GiftReceivedAdapter() }
    private var userId = 0

    companion object {
        const val USER_ID_DISABLED = -1
        const val ARG_USER_ID = "userId"

        fun newInstance(userId: Int = 0) = GiftReceivedFragment().apply {
            arguments = Bundle().apply {
                putInt(ARG_USER_ID, userId)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gift_received, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            userId = getInt(ARG_USER_ID)
        }
        // Load-more starts switched off, so the listener set below does not fire until something
        // enables it.
        adapter.loadMoreModule.isEnableLoadMore = false
        adapter.loadMoreModule.setOnLoadMoreListener { viewModel.fetchGiftReceived(userId = userId, refresh = false) }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].user.apply {
                UserInfoActivity.launch(context, id.toLong(), username)
            }
        }
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.view_nocontent)
        swipeRefresh.setOnRefreshListener { viewModel.fetchGiftReceived(userId = userId) }
        // The refresh and load-more listeners ignore what fetchGiftReceived returns, so their
        // results reach the grid only through this observer.
        viewModel.fetchGiftReceived(userId = userId).observe(viewLifecycleOwner) {
            // An active spinner means the data answers a pull-to-refresh, so the spinner is
            // stopped and the data replaces the list outright.
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
                adapter.setNewInstance(it.toMutableList())
            } else {
                // With page above zero the data is a further page: an empty one calls
                // loadMoreEnd(true), which ends paging and hides the footer, and a non-empty one
                // is appended. Page 0 replaces the list.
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
}
