/*
 * Hosts a channel tab's web page in a WebView driven by a JavaScript bridge, and acts as the page
 * object that WebViewCommonHandlers calls back into. The URL either comes straight from the
 * arguments or is built from the cached channel detail for a channel id and tab index. The
 * three-argument factory sends image URLs to ChannelInfoImgFragment instead of this class.
 * onCreate resolves the URL and registers with EventBus, onLoadView inflates the layout and builds
 * the bridge, and loadUrl is the single path through which pages are loaded. handleActionBar fills
 * the action bar fields that the title, native-view and music-button getters read, so those
 * getters return null until it has run.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualavan.android.R;
import com.qualavan.android.bean.ChannelDetailDto;
import com.qualavan.android.bean.ChannelDetailTabContentDto;
import com.qualavan.android.dao.CacheManager;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.http.Urls;
import com.qualavan.android.service.music.PlaybackManager;
import com.qualavan.android.service.music.PlaybackService;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.widget.NestedScrollWebView;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.widget.channel.FlingBehavior;
import com.qualavan.android.widget.channel.SameMusicActionBarButton;
import com.qualavan.android.widget.music.MusicWidgetView;

import app.webbridge.WebJsBridge;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 加载普通url的Fragment
 */
public class ChannelInfoWebFragment extends BaseFragment implements WebViewCommonHandlers.WebViewPage {

    private final static String TAG = ChannelInfoWebFragment.class.getSimpleName();

    /**
     * Argument key for the page URL; initUrl checks it before the channel id and tab index.
     */
    protected static final String KEY_URL = "url";
    /**
     * Created by showBlocking and dismissed and cleared by hideBlocking; the null check there
     * keeps at most one dialog open at a time.
     */
    private Dialog loadingDialog;
    /**
     * Loaded by the web view on first display and on every refresh; stays null when neither the
     * arguments nor the cached channel detail yield a URL, and then initWebView does nothing.
     */
    protected String mUrl;
    private long mChannelId;
    private int mTabIndex;

    /**
     * Created on first request by getWebViewResultIntent, so every caller gets the same intent.
     */
    private Intent mResultIntent;
    /**
     * Built in initWebView; until then loadUrl is a no-op.
     */
    protected WebJsBridge mWvJsBridge;
    private WebView mWebview;
    private MusicWidgetView mMusicWidgetView;
    /**
     * Button container found in handleActionBar; getNativeViews and getNaviMusicPlayItemView read
     * it.
     */
    private LinearLayout mActionButtonContainer;
    /**
     * Either the host's toolbar or the action bar's custom view; the title, share button and back
     * image are looked up inside it.
     */
    private View mAbContentView;
    private SwipeRefreshLayout mSwipeLayout;
    private SameMusicActionBarButton mMusicItemView;

    /**
     * The URL is used as given: initUrl returns as soon as it finds it non-empty.
     */
    public static ChannelInfoWebFragment newInstance(String url) {
        ChannelInfoWebFragment fragment = new ChannelInfoWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * No tab index is stored, so initUrl reads -1 and getUrlFromChannelId skips the tab content
     * and falls back to the channel's link.
     */
    public static ChannelInfoWebFragment newInstance(long channelId) {
        ChannelInfoWebFragment fragment = new ChannelInfoWebFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("channel_id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The URL is resolved here rather than in onCreate so that an image URL can be routed to
     * ChannelInfoImgFragment. Otherwise the URL is stored along with the id and index, and initUrl
     * then uses that stored URL.
     */
    public static BaseFragment newInstance(long channelId, int tabIndex) {
        String url = getUrlFromChannelId(channelId, tabIndex);
        if (isShowImgFragment(url)) {
            return ChannelInfoImgFragment.newInstance(url);
        } else {
            ChannelInfoWebFragment fragment = new ChannelInfoWebFragment();
            Bundle bundle = new Bundle();
            bundle.putLong("channel_id", channelId);
            bundle.putInt("tab_index", tabIndex);
            bundle.putString(KEY_URL, url);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * Reads the cached channel detail. A non-negative index whose tab has style "web" and a
     * non-empty URL gets its placeholders filled: "/p/{channel_id}?u={current_uid}" for channel 42
     * and user 7 becomes "/p/42?u=7". Any other case uses the channel's link. Returns null when
     * nothing is cached or the tab chain holds a null.
     */
    private static String getUrlFromChannelId(long channelId, int tabIndex) {
        String url = null;
        ChannelDetailDto channelDetailDto = CacheManager.getCacheChannelDetailDto(channelId);
        ChannelDetailTabContentDto detailTabContent = null;
        if (channelDetailDto != null && tabIndex >= 0) {
            try {
                // A null anywhere along config, tabs or content throws the NullPointerException
                // caught below.
                detailTabContent = channelDetailDto.config.getTabs().getContent().get(tabIndex);
            } catch (NullPointerException e) {
                LogUtils.logError(TAG, "has tab index, but with no tab content");
                return null;
            }
        }
        if (detailTabContent != null && "web".equals(detailTabContent.getStyle()) && !TextUtils.isEmpty(detailTabContent.getUrl())) {
            // channelDetailDto is non-null here, because detailTabContent is only set when it was.
            url = detailTabContent.getUrl().replace("{channel_id}", String.valueOf(channelDetailDto.getId()))
                    .replace("{current_uid}", "" + LocalUserInfoUtils.getInstance().getUserId());
        } else if (channelDetailDto != null) {
            url = channelDetailDto.getLink();
            LogUtils.logDebug(TAG, "web tab json 里没有定义url, 去channel的link字段拿");
        }
        LogUtils.logDebug(TAG, "channel detail = " + channelDetailDto);
        LogUtils.logDebug(TAG, "channel tabContent = " + detailTabContent);
        LogUtils.logDebug(TAG, "channel url = " + url);
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the view is built, since initWebView reads mUrl.
        initUrl();
        // Paired with unregister in onDestroy; it delivers the two playback events handled below.
        EventBus.getDefault().register(this);
    }

    private void initUrl() {
        // Arguments must be present, which holds for fragments made through the newInstance
        // factories.
        mUrl = this.getArguments().getString(KEY_URL);
        if (StringUtils.isNotEmpty(mUrl)) {
            return;
        }
        // Absent keys default to channel id 0 and tab index -1.
        mChannelId = this.getArguments().getLong("channel_id", 0L);
        mTabIndex = this.getArguments().getInt("tab_index", -1);
        // Only a negative id stops here; an id of 0 still goes on to the cache lookup.
        if (mChannelId < 0) {
            return;
        } else {
            mUrl = getUrlFromChannelId(mChannelId, mTabIndex);
            LogUtils.logDebug(TAG, "url = " + this.mUrl);
        }
    }

    @Override
    public void handleActionBar(Context context, ActionBar actionBar) {
        super.handleActionBar(context, actionBar);
        if (actionBar == null) {
            return;
        }
        // A host activity that implements ToolbarProvider supplies its toolbar; otherwise the
        // action bar's custom view is used.
        if (context instanceof ToolbarProvider) {
            mAbContentView = ((ToolbarProvider) context).getToolbar();
        } else {
            mAbContentView = actionBar.getCustomView();
        }
        if (mAbContentView != null) {
            mActionButtonContainer = (LinearLayout) mAbContentView.findViewById(R.id.lay_ab_button_container);
        }
    }

    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_common_web_page, null);
        mSwipeLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
        mMusicWidgetView = (MusicWidgetView) rootView.findViewById(R.id.mwv_music_widget);
        mMusicItemView = (SameMusicActionBarButton) rootView.findViewById(R.id.sameaction_music_player);
        // The fragment can outlive its view, so a web view from an earlier onLoadView is destroyed
        // before it is replaced.
        if (mWebview != null) {
            mWebview.destroy();
            mWebview = null;
        }
        mWebview = (WebView) rootView.findViewById(R.id.wv_common_web_page);

        ((NestedScrollWebView) mWebview).setOnScrollChangeListener(new NestedScrollWebView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollWebView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滑到顶部时通知滚动结束
                if (scrollY <= 0 && oldScrollY > 0) {
                    EventBus.getDefault().post(new FlingBehavior.ScrollFinishEvent());
                    LogUtils.logDebug(TAG, "onScrollChange and push scroll finish");
                }
            }
        });
        initWebView();
        return rootView;
    }

    private void initWebView() {
        // With no URL no bridge is created, so loadUrl and the refresh paths do nothing.
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        // Whether pull-to-refresh is allowed depends on the URL.
        mSwipeLayout.setEnabled(WebViewCommonHandlers.isWebviewCanPullToRefresh(mUrl));
        mWvJsBridge = new WebJsBridge(this, mWebview, new WebViewCommonHandlers.SameWebViewChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Stops the refresh spinner once the page reports full progress.
                if (newProgress >= 100 && mSwipeLayout != null) {
                    mSwipeLayout.setRefreshing(false);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The page title is used only while the action bar title is empty, so a title the
                // host has already set is kept.
                if (mAbContentView == null) {
                    return;
                }
                TextView title = (TextView) mAbContentView.findViewById(R.id.tv_ab_title);
                if (title != null && (title.getText() == null || title.getText().length() == 0)) {
                    title.setText(s);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

        });
        // The shared bridge handlers are registered only for URLs that isSameUrl accepts.
        if (WebViewCommonHandlers.isSameUrl(mUrl)) {
            WebViewCommonHandlers.registerCommonHandles(this, mWvJsBridge);
        }
        // When refresh is enabled the spinner shows at once, and onProgressChanged clears it when
        // the page reaches 100.
        if (mSwipeLayout.isEnabled()) {
            mWvJsBridge.onPullToRefreshEnabled();
            mSwipeLayout.setRefreshing(true);
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadUrl(mUrl);
                }
            });
        }
        loadUrl(mUrl);
    }

    /**
     * 是否是展示整张图片的fragment,是返回true，ChannelInfoWebFragment不需要做展示处理
     * 判断依据是:url结尾是.png/.jpg/.webp ,并且是https协议，并且是Same的API链接
     */
    public static boolean isShowImgFragment(String url) {
        if (StringUtils.isNotEmpty(url) && Urls.isSameApiURL(url) && (url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".webp")) && url.startsWith("https://")) {

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showBlocking() {
        // Shown only while the fragment is attached to an activity.
        if (loadingDialog == null && getActivity() != null) {
            loadingDialog = HttpAPI.createLoadingDialog(getActivity());
        }
    }

    @Override
    public void hideBlocking(String extra, String errMsg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The error toast appears only for a non-empty message while attached.
        if (StringUtils.isNotEmpty(errMsg) && getActivity() != null) {
            ToastUtils2.show(getActivity(), errMsg, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The web view is destroyed here rather than in onDestroyView, and any exception from
        // destroy is ignored.
        if (mWebview != null) {
            try {
                mWebview.destroy();
            } catch (Exception e) {
            }
            mWebview = null;
        }

    }

    @Override
    public void onDestroyView() {
        // The handlers run their finish step while the web view still exists.
        if (mWebview != null) {
            WebViewCommonHandlers.beforeFinishWebView(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        WebViewCommonHandlers.onActivityResult(this, requestCode, resultCode, intent);
    }

    public void loadUrl(String url) {
        // Does nothing before the bridge exists or when the URL is null.
        if (mWvJsBridge != null && url != null) {
            mWvJsBridge.loadUrl(url);
        }
    }

    /**
     * Shows the spinner, scrolls to the top and reloads the current URL. mSwipeLayout is set in
     * the same onLoadView that sets mWebview.
     */
    public void refreshData() {
        if (mWebview != null) {
            mSwipeLayout.setRefreshing(true);
            mWebview.scrollTo(0, 0);
            loadUrl(mUrl);
        }
    }

    /**
     * For type 0, makes the share button visible and returns the bar with it. For type 1, returns
     * the title, then the back image if present, then the container's buttons from last to first.
     * Any other type, or a missing bar or view, gives null.
     */
    @Override
    public List<View> getNativeViews(int viewTypeID) {
        if (mAbContentView == null) {
            return null;
        }
        if (viewTypeID == 0) {
            View btnShare = mAbContentView.findViewById(R.id.btn_rightmenu_customeview);
            if (btnShare != null) {
                btnShare.setVisibility(View.VISIBLE);
                return Arrays.asList(mAbContentView, btnShare);
            }
        } else if (viewTypeID == 1) {
            TextView title = (TextView) mAbContentView.findViewById(R.id.tv_ab_title);
            if (title == null) {
                return null;
            }
            List<View> views = new ArrayList<>(Arrays.asList(title));
            ImageView backimg = (ImageView) mAbContentView.findViewById(R.id.imgv_ab_leftmenu_cancel);
            if (backimg != null) {
                views.add(backimg);
            }
            if (getWebViewActionBarContainer() != null) {
                for (int i = getWebViewActionBarContainer().getChildCount() - 1; i >= 0; i--) {
                    views.add(getWebViewActionBarContainer().getChildAt(i));
                }
            }
            return views;
        }
        return null;
    }

    @Override
    public SameMusicActionBarButton getNaviMusicPlayItemView() {
        if (mMusicItemView != null) {
            return mMusicItemView;
        }
        View actionBarContainer = getWebViewActionBarContainer();
        if (actionBarContainer != null && actionBarContainer.findViewById(R.id.sameaction_music_player) != null) {
            return (SameMusicActionBarButton) actionBarContainer.findViewById(R.id.sameaction_music_player);
        }
        return null;
    }

    @Override
    public TextView getTitleTextView() {
        if (mAbContentView != null) {
            return (TextView) mAbContentView.findViewById(R.id.tv_ab_title);
        } else {
            return null;
        }
    }

    @Override
    public MusicWidgetView getMediaWidgetView() {
        return mMusicWidgetView;
    }

    @Override
    public String getWebViewRefrencePath() {
        // The web view reports the same reference path as the media player.
        LogUtils.logDebug(TAG, "getWebViewRefrencePath: " + getMediaPlayerRefrencePath());
        return getMediaPlayerRefrencePath();
    }

    @Override
    public WebView getWebView() {
        return mWebview;
    }

    @Override
    public Intent getWebViewResultIntent() {
        if (mResultIntent == null) {
            mResultIntent = new Intent();
        }
        return mResultIntent;
    }

    @Override
    public LinearLayout getWebViewActionBarContainer() {
        return mActionButtonContainer;
    }

    @Override
    public void reloadWebView() {
        WebViewCommonHandlers.reloadWebView(this);
    }

    /**
     * Both playback events refresh the music widget on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.PlayItemChangedEvent event) {
        refreshMusicWidgetView();
    }

    @Override
    public void onStart() {
        super.onStart();
        WebViewCommonHandlers.onStart(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PlaybackService.ChannelChangedEvent event) {
        refreshMusicWidgetView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebview != null) {
            mWebview.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebview != null) {
            mWebview.onResume();
        }
    }

    /**
     * Only hides the widget when nothing is playing; it is never made visible again here.
     */
    private void refreshMusicWidgetView() {
        if (mMusicWidgetView == null) {
            return;
        }
        if (PlaybackManager.getInstance().getCurrentItem() == null) {
            mMusicWidgetView.setVisibility(View.GONE);
        }
    }
}
