/*
 * Shows a channel's ranking page: a top list, a ranked list with a countdown to its end, and up to
 * three award lists. The URL comes from the fragment arguments set by newInstance, and the view
 * model fetches the data on first view creation and on swipe-to-refresh. Each result goes through
 * popupUi, which fills whichever sections are present. A painter recolors the countdown while the
 * view exists, starting in onViewCreated and stopping in onDestroyView.
 */
package com.qualavan.latest.channel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import cn.iwgang.countdownview.CountdownView
import cn.iwgang.countdownview.DynamicConfig
import com.blankj.utilcode.util.TimeUtils
import com.qualavan.android.R
import com.qualavan.android.activity.UserInfoActivity
import com.qualavan.android.widget.channel.SkinChannelTextView
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.data.ChannelRankInfo
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.widget.GraffitiPainter
import com.qualavan.latest.widget.SkinListener

class ChannelRankFragment: BaseFragment() {

    companion object {
        const val ARG_URL = "url"

        /**
         * Create the fragment only through this method, because onViewCreated requires the URL
         * argument and fails with a null-pointer error when it is absent.
         */
        fun newInstance(url: String): ChannelRankFragment {
            val bundle = Bundle()
            bundle.putString(ChannelRankFragment.ARG_URL, url)
            val giftWeekFragment = ChannelRankFragment()
            giftWeekFragment.arguments = bundle
            return giftWeekFragment
        }
    }

    private val viewModel: SameViewModel by viewModels()

    /**
     * Each section has its own adapter, created lazily on first use and reused across refreshes.
     */
    private val rankTopAdapter by lazy { GiftTopRankAdapter() }
    private val rankAllAdapter by lazy { GiftRankAdapter() }
    private val award1Adapter by lazy { GiftAwardAdapter() }
    private val award2Adapter by lazy { GiftAwardAdapter() }
    private val award3Adapter by lazy { GiftAwardAdapter() }

    private val painter = GraffitiPainter()

    /**
     * A section is filled only when its data is present; a null section keeps whatever visibility
     * the layout already gives it. Each list is copied with toMutableList before it goes into its
     * adapter, and the adapter is attached to its RecyclerView again on every call.
     */
    private fun popupUi(info: ChannelRankInfo) {
        info.topRank?.run {
            requireView().findViewById<LinearLayout>(R.id.topLayout).visibility = View.VISIBLE
            requireView().findViewById<SkinChannelTextView>(R.id.topTitle).text = title
            val rv = requireView().findViewById<RecyclerView>(R.id.topList)
            rankTopAdapter.apply {
                setNewInstance(list.toMutableList())
                rv.adapter = this
            }
        }

        info.top30Rank?.run {
            val countDownView = requireView().findViewById<CountdownView>(R.id.countDown)
            // endTimeAt is multiplied by 1000 to get milliseconds, and the countdown runs for the
            // span from now until then. For example, an end 120 seconds away starts the countdown
            // at 120000 ms.
            countDownView.start(TimeUtils.getTimeSpanByNow(endTimeAt * 1000, 1))
            requireView().findViewById<LinearLayout>(R.id.rankLayout).visibility = View.VISIBLE
            requireView().findViewById<SkinChannelTextView>(R.id.rankTitle).text = title
            val rv = requireView().findViewById<RecyclerView>(R.id.rankList)
            rankAllAdapter.apply {
                setNewInstance(list.toMutableList())
                rv.adapter = this
            }
        }

        // Only ranks 1, 2 and 3 map to layout slots, and any other rank is ignored. If two entries
        // share a rank, the later one overwrites the earlier one in the same slot.
        info.awardList.forEach {
            when (it.rank) {
                1 -> {
                    requireView().findViewById<SkinChannelTextView>(R.id.awardTitle1).text =
                        it.title
                    val rv = requireView().findViewById<RecyclerView>(R.id.awardList1)
                    award1Adapter.apply {
                        setNewInstance(it.list.toMutableList())
                        rv.adapter = this
                    }
                }
                2 -> {
                    requireView().findViewById<SkinChannelTextView>(R.id.awardTitle2).text =
                        it.title
                    val rv = requireView().findViewById<RecyclerView>(R.id.awardList2)
                    award2Adapter.apply {
                        setNewInstance(it.list.toMutableList())
                        rv.adapter = this
                    }
                }
                3 -> {
                    requireView().findViewById<SkinChannelTextView>(R.id.awardTitle3).text =
                        it.title
                    val rv = requireView().findViewById<RecyclerView>(R.id.awardList3)
                    award3Adapter.apply {
                        setNewInstance(it.list.toMutableList())
                        rv.adapter = this
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_channel_rank, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the painter that onViewCreated started, so skin color updates no longer reach this
        // view's countdown.
        painter.stop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val url = arguments?.getString(ChannelRankFragment.ARG_URL)!!

        // The LiveData returned on refresh is not observed here, so only the observer registered
        // below stops the spinner.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener {
            viewModel.fetchGiftWeekWall(url)
        }

        // The tapped position indexes into the adapter's current data to find which user's profile
        // to open.
        rankTopAdapter.setOnItemClickListener { _, _, position ->
            val user = rankTopAdapter.data[position].user
            UserInfoActivity.launch(
                context,
                user.id,
                user.username
            )
        }

        rankAllAdapter.setOnItemClickListener { _, _, position ->
            val user = rankAllAdapter.data[position].user
            UserInfoActivity.launch(
                context,
                user.id,
                user.username
            )
        }

        // Observing with viewLifecycleOwner ends the updates when the view is destroyed, so
        // requireView inside the callback always has a view.
        viewModel.fetchGiftWeekWall(url).observe(viewLifecycleOwner) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setRefreshing(false)

            popupUi(it)
        }

        val countDown = view.findViewById<CountdownView>(R.id.countDown)

        // Tint the countdown with the first color of the current skin
        painter.register(intArrayOf(5, 6), object: SkinListener {
            override fun onColorUpdate(colors: IntArray) {
                // Only the first of the delivered colors is used, for the text, the suffix and the
                // border alike.
                val colorPrimary = colors[0]
                val config = DynamicConfig.Builder().apply {
                    this.setTimeTextColor(colorPrimary)
                        .setSuffixTextColor(colorPrimary)
                        .setBackgroundInfo(DynamicConfig.BackgroundInfo().setShowTimeBgBorder(true).setBorderColor(colorPrimary))
                }.build()
                countDown.dynamicShow(config)
            }
        })
        painter.start()
    }


}
