/*
 * Shows a full-screen, dimmed dialog that plays a gift animation for a source string. The static
 * show entry point packs the source, sender and recipient names into fragment arguments and shows
 * the dialog on the top activity's support fragment manager. onViewCreated reads the arguments
 * back and picks one of three paths. A remote .json is played as a Lottie animation that dismisses
 * itself when it ends. Any other http source is loaded through Glide behind a close button, and a
 * non-http source is resolved as a MEMBER constant name.
 */
package com.qualavan.latest.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.qualavan.android.R

class GiftAnimationDialog : DialogFragment() {

    companion object {
        const val ARG_GIFT_SRC = "animation_src"
        const val ARG_SENDER_NAME = "sender_name"
        const val ARG_TO_NAME = "to_name"

        /**
         * Kept private so instances are only built through show; the values live in the arguments
         * Bundle, which the fragment keeps if it is recreated.
         */
        private fun newInstance(animationSrc: String?, senderName: String?, toName: String?): GiftAnimationDialog {
            val args = Bundle().apply {
                putString(ARG_GIFT_SRC, animationSrc)
                putString(ARG_SENDER_NAME, senderName)
                putString(ARG_TO_NAME, toName)
            }
            return GiftAnimationDialog().apply { arguments = args }
        }

        @JvmStatic
        fun show(animationSrc: String?, senderName: String? = null, toName: String? = null) {
            // A null or empty source returns before any activity lookup, so no dialog is created
            // for it.
            if (animationSrc.isNullOrEmpty()) return
            val activity = ActivityUtils.getTopActivity()
            // Nothing is shown when the activity from ActivityUtils.getTopActivity() is not an AppCompatActivity, since a
            // support fragment manager is required.
            if (activity is AppCompatActivity) {
                val dialog = newInstance(animationSrc, senderName, toName)
                // A null tag means the fragment cannot later be found by tag.
                dialog.show(activity.supportFragmentManager, null)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            // Width fills the screen and height wraps here, and onStart later widens the height;
            // the transparent background leaves only the layout's content visible over the 0.9
            // dim.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundDrawableResource(android.R.color.transparent)
            setDimAmount(0.9f)
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.animation_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs after the dialog is shown and replaces the WRAP_CONTENT height from onCreateDialog,
        // so the layout fills the whole screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.close).setOnClickListener { dismissAllowingStateLoss() }
        val url = arguments?.getString(ARG_GIFT_SRC)
        val senderName = arguments?.getString(ARG_SENDER_NAME)
        val toName = arguments?.getString(ARG_TO_NAME)
        if (url.isNullOrEmpty()) {
            ToastUtils.showShort(R.string.animation_error_hint)
            dismissAllowingStateLoss()
        } else if (url.startsWith("http")) {
            if (url.endsWith(".json")) { // lottie
                // Progress shows and close stays hidden, so during Lottie playback the dialog ends
                // only when the animation ends.
                requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
                requireView().findViewById<ImageView>(R.id.close)?.visibility = View.GONE
                // The end listener is attached before loading starts, so finishing playback
                // dismisses the dialog.
                requireView().findViewById<LottieAnimationView>(R.id.lottie)?.addAnimatorListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) = dismissAllowingStateLoss()
                })
                requireView().findViewById<LottieAnimationView>(R.id.lottie)?.setAnimationFromUrl(url)
                // Playback starts only once the composition has loaded, at which point the
                // progress bar is hidden.
                requireView().findViewById<LottieAnimationView>(R.id.lottie)?.addLottieOnCompositionLoadedListener {
                    requireView().findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    requireView().findViewById<LottieAnimationView>(R.id.lottie)?.playAnimation()
                }
            } else {  // other remote images, loaded at their original size
                requireView().findViewById<ImageView>(R.id.close)?.visibility = View.VISIBLE
                // SIZE_ORIGINAL requests the image at its source dimensions rather than the view's
                // size.
                Glide.with(this).load(url).override(Target.SIZE_ORIGINAL)
                    .into(requireView().findViewById<LottieAnimationView>(R.id.lottie))
            }
        } else { // built-in membership gift, named by its MEMBER constant
            requireView().findViewById<ImageView>(R.id.close)?.visibility = View.VISIBLE
            // valueOf needs the exact constant name: "MEMBER_ONE_YEAR" resolves, while
            // "member_one_year" throws IllegalArgumentException.
            val member = MEMBER.valueOf(url)
            requireView().findViewById<LottieAnimationView>(R.id.lottie)?.setImageResource(member.resId)
            requireView().findViewById<TextView>(R.id.toUserName)?.text = toName + "："
            requireView().findViewById<TextView>(R.id.vipGiftName)?.text = member.desc
            requireView().findViewById<TextView>(R.id.myName)?.text = "——" + senderName
        }
    }

    /**
     * Each constant pairs a drawable with its greeting text, and the constant names are the only
     * strings the non-http branch accepts.
     */
    enum class MEMBER(val resId: Int, val desc: String) {
        MEMBER_ONE_MONTH(R.drawable.vip_gift1, "送你1个月会员！"),
        MEMBER_ONE_QUARTER(R.drawable.vip_gift3, "送你3个月会员！"),
        MEMBER_ONE_YEAR(R.drawable.vip_gift12, "送你12个月会员！"),
    }
}
