/*
 * Decides where the app goes at launch. On a first start the rules dialog must be agreed before
 * the application initialises. After that, subscribeUi sends a logged-out user to login. A
 * logged-in user who has seen the introduction waits for the app config, which picks a VIP toast,
 * a third-party splash ad, an in-house image ad or no ad. These paths end in onSplashFinish, and
 * hasFinished limits it to one navigation. A countdown timer and a delayed fallback on the main
 * handler bound how long the splash stays; both are stopped in onPause and resumed in onResume.
 */
package com.qualavan.latest.splash

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.TimeUtils
import com.qualavan.android.R
import com.qualavan.android.activity.NewHomepageActivity
import com.qualavan.android.activity.WebViewActivity
import com.qualavan.android.app.SameApplication
import com.qualavan.android.v2.module.rule.RuleInfoActivity
import com.qualavan.android.v2.module.rule.RulesDialog
import com.qualavan.android.v2.module.rule.RulesListener
import com.qualavan.android.v2.manager.ProfileManager
import com.qualavan.latest.base.BaseActivity
import com.qualavan.latest.data.Advertisement
import com.qualavan.latest.net.AppEnvironment
import com.qualavan.latest.net.SameConfig
import com.qualavan.latest.source.SameViewModel
import com.qualavan.latest.util.isTrue
import com.qualavan.latest.util.setBackgroundImage
import app.share.AccountManager
import app.share.Logger
import app.share.NavUtils
import app.share.PreferencesUtils
import kotlinx.android.synthetic.main.activity_launch.*
import com.gyf.immersionbar.ImmersionBar
import java.util.Date

class LaunchActivity : BaseActivity() {
    /**
     * Main-looper handler for the fallback posted in onResume; onPause clears it.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val viewModel: SameViewModel by viewModels()

    /**
     * Null until a countdown starts; the fallback in onResume uses that to tell whether an ad has
     * begun.
     */
    private var timer: CountDownTimer? = null
    /**
     * Set once navigation has run, so later timer, ad or fallback events cannot start a second
     * screen.
     */
    private var hasFinished = false
    /**
     * Milliseconds still left on the countdown, updated on every tick so onResume can restart it
     * where onPause stopped it.
     */
    var leftTime = SameConfig.AD_DURATION

    override val hideToolbar get() = true

    override val layoutResId: Int get() {
        return R.layout.activity_launch
    }

    override val titleResId: Int get() {
        return com.qualavan.android.R.string.app_name
    }

    override fun initStatusBar() {
    }

    override fun initViews() {
        // Before agreement the application is not initialised, so launchInit waits until the
        // dialog's agree path calls initViews again.
        if (hasAgreedRules()) {
            viewModel.launchInit()
        } else {
            showRules()
        }
    }

    private fun hasAgreedRules() = PreferencesUtils.getBoolean(this, "RULE_AGREE", false)

    /**
     * First start: the privacy rules are agreed before the app initialises and routes on.
     */
    private fun showRules() {
        RulesDialog(this, object : RulesListener {
            override fun onGotoInfo(fromRegisterPage: Boolean) {
                RuleInfoActivity.start(this@LaunchActivity, fromRegisterPage)
            }

            override fun onEnsure(agreed: Boolean) {
                // The dialog has closed; only its agree button passes true. Without consent the
                // app does not start, so the launcher leaves rather than stay blank.
                if (!agreed) {
                    finish()
                    return
                }
                PreferencesUtils.putBoolean(this@LaunchActivity, "RULE_AGREE", true)
                // Runs the initialisation skipped at launch, then repeats initViews and
                // subscribeUi, which returned early while consent was missing.
                SameApplication.getInstance().initAfterAgreement()
                initViews()
                subscribeUi()
            }
        }).apply { setOnCancelListener { finish() } }.show()
    }

    private fun onShowAd() {
        // The skip label also shows the countdown; tapping it finishes at once with skipIntro set.
        vipSkip.setOnClickListener { onSplashFinish(skipIntro = true) }
        // With SplashAdManager as shown, start reports a request error at once, so this path goes
        // straight to onSplashFinish.
        SplashAdManager(this, adContainer, object : AdListenerAdapter() {
            override fun onAdLoaded() {
                // The countdown begins only after the ad has loaded, so the full display time
                // counts from when the ad can appear.
                startCountdown(SameConfig.AD_DURATION)
            }

            override fun onAdShow() {
            }

            override fun onAdClick() {
                System.out.println("SplashAd onAdClick")
            }

            override fun onAdTimeOver() {
                onSplashFinish()
            }

            override fun onAdSkip() {
                onSplashFinish()
            }

            override fun onRequestError(message: String) {
                onSplashFinish()
            }

            override fun onRequestTimeout() {
                onSplashFinish()
            }

        }).start()
    }

    private fun onShowSameAd(advertisement: Advertisement) {
        ImmersionBar.with(this)
            .init()
        startCountdown(SameConfig.AD_DURATION)
        vipSkip.setOnClickListener { onSplashFinish(skipIntro = true) }
        // The in-house ad is a background image on the container; a tap opens its url in the web
        // view.
        adContainer.setBackgroundImage(advertisement.src)
        adContainer.setOnClickListener {
            WebViewActivity.start(
                this,
                advertisement.url,
                "Same广告页"
            )
        }
    }

    private fun onSplashFinish(skipIntro: Boolean = false) {
        // Stops repeat calls from the timer, ad callbacks and fallback. The rules check matters
        // because the fallback can fire while the consent dialog is still open.
        if (isFinishing || hasFinished || !hasAgreedRules()) {
            return
        }
        if (AccountManager.isLoggedIn()) {
            ProfileManager.getInstance().otherNeedLogin()
            NewHomepageActivity.startFromLoginWithVipIntro(this, skipIntro)
        } else {
            NavUtils.startLogin(this)
        }
        overridePendingTransition(0, android.R.anim.fade_out)
        supportFinishAfterTransition()
        hasFinished = true
    }

    private fun onVipSkipAd() {
        // Example: a hint stored 30 hours ago gives a span of -30, negated to 30, which passes.
        // With no stored time the 0 default gives a very large span, so the hint shows on the
        // first cold start.
        val oldTime: Long =
            SPUtils.getInstance().getLong("vip_skip_ad_hint_time", 0L)
        // The span to a past time comes back negative, hence the negation (hours since the last hint)
        if (AppEnvironment.isColdStart && -TimeUtils.getTimeSpanByNow(oldTime, 60 * 60 * 1000) >= 24) {
            ToastUtils.showShort(R.string.vip_skip_ad_hint)
            SPUtils.getInstance().put("vip_skip_ad_hint_time", Date().time)
        }
        onSplashFinish()
    }

    private fun startCountdown(millisUntilFinished: Long) {
        vipSkip?.visibility = View.VISIBLE
        timer = object : CountDownTimer(millisUntilFinished, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                leftTime = millisUntilFinished
                Logger.d("LaunchActivity", "SplashAd onTick ${millisUntilFinished}")
                // Adding 500 ms before dividing rounds to the nearest second: 4,600 ms left shows
                // 5 and 4,400 ms shows 4.
                vipSkip?.text =
                    getString(R.string.image_ad_count_down, (millisUntilFinished + 500) / 1000)
            }

            override fun onFinish() {
                onSplashFinish()
            }
        }
        timer!!.start()
    }

    override fun onPause() {
        super.onPause()
        // Drops the pending fallback and keeps the timer from finishing in the background; timer
        // stays non-null, so onResume knows to restart it.
        handler.removeCallbacksAndMessages(null)
        timer?.cancel()
    }

    override fun onResume() {
        super.onResume()

        // Fallback: if no countdown has started within SPLASH_MAX_DURATION, for example because
        // the config never arrived, the splash moves on anyway.
        handler.postDelayed({
            if (timer == null) {
                onSplashFinish()
            }
        }, SameConfig.SPLASH_MAX_DURATION)

        // Restarts from leftTime, so the ad resumes at its remaining time rather than the full
        // duration; the timer cancelled in onPause is replaced.
        timer?.let {
            startCountdown(leftTime)
        }
    }

    override fun subscribeUi() {
        super.subscribeUi()
        if (!hasAgreedRules()) {
            return
        }

        if (AccountManager.isLoggedIn()) {
            if (SPUtils.getInstance()
                    .getBoolean(IntroductionActivity.HAS_SHOW_INTRODUCTION)
            ) {
                // A config failure skips the ad and moves on.
                viewModel.getAppConfig(
                    onError = {
                        onSplashFinish()
                    }
                ).observe(this, Observer {
                    // The config values are stored on AppEnvironment before routing, whichever
                    // branch follows.
                    AppEnvironment.chatEmail = it!!.chatEmail
                    AppEnvironment.alipaySDKEnabled = it.alipaySDKEnabled.isTrue()
                    // VIP users never see an ad. Otherwise advertisementShow picks the ad: 1 is
                    // the third-party splash, 2 the in-house image from the config, and any other
                    // value shows none.
                    if (AccountManager.getUser().isVip()) {
                        onVipSkipAd()
                    } else when (it.advertisementShow) {
                        1 -> onShowAd()
                        2 -> onShowSameAd(it.advertisement)
                        else -> onSplashFinish()
                    }
                })
            } else {
                // A logged-in user who has not yet seen the introduction gets no ad.
                onSplashFinish()
            }
        } else {
            NavUtils.startLogin(this)
            finish()
        }
    }
}
