/*
 * Shows the leader screen: a header with the user's level badge, the coins still needed, the next
 * level and a progress bar, above a two-tab pager. initViews wires the back and setting buttons
 * and attaches the pager adapter with its tab titles. It then registers a page callback and only
 * afterwards selects the page passed in the "position" extra. subscribeUi observes fetchLeaderInfo
 * on SameViewModel and refills every header view on each emitted LeaderInfo. The tab strip and the
 * pager are joined by TabLayoutMediator, so both show the same two pages.
 */
package com.qualavan.latest.leader

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ResourceUtils
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.data.LeaderInfo
import com.qualavan.latest.source.SameViewModel
import com.gyf.immersionbar.ImmersionBar

class LeaderInfoActivity : BaseActivity() {

    override val layoutResId: Int
        get() = R.layout.activity_leader_info

    override val titleResId: Int
        get() = R.string.activity_name_leader_info

    /**
     * The layout supplies its own back and setting views, which initViews wires up in place of the
     * toolbar.
     */
    override val hideToolbar: Boolean
        get() = true

    private val viewModel: SameViewModel by viewModels()

    /**
     * Keeps the status bar text light and the navigation bar icons dark, with the navigation bar
     * set to a leader background color.
     */
    override fun initStatusBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.leader_bg_color2)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun initViews() {
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.setting).setOnClickListener {
            startActivity(
                Intent(applicationContext, LeaderSettingActivity::class.java)
            )
        }
        findViewById<ViewPager2>(R.id.pager).adapter = LeaderFragmentAdapter(this)
        // Titles are read by page index, so this array needs at least as many entries as
        // getItemCount (two), or the mediator lambda throws.
        val titles = resources.getStringArray(R.array.leader_titles)
        // attach needs the pager to already have an adapter, which is why the adapter is set on
        // the line before.
        TabLayoutMediator(
            findViewById(R.id.tab_layout),
            findViewById(R.id.pager)
        ) { tab, position ->
            tab.text = titles[position]
        }.attach()

        findViewById<ViewPager2>(R.id.pager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Page 1 is LeaderCoinFragment.
                if (position == 1) {
                    // When scrolled past the header, snap the tab bar up to just below the status bar
                    val top = findViewById<NestedScrollView>(R.id.scrollView).scrollY
                    // Only snaps when the header has already scrolled out of view (past 353 dp, as
                    // converted by SizeUtils.dp2px); a shallower scroll is left alone so opening the second
                    // tab doesn't jump the page.
                    if (top > SizeUtils.dp2px(353f)) {
                        // Scrolls so the tab strip sits just under the status bar; for example, a
                        // tab y of 1100 px and a 72 px status bar scroll the view to 1028.
                        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(
                            findViewById<TabLayout>(R.id.tab_layout).x.toInt(),
                            findViewById<TabLayout>(R.id.tab_layout).y.toInt() - ImmersionBar.getStatusBarHeight(this@LeaderInfoActivity)
                        )
                    }
                }
            }
        })
        // This is read after the callback is registered, so an extra of 1 also runs the snap
        // check; ViewPager2 clamps out-of-range values to 0..1.
        val intExtra = intent.getIntExtra("position", 0)
        findViewById<ViewPager2>(R.id.pager).currentItem = intExtra
    }

    @SuppressLint("SetTextI18n")
    override fun subscribeUi() {
        super.subscribeUi()
        viewModel.fetchLeaderInfo().observe(this) {
            // A level of zero or below still shows a badge, falling back to "leader_level_1".
            var badgeLevel = it.level
            if (badgeLevel <= 0) {
                badgeLevel = 1
            }
            val levelIcon = ResourceUtils.getDrawableIdByName("leader_level_${badgeLevel}")
            findViewById<ImageView>(R.id.levelIcon).apply {
                setImageResource(levelIcon)
            }
            findViewById<TextView>(R.id.differCoin).apply {
                text = getString(R.string.differCoinTips, it.differIntegral)
            }
            findViewById<TextView>(R.id.nextLevel).apply {
                text = getString(R.string.promote_level, it.nextLevel)
            }
            // max is set before progress because ProgressBar clamps progress to the current max;
            // for 300/500, max becomes 500 and then progress becomes 300.
            findViewById<ProgressBar>(R.id.levelProgress).apply {
                max = it.nextLevelIntegral
                progress = it.userIntegral
            }
            findViewById<TextView>(R.id.levelProgressText).apply {
                // Raw counts, for example "300/500".
                text = "${it.userIntegral}/${it.nextLevelIntegral}"
            }
        }
    }

    /**
     * Two fixed pages; any index other than 1 builds the benefit fragment.
     */
    class LeaderFragmentAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> LeaderBenefitFragment()
                1 -> LeaderCoinFragment()
                else -> LeaderBenefitFragment()
            }
        }
    }
}
