/*
 * Shows gifts in a paged grid with a page indicator, using a view model shared with the parent
 * fragment. onViewCreated links page changes to the indicator and item clicks to the view model's
 * selection. It then observes the gift list. Each emission replaces the adapter's data, reattaches
 * the adapter to the grid and resets the indicator to the grid's page count. The fragment must be
 * hosted inside a parent fragment, because requireParentFragment() supplies the view model's
 * owner.
 */
package com.qualavan.latest.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.qualavan.android.R
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.data.Gift
import com.qualavan.latest.source.GiftViewModel
import com.qualavan.latest.widget.GridViewPager
import com.qualavan.latest.widget.PageIndicatorView

class GiftFragment : BaseFragment() {
    companion object {
        fun newInstance() =
            GiftFragment().apply {
                arguments =
                    Bundle().apply {
                    }
            }
    }

    // Shares the view model with the parent fragment.
    private val viewModel by viewModels<GiftViewModel>(
        ownerProducer = { requireParentFragment() },
    )
    /**
     * A single adapter is reused for the fragment's lifetime, so every list emission refills the
     * same instance.
     */
    private val adapter by lazy {
        GiftAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_gift, container, false)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Keeps the indicator's selected page equal to the page the grid's inner ViewPager2 is
        // showing.
        requireView().findViewById<GridViewPager>(R.id.gridViewPager).viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                requireView().findViewById<PageIndicatorView>(R.id.indicator).setSelectedPage(position)
            }
        })
        adapter.setOnItemClickListener { _, _, position ->
            val gift: Gift = adapter.check(requireView().findViewById<GridViewPager>(R.id.gridViewPager).getRealPosition(position))
            viewModel.select(gift)
            requireView().findViewById<GridViewPager>(R.id.gridViewPager).update()
        }
        viewModel
            .fetchGiftList()
            .observe(viewLifecycleOwner) {
                // toMutableList gives the adapter its own new mutable list built from the emitted
                // one.
                adapter.setNewInstance(it.toMutableList())
                requireView().findViewById<GridViewPager>(R.id.gridViewPager).setAdapter(adapter, 2, 4)
                requireView()
                    .findViewById<PageIndicatorView>(R.id.indicator)
                    .initIndicator(requireView().findViewById<GridViewPager>(R.id.gridViewPager).pageCount)
                // An empty list still sets up the grid and indicator before emptyLayout is made
                // visible.
                if (it.isEmpty()) {
                    requireView().findViewById<View>(R.id.emptyLayout).isVisible = true
                }
            }
    }
}
