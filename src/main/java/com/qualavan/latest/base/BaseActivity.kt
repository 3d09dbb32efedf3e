package com.qualavan.latest.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.qualavan.android.R
import com.qualavan.latest.manager.ThemeManager
import com.umeng.analytics.MobclickAgent
import ja.b_2
import n5.i_2

/**
 * Subclasses supply layoutResId and titleResId; onCreate inflates the layout, then calls initViews
 * and then subscribeUi.
 */
@b_2
abstract class BaseActivity : Hilt_BaseActivity() {

    abstract val layoutResId: Int

    abstract val titleResId: Int

    open val hideToolbar: Boolean = false

    abstract fun initViews()

    open fun subscribeUi() {}

    private fun initActionBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // titleResId must be a real string resource whenever the toolbar is shown, since setText
        // runs on it unconditionally.
        findViewById<TextView>(butterknife.R.id.title).setText(titleResId)
        findViewById<View>(R.id.btn_back).setOnClickListener {
            onBackPressed()
        }
    }

    fun getActionView(): TextView {
        // Only valid when the shared toolbar layout is in use; with hideToolbar set, the lookup
        // depends on the subclass layout.
        val view = findViewById<TextView>(com.qualavan.im.R.id.action)
        return view
    }

    fun getTitleView(): TextView {
        val view = findViewById<TextView>(butterknife.R.id.title)
        return view
    }

    open fun initStatusBar() {
        val nightMode = ThemeManager.isNightMode(this)
        i_2.o0(this)
                .i(true)
                .e0(R.color.colorToolbar)
                .g0(!nightMode)
                .M(R.color.colorToolbar)
                .O(!nightMode)
                .C()
    }

    /**
     * The status bar is styled before setContentView, so it is in place when the first layout
     * appears.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
        // With hideToolbar the subclass layout replaces the whole screen and initActionBar is
        // skipped.
        if (hideToolbar) {
            setContentView(layoutResId)
        } else {
            setContentView(R.layout.activity_base)
            val container = findViewById<ViewGroup>(R.id.container)
            // Attaching to the container keeps the toolbar above the subclass layout.
            layoutInflater.inflate(layoutResId, container, true)
            initActionBar()
        }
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
