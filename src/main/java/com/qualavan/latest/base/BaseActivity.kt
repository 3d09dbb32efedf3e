/*
 * Gives each screen a shared startup sequence. onCreate styles the status and navigation bars,
 * then uses the subclass layout either on its own or inside a common frame with a toolbar, title
 * and back button. It then calls initViews and after that subscribeUi. Subclasses supply the
 * layout and title resources, and onResume and onPause report to the analytics agent.
 */
package com.qualavan.latest.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualavan.android.R
import com.qualavan.latest.manager.ThemeManager
import com.umeng.analytics.MobclickAgent
import dagger.hilt.android.AndroidEntryPoint
import com.gyf.immersionbar.ImmersionBar

@AndroidEntryPoint
abstract class BaseActivity : Hilt_BaseActivity() {

    abstract val layoutResId: Int

    abstract val titleResId: Int

    open val hideToolbar: Boolean = false

    abstract fun initViews()

    open fun subscribeUi() {}

    private fun initActionBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // The title is set from titleResId, so a subclass that keeps the toolbar must return a
        // valid string resource.
        findViewById<TextView>(com.qualavan.android.R.id.title).setText(titleResId)
        findViewById<View>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
    }

    fun getActionView(): TextView {
        return findViewById<TextView>(com.qualavan.android.R.id.action)
    }

    fun getTitleView(): TextView {
        return findViewById<TextView>(com.qualavan.android.R.id.title)
    }

    open fun initStatusBar() {
        val nightMode = ThemeManager.isNightMode(this)
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.colorToolbar)
                .statusBarDarkFont(!nightMode)
                .navigationBarColor(R.color.colorToolbar)
                .navigationBarDarkIcon(!nightMode)
                .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        // With hideToolbar true, initActionBar is skipped, so getActionView and getTitleView
        // depend on the subclass layout having those ids.
        if (hideToolbar) {
            setContentView(layoutResId)
        } else {
            setContentView(R.layout.activity_base)
            val container = findViewById<ViewGroup>(R.id.container)
            layoutInflater.inflate(layoutResId, container, true)
            initActionBar()
        }
        // initViews runs only after the content is set, so subclasses can look up their views, and
        // subscribeUi follows it.
        initViews()
        subscribeUi()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }
}
