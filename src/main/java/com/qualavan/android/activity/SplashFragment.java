/*
 * Runs the app's splash screen: a countdown that closes the splash through the host activity,
 * optionally showing a configured HTML splash page in a web view or an ad. A single Handler owns
 * the timing: MSG_FINISH_DELAY ticks once a second against splashStartTime + durationMs,
 * MSG_FINISH fires the one-time close callback, and MSG_AD_READY shows a native ad. Logged-in
 * users first fetch server config and evaluate local "splash" actions, falling back to the ad path
 * when none applies; other users go straight to the ad path. Each path changes durationMs or
 * splashStartTime and restarts the tick, so the deadline moves as content becomes ready, while
 * pause, skip, ad failure and ad dismissal cut it short.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.voiceads.AdError;
import com.iflytek.voiceads.NativeADDataRef;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.LocalActionDto;
import com.qualavan.android.bean.ServerConfigDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.widget.channel.SameMusicActionBarButton;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshWebView;

import java.util.HashMap;
import java.util.List;

import app.ads.AdProvider;
import app.ads.CapabilityUtils;
import app.ads.NoOpAdView;
import app.ads2.NativeAdManager;
import app.share.AnalyticsParams;
import app.share.AnalyticsUtils;
import app.share.DensityUtils;
import app.share.LocalActionsHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import com.qualavan.android.utils.ServerConfigUtils;
import app.webbridge.WebJsBridge;

public class SplashFragment extends BaseFragment implements WebViewCommonHandlers.WebViewPage {
    private static final String TAG = "SplashFragment";
    public RelativeLayout rootLayout;
    public SwipeRefreshWebView refreshWebView;
    public AdProvider adView;
    public long splashStartTime;
    /**
     * Base display time in ms; the countdown ends at splashStartTime + durationMs, and the web,
     * config and ad paths each extend or replace it.
     */
    public int durationMs = 1500;
    public TextView skipTextView;
    public FrameLayout adContainer;
    public SimpleDraweeView splashImage;//this is splash image for ad load
    public TextView adLabelView;
    public String adLabel = "广告";
    public LocalActionDto actionDto;
    /**
     * Latches once MSG_FINISH runs; the handler then ignores every later message, so
     * onSplashFinished is called at most once.
     */
    public boolean finishRequested = false;
    public boolean webLoaded = false;// set once the html splash has loaded completely
    public boolean splashReady = false;
    public boolean showAd = false;
    public boolean adReady = false;//原生广告 SDK 成功加载到广告
    public WebJsBridge webController;
    public SplashInterface splashInterface;
    public Intent resultIntent;
    public Handler handler;
    private static final int MSG_FINISH = 11;
    private static final int MSG_FINISH_DELAY = 12;//延迟关闭，检查时间
    private static final int MSG_AD_READY = 13;//广告就绪，更新显示
    public String webUrl;
    public boolean useLocalAd = true;
    public boolean adLoaded = false;
    /**
     * True only between onResume and the next pause or scheduled finish; together with adLoaded it
     * gates the early finish after the local ad has loaded.
     */
    public boolean resumed = false;
    /**
     * Holds "splash_finished" or "splash_failed" once the HTML splash reaches full progress.
     */
    public String splashState;//记录splash状态

    /**
     * Finishes early only when the fragment is resumed and the local ad has reported loaded;
     * whichever of onResume or onAdLoaded happens second triggers it.
     */
    public final void startFinishIfReady() {
        if (resumed && adLoaded) {
            scheduleFinishDelayed();
        }
    }

    /**
     * Clears resumed so a later startFinishIfReady cannot schedule again, drops any pending tick
     * or finish, and closes the splash 300 ms from now.
     */
    public final void scheduleFinishDelayed() {
        resumed = false;
        handler.removeMessages(MSG_FINISH);
        handler.removeMessages(MSG_FINISH_DELAY);
        handler.sendEmptyMessageDelayed(MSG_FINISH, 300);
    }

    /**
     * Integer division truncates the remaining ms to whole seconds, so the label rounds up by
     * adding one: with start 0, durationMs 1500 and now 200, rest is 1300 / 1000 = 1 and the label
     * shows 2s. A deadline up to 999 ms in the past also gives rest 0 and shows 1s.
     */
    public final String buildCountdownText() {
        int rest = (int) (((splashStartTime + durationMs) - System.currentTimeMillis()) / 1000);
        LogUtils.logDebug(TAG, "rest:" + rest);
        return String.format("跳过 %ds", rest + 1);
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fmt_splash, container, false);

        rootLayout = (RelativeLayout) v.findViewById(R.id.splash_root_layout);
        refreshWebView = (SwipeRefreshWebView) v.findViewById(R.id.swipe_refresh_splash_web_view);
        skipTextView = (TextView) v.findViewById(R.id.tv_skip);
        // Skip tells the HTML page through a custom DOM event, then replaces any pending tick with
        // a finish 300 ms later.
        skipTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.logDebug(TAG, "close splash web");
                WebView webView = refreshWebView.getRefreshableView();
                if (webView != null) {
                    String script = "var _sevt=document.createEvent('Events');_sevt.initEvent('same-splash-close-button-clicked');_sevt.detail=0;document.dispatchEvent(_sevt);";
                    webView.evaluateJavascript(script, null);
                }
                handler.removeMessages(MSG_FINISH);
                handler.removeMessages(MSG_FINISH_DELAY);
                handler.sendEmptyMessageDelayed(MSG_FINISH, 300);
            }
        });

        // Created before startSplash runs below, because startSplash posts to it right away.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (finishRequested) return;
                switch (msg.what) {
                    case MSG_FINISH:
                        finishRequested = true;
                        splashInterface.onSplashFinished();
                        LogUtils.logDebug(TAG, "MSG_FINISH at " + System.currentTimeMillis()
                                + ", dura = " + durationMs
                                + ", start = " + splashStartTime);
                        break;

                    case MSG_FINISH_DELAY:
                        LogUtils.logDebug(TAG, "MSG_FINISH_DELAY at " + System.currentTimeMillis()
                                + ", dura = " + durationMs
                                + ", start = " + splashStartTime);
                        // Removes pending copies so that each tick path (onResume, config, ad
                        // ready) restarts a single one-second chain instead of stacking several.
                        removeMessages(MSG_FINISH);
                        removeMessages(MSG_FINISH_DELAY);

                        // Example: start 0, durationMs 1500, now 1200 gives diff 300, so the label
                        // updates and another check runs at 2200, where diff is negative and
                        // MSG_FINISH is sent.
                        long diff = (splashStartTime + durationMs) - System.currentTimeMillis();
                        if (diff <= 0) {
                            handler.sendEmptyMessage(MSG_FINISH);
                        } else {
                            if (skipTextView.getVisibility() == View.VISIBLE) {
                                skipTextView.setText(buildCountdownText());
                            }
                            handler.sendEmptyMessageDelayed(MSG_FINISH_DELAY, 1000);
                        }
                        break;

                    case MSG_AD_READY:
                        // The native ad is bound only on the native ad path, and only while ads
                        // are enabled.
                        if (!showAd || useLocalAd) return;

                        skipTextView.setText(buildCountdownText());
                        skipTextView.setVisibility(View.VISIBLE);

                        adLabelView.setText(adLabel);

                        NativeAdManager.getInstance().bindAdView(splashImage);
                        break;
                }
            }
        };

        // These views are looked up before startSplash because its ad path uses adContainer and
        // splashImage at once.
        adContainer = (FrameLayout) v.findViewById(R.id.ad_container);
        splashImage = (SimpleDraweeView) v.findViewById(R.id.iv_splash);
        adLabelView = (TextView) v.findViewById(R.id.tv_ad_label);

        startSplash();
        return v;
    }

    public final void startSplash() {
        LogUtils.logDebug(TAG, "startsplash");
        // The countdown starts from this moment, and the tick chain begins immediately with the
        // base durationMs.
        splashStartTime = System.currentTimeMillis();
        handler.sendEmptyMessage(MSG_FINISH_DELAY);
        if (LocalUserInfoUtils.isLoggedIn()) {
            loadSplashConfig();
        } else {
            setShowAd(true);
        }
    }

    public void loadSplashConfig() {
        // Splash asset download is deferred by 15 s and runs whether or not the config fetch below
        // succeeds.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //15秒之后再开始下载
                LocalActionsHelper.downloadFirstSplash();
                LocalActionsHelper.scheduleSplashDownload();
            }
        }, 15000);

        ServerConfigUtils.fetchConfigWithTimeout(86400000, 10000, new HttpAPI.Listener<ServerConfigDto>() {
            @Override
            public void onSuccess(ServerConfigDto result, String rawJSON) {
                super.onSuccess(result, rawJSON);
                ServerConfigUtils.fetchConfig(86400000, null);
                LocalActionsHelper.ActionReadyListener listener = new LocalActionsHelper.ActionReadyListener() {
                    @Override
                    public void onReady(LocalActionDto actionDto, HashMap<String, Object> properties) {
                        // No splash action applies, so the ad path is used; if a native ad had
                        // already arrived, it is shown now.
                        if (actionDto == null) {
                            setShowAd(true);
                            if (adReady) {
                                handler.sendMessage(handler.obtainMessage(MSG_AD_READY));
                            }
                            return;
                        }
                        // A duration of 0 means the default 6000 ms, and -1 means no automatic
                        // end.
                        long adDuration = actionDto.body.duration != 0 ? actionDto.body.duration : 6000;
                        // Gives the page extra load time before the countdown can expire; this is
                        // replaced once the page finishes loading.
                        durationMs += 5000;//对于本地splash，加长逗留时间
                        handler.sendEmptyMessage(MSG_FINISH_DELAY);
                        boolean local = LocalActionsHelper.assetExists(actionDto.body.url_local);
                        // Prefers the bundled asset at url_local, and only resolves the remote url
                        // when that asset is absent.
                        webUrl = local ? LocalActionsHelper.toAssetUrl(actionDto.body.url_local) : LocalActionsHelper.resolveHtmlUrl(actionDto.body.url);
                        WebViewCommonHandlers.setupWebViewPullToRefresh(refreshWebView, webUrl);
                        webController = new WebJsBridge(SplashFragment.this, refreshWebView.getRefreshableView(), new WebViewCommonHandlers.SameWebViewChromeClient() {

                            @Override
                            public void onProgressChanged(WebView view, int newProgress) {
                                super.onProgressChanged(view, newProgress);
                                // Full progress can be reported more than once; webLoaded makes
                                // this branch run a single time.
                                if (newProgress >= 100 && !webLoaded) {
                                    webLoaded = true;
                                    if (webController.hasLoadError()) {
                                        LogUtils.logError(TAG, "splash webview 载入出错，关闭 splash");
                                        // On a load error the view stays hidden and the running
                                        // countdown closes the splash at its current deadline.
                                        splashState = "splash_failed";
                                    } else {
                                        LogUtils.logInfo(TAG, "splash webview 载入成功，呈现 splash");
                                        splashState = "splash_finished";
                                        refreshWebView.setRefreshing(false);
                                        refreshWebView.setVisibility(View.VISIBLE);
                                        if (adDuration == -1) {
                                            // A deadline about 12 days out, so the countdown does
                                            // not expire in practice.
                                            durationMs = 0x3fffffff;
                                        } else {
                                            // Restarts the display window from the load moment:
                                            // with 2000 ms elapsed and adDuration 6000, durationMs
                                            // becomes 8000 and the splash closes 6 s from now.
                                            durationMs = (int) (System.currentTimeMillis() - splashStartTime + adDuration);
                                        }
                                        handler.sendEmptyMessage(MSG_FINISH_DELAY);
                                    }
                                }
                            }
                        });
                        webController.initConfigs = properties;
                        WebViewCommonHandlers.registerCommonHandles(SplashFragment.this, webController);
                        refreshWebView.config(webController, webUrl);
                        SplashFragment.this.actionDto = actionDto;
                        // Only cancelable splashes show the skip countdown; forced ones keep it
                        // hidden.
                        if (actionDto.not_cancelable == 0) {
                            /**
                             * 非强制闪屏，显示倒计时UI
                             */
                            skipTextView.setVisibility(View.VISIBLE);
                        }
                        // Type is "remote" for an http(s) URL, "local" for a bundled asset, and
                        // "remote_downloaded" otherwise.
                        AnalyticsUtils.trackEventWithParams("la-show-splash",
                                AnalyticsParams.create("type", webUrl.toLowerCase().startsWith("http") ? "remote" :
                                        (local ? "local" : "remote_downloaded"), "duration", Long.toString(adDuration), "url", actionDto.getId()));
                    }
                };
                // When an action is being prepared, 500 ms is added so the listener has time to
                // report before the deadline.
                if (LocalActionsHelper.evaluateActions("splash", LocalActionsHelper.getActions(), listener)) {
                    durationMs += 500; //增加500ms的缓冲
                    handler.sendEmptyMessage(MSG_FINISH_DELAY);
                }
            }
        });
    }

    /**
     * Ads are enabled only when both requested and supported by CapabilityUtils; otherwise the
     * splash just runs out its countdown.
     */
    public final void setShowAd(boolean showAd) {
        LogUtils.logDebug(TAG, "setShowAd:" + showAd);
        if (showAd && CapabilityUtils.isSupported()) {
            this.showAd = true;
            startLoadAd();
        } else {
            this.showAd = false;
        }
    }

    public final void startLoadAd() {
        LogUtils.logDebug(TAG, "startLoadAd");
        // Views and the ad SDK need an attached activity, so nothing loads after detach.
        if (getActivity() == null) {
            return;
        }
        if (useLocalAd) {
            adContainer.setVisibility(View.VISIBLE);
            adView = new NoOpAdView(getActivity(), 0.75);
            // Index 0 places the ad view beneath the container's existing children.
            adContainer.addView(adView.getView(), 0);

            adView.setListener(new AdProvider.AdListener() {
                @Override
                public void onAdLoaded(AdProvider adView1) {
                    adLoaded = true;
                    startFinishIfReady();
                }

                @Override
                public void onAdFailed(AdProvider adView, AdProvider.AdError errorCode) {
                    scheduleFinishDelayed();
                }

                @Override
                public void onAdDismissed(AdProvider adView) {
                    scheduleFinishDelayed();
                }
            });

            // Loads only when available, and extends the countdown by 1500 ms to give the ad time
            // to arrive.
            if (CapabilityUtils.isAvailable(getActivity())) {
                adView.load();
                durationMs += 1500;
            }
        } else {
            // Sizes the image to a 2:3 portrait box: a 1080 px wide screen gives a height of 1620
            // px.
            int h = DensityUtils.getScreenWidth(SameApplication.getInstance()) * 3 / 2;
            splashImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, h));

            NativeAdManager.getInstance().loadAd(getActivity(), "YOUR_NATIVE_AD_UNIT_ID", new NativeAdManager.NativeAdListener() {
                @Override
                public void onAdReady(NativeADDataRef nativeADDataRef) {
                    LogUtils.logDebug(TAG, "onADItemLoaded");

                    // Resets the countdown so the ad gets a full 5 s from the moment it is ready,
                    // whatever time has already passed.
                    splashStartTime = System.currentTimeMillis();

                    adReady = true;
                    durationMs = 5000;
                    // Prefixes the ad source's mark to the ad label, separated by "|".
                    adLabel = String.format("%s|广告", nativeADDataRef.getAdSourceMark());
                    handler.sendMessage(handler.obtainMessage(MSG_AD_READY));

                    handler.removeMessages(MSG_FINISH);
                    handler.removeMessages(MSG_FINISH_DELAY);
                    handler.sendMessage(handler.obtainMessage(MSG_FINISH_DELAY));
                }

                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    LogUtils.logDebug(TAG, "onADLoaded");
                }

                @Override
                public void onCancel() {
                    handler.removeMessages(MSG_FINISH);
                    handler.removeMessages(MSG_FINISH_DELAY);
                    handler.sendEmptyMessageDelayed(MSG_FINISH, 300);
                }

                @Override
                public void onAdFailed(AdError error) {
                    scheduleFinishDelayed();
                }

                @Override
                public void onConfirm() {
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 retries loading the local ad view.
        if (requestCode == 1) {
            adView.load();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // No finish while paused; onResume restarts the countdown and calls startFinishIfReady.
        handler.removeMessages(MSG_FINISH);
        handler.removeMessages(MSG_FINISH_DELAY);
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.logDebug(TAG, "onResume");
        // Restarting the tick measures against the original splashStartTime, so time spent paused
        // still counts toward the deadline.
        resumed = true;
        handler.sendEmptyMessage(MSG_FINISH_DELAY);
        startFinishIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adView != null) {
            // Released with the view because the ad view was added into this fragment's layout.
            adView.destroy();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.logDebug(TAG, "onAttach " + activity);
        // The host must receive the finish callback, so attaching to any other activity fails
        // fast.
        if (activity instanceof SplashInterface) {
            splashInterface = (SplashInterface) activity;
            return;
        }
        throw new IllegalStateException("activity must implement SplashInterface");
    }

    @Override
    public HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts() {
        return ((BaseActivity) getActivity()).getHttpAPIShortcuts();
    }

    /**
     * The page callbacks below return null or do nothing because the splash has no title, action
     * bar, music controls or blocking overlay of its own.
     */
    @Override
    public WebView getWebView() {
        return null;
    }

    @Override
    public List<View> getNativeViews(int stat) {
        return null;
    }

    @Override
    public String getWebViewRefrencePath() {
        return null;
    }

    @Override
    public TextView getTitleTextView() {
        return null;
    }

    @Override
    public LinearLayout getWebViewActionBarContainer() {
        return null;
    }

    @Override
    public void hideBlocking(String message, String errorMessage) {

    }

    @Override
    public void showBlocking() {

    }

    @Override
    public SameMusicActionBarButton getNaviMusicPlayItemView() {
        return null;
    }

    @Override
    public MusicWidgetView getMediaWidgetView() {
        return null;
    }

    @Override
    public void reloadWebView() {
        WebViewCommonHandlers.reloadWebView(this);
    }

    @Override
    public Intent getWebViewResultIntent() {
        // Created lazily and reused, so every caller adds extras to the same Intent.
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        return resultIntent;
    }

    public interface SplashInterface {
        void onSplashFinished();
    }
}
