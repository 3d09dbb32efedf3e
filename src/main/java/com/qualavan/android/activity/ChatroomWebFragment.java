/*
 * Hosts a chat-room web page in a pull-to-refresh WebView and supplies the action bar pieces that
 * WebViewCommonHandlers and WebJsBridge request through the WebViewPage interface. The page url
 * comes from the fragment arguments in onCreate. onLoadView inflates the layout, drops any earlier
 * WebView and calls initWebView, which wires the bridge, title updates and spinner handling.
 * handleActionBar must run before the action bar getters return anything. Teardown is split:
 * onDestroyView lets the common handlers finish the page, and onDestroy destroys the WebView.
 */
package com.qualavan.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.share.Logger;

import com.qualavan.android.R;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.android.widget.channel.SameMusicActionBarButton;
import com.qualavan.android.widget.music.MusicWidgetView;
import com.qualavan.android.widget.swiperefresh.SwipeRefreshWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.webbridge.WebJsBridge;

public class ChatroomWebFragment extends BaseFragment implements WebViewCommonHandlers.WebViewPage {
    public static final String TAG = "ChatroomWebFragment";

    /**
     * Custom action bar view captured in handleActionBar. It is null until then, and
     * getNativeViews, getTitleTextView and the title callback all return early while it is.
     */
    public View actionBarView;

    @Override
    public void handleActionBar(Context context, ActionBar actionBar){
        super.handleActionBar(context, actionBar);
        if(actionBar != null){
            actionBarView = actionBar.getCustomView();
            actionBarContainer = (LinearLayout)actionBarView.findViewById(R.id.container);
        }
    }

    /**
     * With argc 0 the result is just the whole action bar view. With argc 1 it is the title view
     * followed by the container's children from last to first. Any other argc, or a missing action
     * bar, gives null. The argc 1 list is copied into an ArrayList because Arrays.asList is
     * fixed-size and the loop appends to it.
     */
    @Override
    public List<View> getNativeViews(int argc) {
        if (actionBarView == null) {
            return null;
        }
        if (argc == 0) {

            List<View> nativeViews = Arrays.asList(actionBarView);
            return nativeViews;
        } else if (argc == 1) {
            TextView titleView = (TextView) actionBarView.findViewById(R.id.title);

            List<View> nativeViews = new ArrayList<View>(Arrays.asList(titleView));
            for (int i = getWebViewActionBarContainer().getChildCount() - 1; i >= 0; i--) {
                View view = getWebViewActionBarContainer().getChildAt(i);
                nativeViews.add(view);
            }
            return nativeViews;
        }
        return null;
    }

    @Override
    public TextView getTitleTextView() {
        if (actionBarView == null) {
            return null;
        }
        return (TextView) actionBarView.findViewById(R.id.title);
    }
    /**
     * Initialize web page request url, helper and etc.
     * */
    public final void initWebView() {
        // Without a url no web setup happens, and webPageHelper is left as it was.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Logger.logInfo(TAG,"initWebView");
        WebViewCommonHandlers.setupWebViewPullToRefresh(refreshWebView, url);

        webPageHelper = new WebJsBridge(this, refreshWebView.getRefreshableView(),
                new WebViewCommonHandlers.SameWebViewChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String title) {
                        if (actionBarView == null) {
                            return;
                        }
                        TextView titleView = (TextView)actionBarView.findViewById(R.id.title);
                        if(titleView != null){
                            titleView.setText(title);
                        }
                    }

                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        // Progress of 100 marks the page as loaded, so the pull-to-refresh spinner
                        // is cleared.
                        if (newProgress >= 100 && refreshWebView != null) {
                            refreshWebView.setRefreshing(false);
                        }
                    }
                });
        //判断是否具备配置内嵌 H5 用户信息的权限，只有同一的域名才会加入 H5 信息
        if(WebViewCommonHandlers.isSameUrl(url)){
            // The common handlers, which the comment above says carry user info into the page, are
            // registered only when isSameUrl accepts this url.
            WebViewCommonHandlers.registerCommonHandles(this, webPageHelper);
        }
        refreshWebView.config(webPageHelper, url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WebViewCommonHandlers.onActivityResult(this, requestCode, resultCode, data);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were supplied; without them the null bundle fails here.
        Bundle bundle = this.getArguments();

        url = bundle.getString("url");
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed once and the field is cleared. Any exception from destroy is
        // swallowed so teardown carries on.
        if (refreshWebView != null && refreshWebView.getRefreshableView() != null) {
            try {
                refreshWebView.getRefreshableView().destroy();
            }catch (Exception e) {
            }
            this.refreshWebView = null;
        }
    }

    @Override
    public void onDestroyView() {
        if (refreshWebView != null && refreshWebView.getRefreshableView() != null) {
            // Runs before super.onDestroyView so the common handlers still see the WebView.
            WebViewCommonHandlers.beforeFinishWebView(this);
        }
        super.onDestroyView();
    }
    @Override
    public View onLoadView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_freestyle_webview, null);
        // A WebView left over from an earlier view creation is destroyed before the new layout's
        // one replaces it.
        if (refreshWebView != null && refreshWebView.getRefreshableView() != null) {
            refreshWebView.getRefreshableView().destroy();
            refreshWebView = null;
        }
        refreshWebView = (SwipeRefreshWebView) view.findViewById(R.id.pull_refresh_web);
        refreshWebView.setBackgroundColor(getResources().getColor(R.color.same_dark_navi_bar_color));
        initWebView();
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        WebViewCommonHandlers.onStart(this);
    }



    @Override
    public WebView getWebView() {
        return this.refreshWebView.getRefreshableView();
    }

    @Override
    public String getWebViewRefrencePath() {
        return null;
    }

    @Override
    public LinearLayout getWebViewActionBarContainer() {
        return actionBarContainer;
    }

    @Override
    public Intent getWebViewResultIntent() {
        return null;
    }

    @Override
    public void showBlocking() {
    }

    @Override
    public void hideBlocking(String errorContent, String errorImage) {
    }

    @Override
    public MusicWidgetView getMediaWidgetView() {
        return null;
    }

    @Override
    public SameMusicActionBarButton getNaviMusicPlayItemView() {
        return null;
    }

    @Override
    public void reloadWebView() {
        WebViewCommonHandlers.reloadWebView(this);
    }

    /**
     * Url address.
     * */
    public String url;

    /**
     * Web page helper.
     * */
    public WebJsBridge webPageHelper;

    public SwipeRefreshWebView refreshWebView;

    /**
     * Container inside the custom action bar, found in handleActionBar; getNativeViews walks its
     * children.
     */
    public LinearLayout actionBarContainer;

}
