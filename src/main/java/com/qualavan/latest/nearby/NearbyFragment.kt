/*
 * Shows users near the last reported location, using SameViewModel for both the list and the
 * find-friend config. The list reloads on pull-to-refresh, on refreshData, and on
 * AccountManager.GeoUpdateEvent from EventBus, which is subscribed only between onStart and
 * onStop. Each request path first checks the coordinates from AccountManager.getLastLocation(),
 * where 0f counts as not located. Scrolling the NestedScrollView to its bottom starts the next
 * page. The fetchNearbys observer then either replaces or appends adapter data, depending on the
 * refresh spinner and viewModel.page.
 */
package com.qualavan.latest.nearby

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.blankj.utilcode.util.ToastUtils
import com.qualavan.android.R
import com.qualavan.android.activity.BaseFragment.OnSelectionListener
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.util.isTrue

import app.share.AccountManager

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NearbyFragment : BaseFragment(), OnSelectionListener {
    /**
     * Scoped to this fragment, so the LiveData observed below lives with the fragment's view
     * model.
     */
    private val viewModel:SameViewModel by viewModels()
    private val adapter = NearbyAdapter()

    /**
     * Element 0 of the last location is read as latitude and element 1 as longitude.
     */
    private fun getLat(): Float = AccountManager.getLastLocation()[0]

    private fun getLng(): Float = AccountManager.getLastLocation()[1]

    companion object {
        /**
         * The arguments bundle is empty, so every instance starts alike.
         */
        @JvmStatic
        fun newInstance(): NearbyFragment {
            val args = Bundle()
            val fragment = NearbyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_nearby, container, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGeoUpdate(event: AccountManager.GeoUpdateEvent) {
        // A location update only refreshes the list once a coordinate is not zero.
        if (getLat() != 0f || getLng() != 0f) {
            refreshData()
        }
    }

    /**
     * The isRegistered guard keeps repeated onStart calls from registering twice, and onStop
     * mirrors it, so location events arrive only while the fragment is started.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Runs only if the swipe layout exists and the fragment is visible. When hidden it returns
     * without fetching, so the spinner is not reset.
     */
    private fun onRefresh() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.let {
            if (!isVisible) {
                return@let
            }
            // Both coordinates must be non-zero here, which is stricter than the either-non-zero
            // check in onGeoUpdate. Without a location, a toast is shown and the spinner is
            // stopped so it does not spin forever.
            if (getLat() != 0f && getLng() != 0f) {
                viewModel.fetchNearbys(getLat(), getLng())
                viewModel.fetchFindFriendConfig(getLat(), getLng())
            } else {
                ToastUtils.showShort(R.string.nearby_des)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Automatic load-more is off; the scroll listener below starts paging through
        // loadMoreToLoading.
        adapter.loadMoreModule.isEnableLoadMore = false
        adapter.loadMoreModule.setOnLoadMoreListener {
            if (getLat() != 0f && getLng() != 0f) {
                // This next-page request passes false, which sets it apart from the refresh calls
                // that omit the flag.
                viewModel.fetchNearbys(getLat(), getLng(), false)
            } else {
                ToastUtils.showShort(R.string.nearby_des)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }
        // Position indexes adapter.data directly, so it relies on the list and the adapter data
        // staying in step.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data[position].apply {
                UserInfoActivity.launch(context, user.id, user.username)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // The empty view is set after the adapter is attached, so an empty result shows the nearby
        // placeholder layout.
        adapter.setEmptyView(R.layout.layout_nearby_empty)
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            onRefresh()
        }

        // The config's gender value indexes the friend_gender string array to label the filter.
        // When the config is enabled, the list loads only if either coordinate is positive. When
        // it is disabled, the spinner is cleared and no list fetch is made.
        viewModel.fetchFindFriendConfig(getLat(), getLng()).observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.gender).text = resources.getStringArray(R.array.friend_gender)[it!!.config.gender]

            if (it.enabled.isTrue()) {
                if (getLat() > 0 || getLng() > 0) {
                    viewModel.fetchNearbys(getLat(), getLng())
                }
            } else requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
        }

        // A result is handled in one of three ways. An active refresh replaces the list. A later
        // page (page > 1, the counter having passed the page it posts) appends, and an empty later
        // page marks the end of loading. Anything else replaces the list.
        viewModel.fetchNearbys(getLat(), getLng()).observe(viewLifecycleOwner) {
            // The spinner state is read before it is cleared, because it is what marks this result
            // as a refresh.
            if (requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing){
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
                adapter.setNewInstance(it.toMutableList())
            } else if (viewModel.page > 1) {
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

        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v:NestedScrollView, scrollX:Int, scrollY:Int, oldScrollX:Int, oldScrollY:Int) {
                // The bottom is reached when scrollY equals content height minus viewport height.
                // For example, a 3000 px child in a 1200 px view triggers at scrollY 1800.
                if (scrollY == v.getChildAt(0).measuredHeight - v.measuredHeight) {
                    adapter.loadMoreModule.loadMoreToLoading()
                }
            }
        })
        // Tapping the gender label opens the nearby settings screen.
        requireView().findViewById<TextView>(R.id.gender).setOnClickListener {
            startActivity(Intent(context, NearbySettingsActivity::class.java))
        }
        //如果没有上报定位，去上报定位
        if (getLat() == 0f && getLng() == 0f) {
            // Reporting a location later posts a GeoUpdateEvent, which onGeoUpdate turns into a
            // refresh.
            AccountManager.getInstance().updateGeoInfo(activity, true);
        }
    }

    override fun onSelected(selected: Boolean) {
    }

    override fun unSelected() {
    }

    /**
     * Shows the spinner and scrolls to the top before fetching, so the observer sees isRefreshing
     * and replaces the list rather than appending.
     */
    override fun refreshData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.let {
            it.isRefreshing = true
        }
        requireView().findViewById<NestedScrollView>(R.id.scrollView)?.let {
            it.scrollTo(0, 0)
        }
        onRefresh()
    }
}
