/*
 * Shows gift details as two swipeable pages under a tab strip. The nested adapter builds a
 * GiftDetailFragment per page, passing true for the first and false for the second, and initViews
 * links tabs to pages with titles from the gift_detail_titles array.
 */
package com.qualavan.latest.coin

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity

class GiftDetailActivity : BaseActivity() {
    override val titleResId: Int
        get() = R.string.activity_gift_detail

    override val layoutResId: Int
        get() = R.layout.activity_gift_detail

    class GiftDetailFragmentAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            when (position) {
                0 ->
                    return GiftDetailFragment.newInstance(true)
                1 ->
                    return GiftDetailFragment.newInstance(false)
                else -> {
                    return GiftDetailFragment.newInstance(true)
                }
            }
        }
    }


    override fun initViews() {
        findViewById<ViewPager2>(R.id.pager).adapter = GiftDetailFragmentAdapter(this)

        // Indexed by tab position, so the array needs at least two entries or the tab callback
        // throws.
        val tabViewIcons = resources.getStringArray(R.array.gift_detail_titles)

        // attach must come after the pager's adapter is set, since TabLayoutMediator fails when
        // the adapter is null.
        TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), findViewById<ViewPager2>(R.id.pager)) { tab, position ->
            tab.text = tabViewIcons[position]
        }.attach()
    }
}
