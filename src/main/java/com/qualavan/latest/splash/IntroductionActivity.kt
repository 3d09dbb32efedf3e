/*
 * Runs the one-time introduction. show starts it, without an animation, only while the stored flag
 * is unset; IntroFragment's start button sets that flag and finishes this activity. initViews
 * gives five drawables to a ViewPager2, whose adapter builds one IntroFragment per page, and sizes
 * the page indicator to the same count. A page-change callback keeps the indicator in step with
 * the swiped page.
 */
package com.qualavan.latest.splash

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.blankj.utilcode.util.SPUtils
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.widget.PageIndicatorView
import kotlinx.android.synthetic.main.activity_introduction.*
import com.gyf.immersionbar.ImmersionBar

class IntroductionActivity : BaseActivity() {
    companion object {
        const val HAS_SHOW_INTRODUCTION = "hasShowIntro"

        @JvmStatic
        fun show(context: Activity) {
            // getBoolean returns false for a missing key, so a fresh install sees the
            // introduction.
            if (!SPUtils.getInstance().getBoolean(HAS_SHOW_INTRODUCTION)) {
                val intent = Intent(context, IntroductionActivity::class.java)
                context.startActivity(intent)
                context.overridePendingTransition(0, 0)
            }
        }
    }

    override val hideToolbar get() = true

    override val layoutResId get() = R.layout.activity_introduction

    override val titleResId get() = com.qualavan.android.R.string.app_name

    override fun initStatusBar() {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()
    }

    override fun initViews() {
        val images = arrayOf(
            R.drawable.introduction_one,
            R.drawable.introduction_two,
            R.drawable.introduction_three,
            R.drawable.introduction_four,
            R.drawable.introduction_five,
        )
        viewpager.adapter = IntroAdapter(this, images)
        // With a limit of three pages on each side, at most one of the five pages is ever outside
        // the retained range.
        viewpager.offscreenPageLimit = 3
        indicator.init(images.size, R.drawable.ic_selected_circle, R.drawable.ic_normal_circle)
        viewpager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                indicator.setSelectedPage(position)
            }
        })
    }

    /**
     * The back key does nothing here; the start button on the last page is how the introduction is
     * closed.
     */
    override fun onBackPressed() {

    }

    class IntroAdapter(fragment: FragmentActivity, val images: Array<Int>) :
        FragmentStateAdapter(fragment) {

        override fun getItemCount() = images.size

        override fun createFragment(position: Int): Fragment {
            return IntroFragment.newInstance(images[position])
        }
    }
}
