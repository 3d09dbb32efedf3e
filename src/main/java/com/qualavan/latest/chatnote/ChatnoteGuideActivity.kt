/*
 * Shows a full-screen guide without a toolbar: four swipeable pages with a dot indicator and a
 * close button. The ViewPager2 gets a FragmentStateAdapter that builds one fragment per page. A
 * page-change callback keeps the PageIndicatorView's highlighted dot in step with the visible
 * page.
 */
package com.qualavan.latest.chatnote

import android.app.Activity
import android.content.Intent
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.qualavan.android.R
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.widget.PageIndicatorView

class ChatnoteGuideActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun show(context: Activity) {
            context.startActivity(Intent(context, ChatnoteGuideActivity::class.java))
        }
    }

    override val hideToolbar: Boolean get() {
        return true
    }

    override val layoutResId get() = R.layout.activity_chatnote_guide

    override val titleResId get() = R.string.channel_tags_title

    fun getViewPager(): ViewPager2 {
        return findViewById(R.id.viewpager)
    }

    override fun initViews() {
        findViewById<ViewPager2>(R.id.viewpager).let {
            it.adapter = ChatnoteGuideAdapter(this)
        }
        // The count 4 must match ChatnoteGuideAdapter.getItemCount, or the dots and the pages no
        // longer correspond.
        findViewById<PageIndicatorView>(R.id.indicator).init(4, R.drawable.dot_focused_lightblue, R.drawable.dot_focused)
        findViewById<ViewPager2>(R.id.viewpager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // position is 0-based, so swiping to the last page selects dot 3.
                findViewById<PageIndicatorView>(R.id.indicator).setSelectedPage(position)
            }
        })
        findViewById<ImageView>(R.id.close).setOnClickListener {
            finish()
        }
    }

    /**
     * Builds a new fragment for each page position on demand; the else branch serves position 3,
     * the last of the 4 items.
     */
    class ChatnoteGuideAdapter(fragment: FragmentActivity) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int {
            return 4
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> Guide1WechatmaillFragment()
                1 -> Guide2QQMailFragment()
                2 -> Guide3ContainerFragment()
                else -> Guide4SendmailFragment()
            }
        }

    }
}
