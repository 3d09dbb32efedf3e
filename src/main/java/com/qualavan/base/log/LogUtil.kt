/*
 * Sends messages to android.util.Log by level. Every e overload ends in the private Log with
 * TYPE_ERROR and always writes. The i and d functions only write when DEBUG is true. A null tag
 * falls back to TAG and a null message to an empty string.
 */
package com.qualavan.base.log

import android.text.TextUtils
import android.util.Log

import java.io.PrintWriter
import java.io.StringWriter

import kotlin.jvm.JvmStatic

object LogUtil {

    val TAG = "LogUtil"

    const val TYPE_DEBUG = 1

    const val TYPE_INFO = 3

    const val TYPE_ERROR = 5

    const val NAME_TYPE_DEBUG = "debug"

    const val NAME_TYPE_INFO = "info"
    const val NAME_TYPE_ERROR = "error"

    /**
     * This is off by default, so debug and info output stays silent until a caller sets it; error
     * output does not check it.
     */
    var DEBUG = false;

    @JvmStatic
    private fun Log(tag: String?, msg: String?, ta: Throwable?, type: Int) {
        // Type values other than the three constants fall through and log nothing.
        when (type) {
            TYPE_DEBUG -> Log.d(tag ?: TAG, msg ?: "")
            TYPE_INFO -> Log.i(tag ?: TAG, msg ?: "")
            TYPE_ERROR -> Log.e(tag ?: TAG, msg ?: "", ta)
            else -> {
            }
        }
    }

    @JvmStatic
    fun i(tag: String?, msg: String) {
        if (DEBUG) {
            Log(tag, msg, null, TYPE_INFO)
        }
        if (!TextUtils.isEmpty(msg) && msg.length > (200 * 25)) {
            val json = msg.substring(0, 200 * 25)
        }
    }

    @JvmStatic
    fun e(tag: String?, ta: Throwable?) {
        e(tag, null, ta)
    }

    @JvmStatic
    fun e(tag: String?, ta: String?) {
        e(tag, ta, null)
    }

    /**
     * The two-argument e overloads resolve here; the null default lets a caller log an error
     * message with no stack trace.
     */
    @JvmStatic
    fun e(tag: String?, msg: String?, ta: Throwable? = null) {
        Log(tag, msg, ta, TYPE_ERROR)
    }

    @JvmStatic
    fun e(tag: String?, msg: String?, upload: Boolean) {
        e(tag, msg)
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        d(tag, msg ?: "", null)
    }

    /**
     * 按3000字符分段输出，最多输出4段后再输出剩余部分
     */
    @JvmStatic
    fun d(tag: String?, msg: String, throwable: Throwable? = null) {

        if (DEBUG) {
            var msg: String? = msg

            var index = 0
            val maxLength = 3000
            var sub: String
            // Example: a 20000-character message logs four 3000-character chunks. Index 4 then
            // breaks the loop, and the final call logs the remaining 8000 characters in one piece.
            while (msg != null && msg.length > maxLength) {

                if (index < 4) {
                    sub = msg.substring(0, maxLength)
                    Log(tag, sub, throwable, TYPE_DEBUG)
                    msg = msg.substring(maxLength)
                    index++
                } else {
                    break
                }
            }
            Log(tag, msg, throwable, TYPE_DEBUG)
        }
        if (!TextUtils.isEmpty(msg) && msg.length > (200 * 25)) {
            val json = msg.substring(0, 200 * 25)
        }

    }


    /**
     * Turns the throwable's full printed stack trace into a string, and returns an empty string
     * for null or when printing throws.
     */
    fun getStackTraceText(t: Throwable?): String {
        if (t == null) {
            return ""
        }
        try {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            t.printStackTrace(pw)
            pw.close()
            return sw.toString()
        } catch (e: Exception) {
            return ""
        }

    }
}
