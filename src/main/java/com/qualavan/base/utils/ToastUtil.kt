/*
 * Shows Android toasts built from either a text or a string resource id. Each overload creates the
 * toast with Toast.makeText and shows it at once. The two-argument forms use LENGTH_SHORT.
 */
package com.qualavan.base.utils

import android.content.Context
import android.widget.Toast

import kotlin.jvm.JvmStatic

object ToastUtil {
    @JvmStatic
    fun showToast(context: Context?, text: String?) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, strId: Int) {
        Toast.makeText(context, strId, Toast.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showToast(context: Context?, text: String?, duration: Int) {
        Toast.makeText(context, text, duration).show()
    }

    @JvmStatic
    fun showToast(context: Context?, id: Int, duration: Int) {
        Toast.makeText(context, id, duration).show()
    }

    /**
     * 按指定位置显示
     *
     * @param context  上下文
     * @param resId    字符资源ID
     * @param duration 长短时间
     * @param gravity  显示位置
     */
    @JvmStatic
    fun showToast(context: Context?, resId: Int, duration: Int, gravity: Int) {
        val toast = Toast.makeText(context, resId, duration)
        // The zero x and y offsets place the toast exactly at the gravity position without
        // shifting it.
        toast.setGravity(gravity, 0, 0)
        toast.show()
    }
}
