/*
 * Shows the user's package gifts in a paged grid with a page indicator, using a GiftViewModel
 * shared through the parent fragment. Each list from fetchPackageGift refills the adapter,
 * rebuilds the grid with the arguments 2 and 4, and sizes the indicator from the grid's pageCount.
 * A click checks the tapped gift and passes it to the view model. A GiftItem posted on EventBus
 * while the view exists removes the checked gift and redraws the grid.
 */
package com.qualavan.latest.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.qualavan.android.R
import com.qualavan.latest.data.GiftItem
import com.qualavan.latest.data.PackageGift
import com.qualavan.latest.source.GiftViewModel
import com.qualavan.latest.widget.GridViewPager
import com.qualavan.latest.widget.PageIndicatorView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PackageFragment : Fragment() {

    /**
     * The parent fragment owns this view model, so any child fragment that asks the parent for
     * GiftViewModel gets the same instance.
     */
    private val viewModel by viewModels<GiftViewModel>({ requireParentFragment() })

    private val adapter by lazy { PackageGiftAdapter() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Registration is paired with the unregister in onDestroyView, so events arrive only while
        // the view exists.
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_package, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        EventBus.getDefault().unregister(this)
    }

    // A sent gift is taken out of the package list
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(giftItem: GiftItem) {
        // removeAt drops the gift at the adapter's stored selected index, then update redraws the
        // pages.
        adapter.onSelectSend()
        requireView().findViewById<GridViewPager>(R.id.gridViewPager).update()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<GridViewPager>(R.id.gridViewPager).viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<PageIndicatorView>(R.id.indicator).setSelectedPage(position)
            }
        })

        adapter.setOnItemClickListener { _, _, position ->
            val gift = adapter.check(requireView().findViewById<GridViewPager>(R.id.gridViewPager).getRealPosition(position))
            viewModel.select(gift)
            requireView().findViewById<GridViewPager>(R.id.gridViewPager).update()
        }

        viewModel.fetchPackageGift().observe(viewLifecycleOwner, {
            // A mutable copy is needed because onSelectSend removes items from the adapter's list.
            adapter.setNewInstance(it.toMutableList())
            requireView().findViewById<GridViewPager>(R.id.gridViewPager).setAdapter(adapter, 2, 4)
            requireView().findViewById<PageIndicatorView>(R.id.indicator).initIndicator(requireView().findViewById<GridViewPager>(R.id.gridViewPager).pageCount)

            if (it.isEmpty()) {
                requireView().findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
            }
        })
    }


    companion object {
        fun newInstance(): PackageFragment {
            val args = Bundle()
            val fragment = PackageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
