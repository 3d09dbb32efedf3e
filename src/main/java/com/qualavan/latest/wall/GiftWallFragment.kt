/*
 * Shows a user's gift wall as a refreshable list. The user id comes from the fragment arguments,
 * and the data comes from a GiftViewModel shared with the host activity. The LiveData returned by
 * the first fetch feeds the adapter, and swipe-to-refresh asks the view model to fetch again with
 * the same id.
 */
package com.qualavan.latest.wall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.qualavan.android.R
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.source.GiftViewModel
import kotlinx.android.synthetic.main.fragment_recycler_view.*

/**
 * @ClassName GiftWallFragment
 * @Description 送礼墙
 */
class GiftWallFragment : BaseFragment() {
    companion object{

        const val ARG_USER_ID = "userId"
        const val USER_ID_DISABLED = -1

        /**
         * The default of 0 is also the value userId keeps when no arguments are set.
         */
        fun newInstance(userId:Int = 0):GiftWallFragment{
            return GiftWallFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_USER_ID,userId)
                }
            }
        }
    }

    private var userId = 0

    private val viewModel:GiftViewModel by activityViewModels()
    private val adapter by lazy {
        GiftWallAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.apply {
            // This is read before the listeners and the fetch below, since both pass userId.
            userId = getInt(ARG_USER_ID)
        }

        // Tapping a row opens the profile of that entry's sender, looked up by adapter position.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].user.apply {
                UserInfoActivity.launch(context, id, username)
            }
        }
        swipeRefresh.setOnRefreshListener { viewModel.fetchGiftWall(userId) }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        adapter.setEmptyView(R.layout.layout_default_empty)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack observers. Each update stops the refresh spinner and
        // replaces the list with a fresh copy.
        viewModel.fetchGiftWall(userId).observe(viewLifecycleOwner){
            swipeRefresh.isRefreshing = false
            adapter.setNewInstance(it.toMutableList())
        }
    }

}
