/*
 * Small helpers shared across the app. They cover TextView styling, finding the hosting
 * FragmentActivity, comparing ids with the current account, and click throttling. They also
 * include coroutine launching that prints uncaught errors instead of propagating them,
 * programmatic SwitchCompat changes marked by a tag, and formatting of second-based timestamps.
 */
package com.qualavan.latest.util

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Paint
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentActivity
import app.share.AccountManager
import com.blankj.utilcode.util.TimeUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

fun TextView.addStrikeThroughLine() {
    this.paintFlags = this.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
}

/**
 * Unwraps the ContextWrapper chain until it reaches an Activity. Returns null if the chain ends
 * first or that Activity is not a FragmentActivity.
 */
fun findActivity(context: Context?): FragmentActivity? {
    var thisContext = context
    while (thisContext is ContextWrapper && thisContext !is Activity) {
        thisContext = thisContext.baseContext
    }
    return thisContext as? FragmentActivity
}

fun isMyId(id: Int): Boolean {
    // The Long user id is narrowed with toInt, which keeps only its low 32 bits.
    return id == AccountManager.getCurrentUserId().toInt()
}

fun isMyId(id: Long): Boolean {
    return id == AccountManager.getCurrentUserId()
}

fun TextView.loadHtml(html: String) {
    this.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
}

private val coroutineExceptionHandler = CoroutineExceptionHandler { _, throwable ->
    throwable.printStackTrace()
}

/**
 * The last accepted click time is stored per listener. With the default of 600 ms, taps at 1000
 * and 1400 ms run the action only once. The time is recorded after the action returns.
 */
fun View.onClickThrottled(debounceTime: Long = 600, action: () -> Unit) {
    this.setOnClickListener(object : View.OnClickListener {

        private var lastClickTime: Long = 0

        override fun onClick(v: View) {
            if (SystemClock.elapsedRealtime() - lastClickTime < debounceTime) {
                return
            }
            action()
            lastClickTime = SystemClock.elapsedRealtime()
        }
    })
}

/**
 * By default, uncaught exceptions are only printed.
 */
fun CoroutineScope.safeLaunch(exceptionHandler: CoroutineExceptionHandler = coroutineExceptionHandler, launchBody: suspend () -> Unit): Job {
    return launch(exceptionHandler) { launchBody() }
}


const val SWITCH_COMPAT_IGNORE_TAG = "SWITCH_COMPAT_IGNORE_TAG"

/**
 * A change listener fired by isChecked sees this tag on the view and can tell the change was
 * programmatic. The tag is then reset to null.
 */
fun SwitchCompat.setCheckedWithIgnoreTag(checked: Boolean) {
    this.tag = SWITCH_COMPAT_IGNORE_TAG
    this.isChecked = checked
    this.tag = null
}


/**
 * The receiver is in seconds and is scaled to milliseconds, so 1500 becomes 1500000 before
 * formatting.
 */
fun Long.timestampToString(): String {
    return TimeUtils.millis2String(this * 1000, "yyyy-MM-dd")
}

fun Long.getFriendlyTimeSpanByNow(): String {
    return TimeUtils.getFriendlyTimeSpanByNow(this * 1000)
}

/**
 * Values other than 0 and 1 are neither true nor false.
 */
fun Int.isFalse(): Boolean = this == 0
fun Int.isTrue(): Boolean = this == 1
