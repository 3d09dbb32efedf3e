/*
 * Shows a paged list of gift records for one user, sent or received depending on a flag read from
 * the fragment arguments. newInstance writes the arguments, and onViewCreated reads them before
 * the adapter is first touched, so the adapter gets the same flag. Every fetch goes through
 * GiftViewModel, and a single observer decides whether each delivered page replaces the list or
 * extends it.
 */
package com.qualavan.latest.coin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualavan.android.R
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.source.GiftViewModel
import kotlinx.android.synthetic.main.fragment_gift_detail.*

class GiftDetailFragment : BaseFragment() {

    private val viewModel: GiftViewModel by viewModels()

    private var isSend: Boolean = false
    private var userId: Int = 0

    // Built lazily on first access, which happens in onViewCreated only after isSend is read from
    // the arguments; touching it earlier would fix the adapter to the default false.
    private val adapter: GiftDetailAdapter by lazy { GiftDetailAdapter(isSend) }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_gift_detail, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no arguments, both fields keep their defaults, false and 0.
        arguments?.let {
            isSend = it.getBoolean(ARG_IS_SEND)
            userId = it.getInt(ARG_USER_ID)
        }

        // Load more starts disabled here; the observer then re-enables it per page through loadMoreComplete() and
        // loadMoreEnd().
        adapter.loadMoreModule.isEnableLoadMore = false
        adapter.loadMoreModule.setOnLoadMoreListener {
            // Passes false as the third argument, unlike the refresh and initial calls, which
            // leave it at its default.
            viewModel.fetchGiftReceived(isSend, userId, false)
        }
        adapter.setOnItemClickListener { _, _, position ->
            val gift = adapter.data[position]
            val user = gift.user
            // Opens the profile of the tapped gift's user, widening the Int id to Long.
            UserInfoActivity.launch(context, user.id.toLong(), user.username)
        }

        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        swipeRefresh.setOnRefreshListener {
            viewModel.fetchGiftReceived(isSend, userId)
        }

        val paginationList = viewModel.fetchGiftReceived(isSend, userId)
        // Branch order matters: a refresh in progress always replaces the list and stops the
        // spinner, even when page is above 0. Otherwise page 0 replaces the list and later pages
        // are appended, and an empty later page ends load more.
        paginationList.observe(viewLifecycleOwner) {
            if (swipeRefresh.isRefreshing) {
                swipeRefresh.isRefreshing = false
                adapter.setNewInstance(it.toMutableList())
            } else if (viewModel.page > 0) {
                if (it.isEmpty()) {
                    adapter.loadMoreModule.loadMoreEnd(true)
                } else {
                    adapter.addData(it)
                    adapter.loadMoreModule.loadMoreComplete()
                }
            } else {
                adapter.setNewInstance(it.toMutableList())
            }
        }

    }


    companion object {

        const val ARG_IS_SEND: String = "is_send"
        const val ARG_USER_ID: String = "userId"
        const val USER_ID_DISABLED: Int = -1

        fun newInstance(isSend: Boolean, userId: Int = 0): GiftDetailFragment =
            GiftDetailFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_IS_SEND, isSend)
                    putInt(ARG_USER_ID, userId)
                }
            }

    }

}
