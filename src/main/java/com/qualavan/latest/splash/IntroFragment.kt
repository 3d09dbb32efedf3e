/*
 * Shows one page of the introduction pager. The drawable id passed to newInstance is read back
 * from the arguments in onViewCreated and drawn in the image view. The page whose id is
 * introduction_five works differently: it hides the image, fills a grid with six fixed drawables
 * under a touch-blocking overlay, and shows a start button. Pressing that button stores the flag
 * that IntroductionActivity.show checks, then closes the hosting activity with a fade.
 */
package com.qualavan.latest.splash

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.SizeUtils
import com.qualavan.android.R
import com.qualavan.android.activity.ImageGridAdapter
import com.qualavan.android.activity.IntValueHolder
import com.qualavan.latest.base.BaseFragment
import com.qualavan.latest.widget.GridItemDecoration
import kotlinx.android.synthetic.main.fragment_introduction.*

class IntroFragment : BaseFragment() {
    companion object {
        const val ARG_IMAGE_RES = "res"

        /**
         * Passing the id through the arguments bundle rather than a constructor lets the framework
         * recreate the fragment showing the same page.
         */
        fun newInstance(@DrawableRes res: Int): IntroFragment {
            val bundle = Bundle()
            bundle.putInt(ARG_IMAGE_RES, res)
            val fragment = IntroFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_introduction, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val imageRes = requireArguments().getInt(ARG_IMAGE_RES)
        image.setImageResource(imageRes)
        // Only the fourth page is cropped to fill the view; every other image is scaled to fit
        // whole.
        if (imageRes == R.drawable.introduction_four) {
            image.scaleType = ImageView.ScaleType.CENTER_CROP
        } else {
            image.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        // The overlay appears only on the grid page; on the other pages it is removed from layout.
        shadow.visibility = if (imageRes == R.drawable.introduction_five) View.VISIBLE else View.GONE
        if (imageRes == R.drawable.introduction_five) {
            image.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            recyclerView.addItemDecoration(GridItemDecoration(SizeUtils.dp2px(1.5f)))
            recyclerView.adapter = ImageGridAdapter().apply {
                setNewInstance(mutableListOf(
                    IntValueHolder(R.drawable.introduction_five_one),
                    IntValueHolder(R.drawable.introduction_five_two),
                    IntValueHolder(R.drawable.introduction_five_three),
                    IntValueHolder(R.drawable.introduction_five_four),
                    IntValueHolder(R.drawable.introduction_five_five),
                    IntValueHolder(R.drawable.introduction_five_six)
                ))
            }
            // The overlay swallows all touches on the grid behind it
            shadow.setOnTouchListener { _, _ -> true }

            startLayout.visibility = View.VISIBLE
            start.setOnClickListener {
                // Once this flag is set, IntroductionActivity.show skips the introduction on later
                // launches.
                SPUtils.getInstance().put(IntroductionActivity.HAS_SHOW_INTRODUCTION, true)
                // activity is null once the fragment is detached, so a late click does nothing.
                activity?.run {
                    finish()
                    overridePendingTransition(0, android.R.anim.fade_out)
                }
            }
        }
    }
}
