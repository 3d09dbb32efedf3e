/*
 * Screen that shows the channel creation fragment under the base activity's toolbar and title;
 * start opens it from any context.
 */
package com.qualavan.android.v2.module.channel.create

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.qualavan.android.R
import com.qualavan.android.activity.BaseAppCompatActivity

/**
 * The channel creation screen, hosting CreateFragment.
 */
class ChannelCreateActivity : BaseAppCompatActivity() {

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, ChannelCreateActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application, needs a
            // new task, or Android refuses the start.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_channel_create
    }

    override fun getToolbarResId(): Int {
        return R.id.toolbar
    }

    override fun getBaseTitle(): String {
        return getString(R.string.create_channel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // the bar's own title would repeat the app's name beside 创建频道
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_view, CreateFragment.newInstance())
                .commit()
        }
    }
}
