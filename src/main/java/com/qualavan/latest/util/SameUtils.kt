/*
 * Stateless helpers for user-facing actions: a staff-only suffix describing a user, a tappable
 * leader or adolescent badge on a TextView, intent launchers for picking an image, viewing a URL
 * or opening the app's store page, an image-extension check, and a fetch of a page's body HTML.
 * The methods share no state and can be called in any order. Launch failures are caught: most
 * print the stack trace, and a missing store app shows a toast instead.
 */
package com.qualavan.latest.util

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.widget.TextView
import com.qualavan.android.app.SameUrlHandler
import com.qualavan.android.utils.LocalUserInfoUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.qualavan.android.db.UserInfo
import com.qualavan.latest.data.User
import com.qualavan.latest.leader.LeaderInfoActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jsoup.Jsoup

object SameUtils {
    // Staff only: user id, third "|" segment of the system field and VIP state.
    fun buildSuffixForStaff(user: UserInfo): String {
        return if (LocalUserInfoUtils.getInstance().isStaffRole) {
            val split = user.system?.split("|") ?: emptyList()
            // A null system field gives an empty list (lastIndex -1), so level is empty whenever
            // there are fewer than three segments; for example "a|b|c" gives "c".
            val level = if (2 <= split.lastIndex) split[2] else ""
            "[ ${user.userId} $level ${if (user.isVip) "VIP" else "非会员"} ]"
        } else ""
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addLeaderLevel(user: User, textView: TextView) {
        // The leader level counts only when sameLeaderShow is true, otherwise it is 0. If
        // sameAdolescentShow is true, the adolescent icon is used instead of the leader icon.
        val leaderLevel = if (user.meta.sameLeaderShow.isTrue()) user.meta.leaderLevel else 0
        val iconRes = ResourceUtils.getDrawableIdByName(
            if (user.meta.sameAdolescentShow.isTrue()) "icon_adolescent_small" else ("leader_level_smallest_" + leaderLevel)
        )
        // The icon, padding and touch listener are applied only when there is a badge to show;
        // otherwise the TextView is not touched.
        if (leaderLevel > 0 || user.meta.sameAdolescentShow.isTrue()) {
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(iconRes, 0, 0, 0)
            textView.compoundDrawablePadding = SizeUtils.dp2px(3f)
            textView.setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        // A release counts as a tap on the icon when x falls within the drawable
                        // width plus 5dp; for example, a 30px icon at density 2 gives a 40px
                        // threshold. Returning true consumes the event, and false lets normal
                        // handling continue.
                        if (event.x <= textView.compoundDrawables[0].bounds.width() + SizeUtils.dp2px(5f)) {
                            v.context.startActivity(Intent(v.context, LeaderInfoActivity::class.java))
                            true
                        } else false
                    }
                    else -> false
                }
            }
        }
    }

    fun pickImage(context: Activity, requestCode: Int) {
        try {
            val intent = Intent()
            intent.type = "image/*"
            intent.action = Intent.ACTION_GET_CONTENT
            // The picked content arrives in the activity's onActivityResult under this
            // requestCode.
            context.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openUrl(context: Context, uri: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun contactCustomService(context: Context) {
        SameUrlHandler.handleUrl(context, "same2.0://open-msg/73")
    }

    fun isImage(url: String): Boolean {
        // The match is case-sensitive, so ".JPG" returns false; `or` evaluates all three checks.
        return (url.endsWith(".jpg") or url.endsWith(".png") or url.endsWith(".jpeg"))
    }

    /**
     * The blocking fetch runs on the IO dispatcher. Network and parse exceptions propagate to the
     * caller, and the result is the inner HTML of the body.
     */
    suspend fun getStringFromUrl(uri: String): String = withContext(Dispatchers.IO) {
        Jsoup.connect(uri).get().body().html()
    }

    fun goMarket() {
        try {
            val uri: Uri = Uri.parse("market://details?id=com.qualavan.android")
            val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK is needed because the application context, not an activity, starts it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Utils.getApp().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastUtils.showShort("找不到市场软件")
        }
    }
}
