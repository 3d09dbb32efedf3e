/*
 * Shows a dialog that holds either HTML in a Tencent X5 WebView or plain text, along with a title,
 * up to three buttons and a close image. The constructors only store the title, content string and
 * type. Views are bound in onCreate, which runs on the first show(); it sizes the window and then
 * either sets up and loads the WebView or fills the message view. The WebView client switches
 * between the loading state and the no-network text, and tapping that text calls loadUrl again.
 * The button setters and getters use views assigned in onCreate, so they must be called after the
 * dialog has been shown.
 */
package com.qualavan.android.v2.view.dialog_fragment_utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.v2.view.CommBeatLoadingView;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import app.share.DensityUtils;
import app.share.FrescoHelper;
import app.share.Logger;
import com.qualavan.android.utils.WebViewUtil;

public class CommWebViewDialog extends Dialog implements View.OnClickListener {
    /**
     * Status codes for checkNetWorkAvailable; any other value falls through the switch and changes
     * nothing.
     */
    private static final int NET_WORK_AVAILABLE = 0;
    private static final int NET_WORK_NOT_AVAILABLE = 1;
    private ImageView closeImg;
    private RelativeLayout commWebviewContainerLayout;
    private Context context;
    private Button oneBtn;
    private DialogInterface.OnClickListener oneListener;
    private View rootView;
    private Button threeBtn;
    private DialogInterface.OnClickListener threeListener;
    private String title;
    private TextView titleView;
    private TextView messageView;
    private Button twoBtn;
    private DialogInterface.OnClickListener twoListener;
    /**
     * onCreate only handles "text/html" and "text/plain"; any other value skips both branches, so
     * neither the WebView setup nor the message text runs.
     */
    private String type = "text/html";
    /**
     * Holds either an address to load, inline HTML markup, or plain text, depending on type and
     * loadOnlineHtml.
     */
    private String url;

    private WebView mWebView;
    private TextView mNoNetworkLayout;

    private CommBeatLoadingView loadingView;
    /**
     * loadUrl reads this on every load, so it must be set before the first show() to affect the
     * initial page.
     */
    public boolean loadOnlineHtml = false;

    /**
     * Passes cancelable true with no cancel listener, so back and outside taps cancel the dialog
     * without any callback.
     */
    public CommWebViewDialog(Context context, String title, String url) {
        super(context, true, (android.content.DialogInterface.OnCancelListener) null);
        this.context = context;
        this.title = title;
        this.url = url;
    }

    public CommWebViewDialog(Context context, String title, String url, String type) {
        super(context, true, (android.content.DialogInterface.OnCancelListener) null);
        this.context = context;
        this.title = title;
        this.url = url;
        this.type = type;
    }

    private void applyLayoutParams() {
        // The current window attributes are copied first, so only width, height and gravity are
        // changed and other attributes are kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(getWindow().getAttributes());
        // In landscape the width is capped at the screen height so the dialog keeps its portrait
        // width.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            lp.width = DensityUtils.getScreenHeight(context);
        }else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Switches between the content state (WebView plus loading animation, which is restarted) and
     * the no-network text; both views are hidden or shown together so only one state is visible.
     */
    private void checkNetWorkAvailable(int status) {
        switch (status) {
            case NET_WORK_AVAILABLE: {
                mWebView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                mNoNetworkLayout.setVisibility(View.GONE);
                loadingView.startLoading();
            }
            break;

            case NET_WORK_NOT_AVAILABLE: {
                mWebView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                mNoNetworkLayout.setVisibility(View.VISIBLE);
            }
            break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @JavascriptInterface
    private void initWebView() {
        // The client must be set before loadUrl runs at the end of this method, or the first
        // page's finish and error callbacks would not reach the loading view.
        mWebView.setWebViewClient(new WebViewClientListener());
        // 设置安全访问服务
        mWebView.removeJavascriptInterface("searchBoxjavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // JavaScript and DOM storage are turned on for the page, while all file-scheme access is
        // turned off.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //是否需要执行js脚本
        webSettings.setAppCacheEnabled(true); //开启缓存
        webSettings.setBuiltInZoomControls(false); //关闭缩放控件
        webSettings.setSupportZoom(false); //是否开启缩放功能
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true); //h5的缓存打开,作用到了localStorage
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setSavePassword(false); //不保存网页表单密码
        webSettings.setAllowFileAccess(false); //- 禁止加载 file 协议的本地网页
        webSettings.setAllowFileAccessFromFileURLs(false);  // 禁止通过 file 协议的页面读取本地文件;
        webSettings.setAllowUniversalAccessFromFileURLs(false); // 禁止 file 协议的页面跨域访问;

        loadUrl();
    }

    private void loadUrl() {
        // This resets to the content state first, so a retry from the no-network text shows the
        // WebView and the loading animation again.
        checkNetWorkAvailable(NET_WORK_AVAILABLE);

        if (loadOnlineHtml) {
            mWebView.loadUrl(url);
        } else {
            // With a null base URL, the url field itself is rendered as HTML markup, always as
            // "text/html" whatever the type field holds.
            mWebView.loadDataWithBaseURL(null, url, "text/html", "UTF-8", null);
        }
    }

    private void setWebViewHeight() {
        int width = DensityUtils.getScreenWidth(context) - 2 * context.getResources().getDimensionPixelSize(R.dimen.px77);
        int height = width * 826 / 650;
        Logger.logDebug("audioError", "width:" + width + ",height:" + height);
        mWebView.getLayoutParams().width = width;
        mWebView.getLayoutParams().height = height;

    }

    @Override
    public void dismiss() {
        // The WebView is detached from its parent and destroyed before the dialog closes; nulling
        // it makes a second dismiss skip this block.
        if (mWebView != null) {
            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        super.dismiss();
    }

    public ImageView getCloseImg() {
        return this.closeImg;
    }

    /**
     * oneBtn is assigned in onCreate, so calling this before the dialog is first shown throws a
     * NullPointerException; the same holds for the other button getters.
     */
    public String getOneButtonText() {
        return this.oneBtn.getText().toString();
    }

    public String getThreeButtonText() {
        return this.threeBtn.getText().toString();
    }

    public Button getTwoButton() {
        return this.twoBtn;
    }

    public String getTwoButtonText() {
        return this.twoBtn.getText().toString();
    }

    @Override
    public void onClick(View v) {
        // When a listener is set it gets the click and the dialog stays open, so the listener must
        // dismiss it if needed. Without a listener the dialog dismisses itself. Button one passes
        // which=1, while buttons two and three both pass 0.
        int id = v.getId();
        if (id == R.id.comm_confirm_btn1) {
            if (CommWebViewDialog.this.oneListener != null) {
                CommWebViewDialog.this.oneListener.onClick(this, 1);
                return;
            }
            dismiss();
        } else if (id == R.id.comm_confirm_btn2) {
            if (CommWebViewDialog.this.twoListener != null) {
                CommWebViewDialog.this.twoListener.onClick(this, 0);
                return;
            }
            dismiss();
        } else if (id == R.id.comm_confirm_btn3) {
            if (CommWebViewDialog.this.threeListener != null) {
                CommWebViewDialog.this.threeListener.onClick(this, 0);
                return;
            }
            dismiss();
        } else if (id == R.id.close_img) {
            dismiss();
        } else if (id == R.id.tv_no_network) {
            // Tapping the no-network text retries the load; loadUrl first switches back to the
            // content state.
            loadUrl();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.rootView = LayoutInflater.from(this.context).inflate(R.layout.comm_webview_dialog, null);
        setContentView(this.rootView);
        findViewById(R.id.comm_progressbar).setOnClickListener(this);
        this.commWebviewContainerLayout = (RelativeLayout) findViewById(R.id.commWebviewContainerLayout);
        this.messageView = (TextView) findViewById(R.id.comm_alert_msg);
        this.closeImg = (ImageView) findViewById(R.id.close_img);
        this.closeImg.setOnClickListener(this);
        this.titleView = (TextView) findViewById(R.id.comm_alert_title);
        this.mWebView = (WebView) findViewById(R.id.commWebview);
        this.mNoNetworkLayout = (TextView) findViewById(R.id.tv_no_network);
        this.mNoNetworkLayout.setOnClickListener(this);
        this.loadingView = (CommBeatLoadingView) findViewById(R.id.loading_view);
        this.loadingView.setContentText(this.context.getString(R.string.msg_loading));
        this.loadingView.startLoading();
        // With a null title, titleView keeps the visibility set in the layout.
        if (this.title != null) {
            this.titleView.setText(this.title);
            this.titleView.setVisibility(View.VISIBLE);
        }
        this.oneBtn = (Button) findViewById(R.id.comm_confirm_btn1);
        this.oneBtn.setOnClickListener(this);
        this.twoBtn = (Button) findViewById(R.id.comm_confirm_btn2);
        this.twoBtn.setOnClickListener(this);
        this.threeBtn = (Button) findViewById(R.id.comm_confirm_btn3);
        this.threeBtn.setOnClickListener(this);
        // Runs after setContentView, so the window attributes apply to the inflated content.
        applyLayoutParams();
        if (this.type.equals("text/html")) {
            initWebView();
            messageView.setVisibility(View.GONE);
        } else if (this.type.equals("text/plain")) {
            commWebviewContainerLayout.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(this.url);
        }
    }

    public void setButtonCount(int count) {
        // Count 0 hides only the divider line, 1 hides buttons two and three, 2 hides button
        // three, and 3 or more changes nothing. For example, setButtonCount(1) leaves only oneBtn
        // visible.
        switch (count) {
            case 0:
                findViewById(R.id.comm_line_din_1).setVisibility(View.GONE);
                return;
            case 1:
                this.threeBtn.setVisibility(View.GONE);
                this.twoBtn.setVisibility(View.GONE);
                return;
            case 2:
                this.threeBtn.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    public void setOneBtnBackground(String color) {
        // Only "default", "cancel" and "normal" change the background; any other name leaves it as
        // it is, and a null color throws on equals.
        if (color.equals("default")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.oneBtn, this.context.getResources().getDrawable(R.drawable.round_default));
        } else if (color.equals("cancel")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.oneBtn, this.context.getResources().getDrawable(R.drawable.round_cancel));
        } else if (color.equals("normal")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.oneBtn, this.context.getResources().getDrawable(R.drawable.round_normal));
        }
    }

    public void setOneButtonText(String text) {
        this.oneBtn.setText(text);
    }

    public void setOneListener(DialogInterface.OnClickListener listener) {
        this.oneListener = listener;
    }

    public void setThreeBtnBackground(String color) {
        if (color.equals("default")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.threeBtn, this.context.getResources().getDrawable(R.drawable.round_default));
        } else if (color.equals("cancel")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.threeBtn, this.context.getResources().getDrawable(R.drawable.round_cancel));
        } else if (color.equals("normal")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.threeBtn, this.context.getResources().getDrawable(R.drawable.round_normal));
        } else if (color.equals("trans")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.threeBtn, new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setThreeButtonText(String text) {
        this.threeBtn.setText(text);
    }

    public void setThreeListener(DialogInterface.OnClickListener listener) {
        this.threeListener = listener;
    }

    public void setThreeBtnLeftDrawable(int drawableId) {
        try {
            if (threeBtn != null) {
                // The drawable comes from the application's resources rather than the dialog
                // context. A missing id throws before any button change, so the catch leaves the
                // button untouched.
                Drawable drawable = SameApplication.getInstance().getResources().getDrawable(drawableId);
                threeBtn.setGravity(Gravity.CENTER);
                threeBtn.setCompoundDrawablePadding(DensityUtils.dp2px(2.0f));
                threeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f);
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, DensityUtils.dp2px(13.0f), DensityUtils.dp2px(13.0f));
                threeBtn.setCompoundDrawables(drawable, null, null, null);
                // The cast requires threeBtn's parent to be a LinearLayout; otherwise a
                // ClassCastException escapes, since only NotFoundException is caught.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) threeBtn.getLayoutParams();
                layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                layoutParams.setMargins(0, 0, 0, 0);
                threeBtn.setLayoutParams(layoutParams);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setTwoBtnBackground(String color) {
        if (color.equals("default")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.twoBtn, this.context.getResources().getDrawable(R.drawable.round_default));
        } else if (color.equals("cancel")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.twoBtn, this.context.getResources().getDrawable(R.drawable.round_cancel));
        } else if (color.equals("normal")) {
            FrescoHelper.ImageToolsHelper.setBackground(this.twoBtn, this.context.getResources().getDrawable(R.drawable.round_normal));
        }
    }

    public void setTwoButtonText(String text) {
        this.twoBtn.setText(text);
    }

    public void setTwoButtonBackgroundColor(int color) {
        // This replaces any drawable background, such as one set by setTwoBtnBackground, with a
        // flat color.
        twoBtn.setBackgroundColor(color);
    }

    public void setTwoListener(DialogInterface.OnClickListener listener) {
        this.twoListener = listener;
    }

    /**
     * Ties page events to the dialog: a finished page stops the loading animation, a load error
     * shows the retry text, and link taps go to WebViewUtil first.
     */
    public class WebViewClientListener extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.endLoading(true);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the WebView and shows the no-network text, whose click handler calls loadUrl
            // to retry.
            checkNetWorkAvailable(NET_WORK_NOT_AVAILABLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A true result from WebViewUtil means it handled the link, so the WebView does not
            // navigate.
            if (WebViewUtil.shouldOverrideUrlLoading(CommWebViewDialog.this.getContext(), view, url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // On any certificate error the load is cancelled rather than continued, so such pages
            // do not display.
            handler.cancel();//证书错误时取消加载
        }

    }

}
