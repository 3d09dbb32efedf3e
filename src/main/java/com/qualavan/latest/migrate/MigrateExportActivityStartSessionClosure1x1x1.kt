/*
 * Progress callback for an export: it turns bytes written into a percentage and updates the bar
 * and the text on the UI thread. Example: 512000 of 1024000 bytes shows 50% (500KB / 1000KB); a
 * zero total shows 0%.
 */
package com.qualavan.latest.migrate

import android.widget.ProgressBar
import android.widget.TextView
import com.qualavan.android.R

class MigrateExportActivityStartSessionClosure1x1x1(
    private val activity: MigrateExportActivity,
) : (Long, Long) -> Unit {
    override fun invoke(bytesWritten: Long, totalBytes: Long) {
        // Called on the packing thread; the views are updated on the UI thread.
        activity.runOnUiThread {
            val percent = if (totalBytes > 0) (100 * bytesWritten / totalBytes).toInt() else 0
            activity.findViewById<ProgressBar>(R.id.progress).progress = percent
            activity.findViewById<TextView>(R.id.tv_progress).text =
                "$percent%  (${bytesWritten / 1024}KB / ${totalBytes / 1024}KB)"
        }
    }
}
