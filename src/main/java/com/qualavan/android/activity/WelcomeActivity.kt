/*
 * Startup screen. On creation it checks permissions, starts background initialization on its own
 * thread, and observes the app config from the view model. The config's ad flag and the local
 * user's skip-ad state pick the ad path or the direct path. Navigation closes the screen at once
 * when it was opened from the About screen. Otherwise it opens the home page for a logged-in user
 * or the relogin flow, then finishes.
 */
package com.qualavan.android.activity

import android.os.Bundle
import android.os.Looper
import android.view.View

import androidx.activity.viewModels

import app.cache.DraftStore
import app.share.AccountManager
import app.share.NavUtils
import app.share.PermissionHelper

import com.qualavan.android.app.SameApplication
import com.qualavan.android.service.SendDraftService
import com.qualavan.android.v2.manager.ProfileManager
import com.qualavan.android.R
import com.qualavan.latest.source.SameViewModel

class WelcomeActivity : BaseAppCompatActivity(), SplashFragment.SplashInterface {
    companion object {
        const val KEY_FROM_CLASS = "key_from_class"
    }

    private var viewCache = mutableMapOf<Int, View>()
    private var fromClass: String? = null
    /**
     * Set by the first onResume, so only later resumes, after returning to this screen, trigger
     * navigation.
     */
    private var resumed = false
    private val splashFragment = SplashFragment()
    private val viewModel by viewModels<SameViewModel>()

    override fun initStatusBar() {
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_welcome
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PermissionHelper.check(this)
        // Null when the launching intent has no extra; the later ignore-case comparison then
        // simply fails.
        fromClass = intent.getStringExtra(KEY_FROM_CLASS)
        WelcomeStartupThread().start()

        // 获取AppConfig
        viewModel.getAppConfig().observe(this) {
            // A null config counts as ads being off.
            if (it?.advertisementShow == 1) {
                if (AccountManager.getLocalUser().shouldSkipAd()) {
                    proceedAfterAd()
                } else {
                    onShowAd()
                }
            } else {
                proceedWithoutAd()
            }
        }
    }

    fun onShowAd() {
        //todo 展示广告页面
    }

    override fun onResume() {
        super.onResume()
        if (!resumed) {
            resumed = true
            return
        }
        navigateToNextScreen()
    }

    override fun onSplashFinished() {
        navigateToNextScreen()
    }

    /**
     * Runs startup loading off the main thread; Looper.prepare lets code on this thread that needs
     * a Looper create handlers.
     */
    class WelcomeStartupThread : Thread() {
        override fun run() {
            Looper.prepare()
            SameApplication.getInstance().fetchIpAddress(false)
            AccountManager.getInstance().updateGeoInfo(null, false)
            DraftStore.load()
            SendDraftService.runWhenReady(null)
            if (AccountManager.isLoggedIn()) {
                MediaPickHelper.doNothing()
            }
        }
    }

    /**
     * 跳转到不广告的首页
     */
    private fun proceedWithoutAd() {
        onSplashFinished()
    }

    /**
     * 跳转到广告显示结束后的首页
     */
    private fun proceedAfterAd() {
        onSplashFinished()
    }

    /**
     * 初始化后首次跳转页面
     */
    private fun navigateToNextScreen() {
        // When opened from the About screen, finishing just returns to it without opening the home
        // or login screen.
        if (fromClass.equals(
                AboutSameActivity::class.java.simpleName, ignoreCase = true)) {
            finish()
            return
        }
        if (AccountManager.isLoggedIn()) {
            ProfileManager.getInstance().otherNeedLogin()
            NewHomepageActivity.startFromLogin(this)
        } else {
            NavUtils.relogin(this)
        }
        // The fade is set before finish so it applies to the switch to the next screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }
}
