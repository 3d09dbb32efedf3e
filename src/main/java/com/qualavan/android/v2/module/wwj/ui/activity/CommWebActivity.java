/*
 * Hosts a page in the web view inherited from WwjWebActivity and connects it to native code
 * through one bridge handler named invokeNative. initView reads the intent extras and sets up the
 * title bar. It then loads the URL and installs a chrome client that injects request headers once
 * loading reaches 100. Next it fills webJsActionMap through initWebJsAction, and only then
 * registers the bridge handler. Each bridge message names an action key, and the matching
 * BaseWebJsAction runs and keeps the page's callback. Those stored callbacks, plus the left and
 * right button beans, let lifecycle events, the back key and the menu button send events back into
 * the page.
 */
package com.qualavan.android.v2.module.wwj.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualavan.android.utils.GsonHelper;
import com.qualavan.android.utils.LogUtils;
import com.qualavan.android.utils.StatusBarUtil;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.utils.ToastUtil;
import com.qualavan.android.utils.ViewUtils;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.v2.module.wwj.JSONToBeanHandler;
import com.qualavan.android.v2.module.wwj.bean.ShareBean;
import com.qualavan.android.v2.module.wwj.bean.ShareMoneyBean;
import com.qualavan.android.v2.module.wwj.bean.ShareTypeBean;
import com.qualavan.android.v2.module.wwj.capsuletoys.share.CapsuleJoysRecommdShare;
import com.qualavan.android.v2.module.wwj.manager.DialogManager;
import com.qualavan.android.v2.module.wwj.manager.EggsResultShare;
import com.qualavan.android.v2.module.wwj.web.BaseWebJsAction;
import com.qualavan.android.v2.module.wwj.web.WebJsActionBean;
import com.qualavan.android.v2.module.wwj.web.jsbrige.BridgeHandler;
import com.qualavan.android.v2.module.wwj.web.jsbrige.CallBackFunction;
import com.qualavan.android.v2.module.wwj.web.jsbrige.DefaultHandler;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommWebActivity extends WwjWebActivity {
    /**
     * Intent extra keys read in initView; start fills only the URL and title, so the flag extras
     * fall back to false when that launcher is used.
     */
    public static final String COMM_WEB_URL = "url";
    public static final String COMM_WEB_TITLE = "title";
    public static final String COMM_WEB_HIDE_TITLE = "web_hide_title";
    public static final String COMM_WEB_IS_SHOW_MENU = "web_is_show_menu";
    public static final String COMM_WEB_TEST = "web_test";

    /**
     * Both come from the intent in initView; title is null when start got no title, and
     * onReceivedTitle later replaces the bar text with the page's own title.
     */
    protected String title;
    protected String url;
    /**
     * Set by the page through setLeftButton and setRightButton; while non-null they turn the back
     * key and the menu button into DOM events named by the bean's action.
     */
    protected WebJsActionBean webLeftButtonActionBean;
    protected WebJsActionBean webRightMenuActionBean;

    /**
     * Maps a bridge action type to its handler; filled by initWebJsAction and addJsHandler, and a
     * repeated key replaces the earlier handler. refreshWebView reads the viewAppear entry, so
     * that entry must exist before any pause or resume refresh runs.
     */
    protected HashMap<String,BaseWebJsAction> webJsActionMap = new HashMap<>();
    /**
     * False until the first onResume completes, so the first resume sends no refresh and only
     * later resumes send state 1.
     */
    protected boolean needRefresh = false;


    /**
     * Launches this screen with a URL and an optional title; a null title is left out of the
     * intent, so getStringExtra later returns null for it.
     */
    public static final void start(Context context, String url, String title) {
        Intent intent = new Intent(context, CommWebActivity.class);
        intent.putExtra(COMM_WEB_URL, url);
        if (title != null) {
            intent.putExtra(COMM_WEB_TITLE, title);
        }
        context.startActivity(intent);

    }

    /**
     * Registers the built-in actions; initView calls it after the web view is set up and before
     * invokeNative is registered, so every bridge message finds the map filled.
     */
    protected void initWebJsAction() {
        //设置标题右按钮
        webJsActionMap.put("setRightButton", new BaseWebJsAction() {
            @Override
            public void action(String params) {
                if (StringUtils.isNotEmpty(params)) {
                    try {
                        // A parse failure is caught below and leaves the previous bean in place; a
                        // parsed bean shows its title as the menu text, and menuListener later
                        // fires its action.
                        webRightMenuActionBean = GsonHelper.getGson().fromJson(params, WebJsActionBean.class);
                        if (webRightMenuActionBean != null) {
                            getTitleBar().setMenuText(webRightMenuActionBean.getTitle());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //返回原页面
        webJsActionMap.put("viewAppear", new BaseWebJsAction() {

            // Does nothing itself; what matters is the callback the bridge stores on this entry
            // after each call, which refreshWebView later uses to report the visibility state to
            // the page.
            @Override
            public void action(String params) {

            }
        });
        //设置标题左按钮
        webJsActionMap.put("setLeftButton", new BaseWebJsAction() {
            @Override
            public void action(String params) {
                if (StringUtils.isNotEmpty(params)) {
                    try {
                        // Only stored here; onBackPressed checks it on every back press.
                        webLeftButtonActionBean = GsonHelper.getGson().fromJson(params, WebJsActionBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //显示toast
        webJsActionMap.put("showToast", new BaseWebJsAction() {
            @Override
            public void action(String params) {
                if (StringUtils.isNotEmpty(params)) {
                    try {
                        // getString throws when icon_nav_message is missing, and the catch below
                        // absorbs that, so a message without that key shows no toast.
                        String message = new JSONObject(params).getString("icon_nav_message");
                        if (StringUtils.isNotEmpty(message)) {
                            ToastUtil.showToast(getApplicationContext(), message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //打开新的界面
        webJsActionMap.put("openUrl", new BaseWebJsAction() {
            @Override
            public void action(String params) {
                try {
                    if (StringUtils.isNotEmpty(params)) {
                        String url = new JSONObject(params).getString("url");
                        if (StringUtils.isNotEmpty(url)) {
                            // This exact URL, equal to CommonInvokerActivity.SCHEME_WEB_BACK,
                            // closes this page instead of opening anything.
                            if ("wowow://claw.qualavan.com/back".equals(url)) {
                                finish();
                            } else {
                                // Any other URL goes to CommonInvokerActivity, which routes it by
                                // matching substrings of the whole URL.
                                Uri uri = Uri.parse(url);
                                Intent intent = new Intent(CommWebActivity.this, CommonInvokerActivity.class);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        //打开大厅分享
        webJsActionMap.put("handleExtraActions", new BaseWebJsAction() {
            @Override
            public void action(String params) {
                try {
                    if (StringUtils.isNotEmpty(params)) {
                        try {
                            // A parsed bean opens the share dialog with the source tag webShare;
                            // parse failures are caught and only logged.
                            ShareBean shareBean = GsonHelper.fromJsonString(params, ShareBean.class);
                            if (shareBean != null) {
                                DialogManager dialogManager = new DialogManager(CommWebActivity.this, shareBean, "webShare");
                                dialogManager.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }            }
        });
        webJsActionMap.put("shareActionSheet", new BaseWebJsAction() {
            @Override
            public void action(String params) {
                try {
                    if (StringUtils.isNotEmpty(params)) {
                        LogUtils.d(TAG, "ShareMoneyBean");
                        ShareMoneyBean shareMoneyBean = GsonHelper.fromJsonString(params, ShareMoneyBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        /**
         * 分享
         */
        webJsActionMap.put("shareAction", new BaseWebJsAction() {
            @Override
            public void action(String params) {
                if (StringUtils.isNotEmpty(params)) {
                    LogUtils.d(TAG,"params "+params);
                    LogUtils.d(TAG,"params "+params);
                    try {

                        // The first pass reads only the share type; the same params are then
                        // parsed again into the bean class for that type.
                        ShareTypeBean.TYPE type = JSONToBeanHandler.fromJsonString(params, ShareTypeBean.TYPE.class);
                        if (type != null) {
                            // Unknown types fall to default and do nothing; a null share type
                            // makes the switch throw, which the catch below absorbs.
                            switch (type.getShareType()){
                                case "eggRoomShare"://推荐分享
                                    ShareTypeBean.CapsuleToys capsuleToys = JSONToBeanHandler.fromJsonString(params, ShareTypeBean.CapsuleToys.class);
                                    CapsuleJoysRecommdShare capsuleJoysRecommdShare = new CapsuleJoysRecommdShare(shareContainerLayout, capsuleToys.data);
                                    capsuleJoysRecommdShare.dialogShow(CommWebActivity.this);
                                    break;
                                case "eggRoomResultShare"://扭蛋结果分享
                                    // The bottom system UI is hidden before the result share is
                                    // built.
                                    StatusBarUtil.hideBottomUIMenu(CommWebActivity.this);
                                    ShareTypeBean.EggsResult eggsResult = JSONToBeanHandler.fromJsonString(params, ShareTypeBean.EggsResult.class);
                                    EggsResultShare.share(shareContainerLayout, shareWaitingPb, eggsResult.data);
                                    break;
                                default://不做处理
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        // The views used below are inherited fields, and super.initView runs before any of them is
        // touched.
        super.initView();
        title = getIntent().getStringExtra(COMM_WEB_TITLE);
        url = getIntent().getStringExtra(COMM_WEB_URL);

        // Both flags default to false, so a screen opened with start keeps its title bar visible
        // and its menu hidden.
        boolean hideTitle = getIntent().getBooleanExtra(COMM_WEB_HIDE_TITLE, false);
        boolean isShowMenu = getIntent().getBooleanExtra(COMM_WEB_IS_SHOW_MENU,false);

        boolean isTestView = getIntent().getBooleanExtra(COMM_WEB_TEST, false);
        if (isTestView){
            testLayout.setVisibility(View.VISIBLE);
        }
        setBarTitle(title);
        if (hideTitle) {
            sameTitleBarView.setVisibility(View.GONE);
        }
        if (!isShowMenu){
            sameTitleBarView.setMenuVisible(View.GONE);
        }else {
            sameTitleBarView.setMenuVisible(View.VISIBLE);
        }
        // The second menu slot is always hidden, whatever the flags say.
        sameTitleBarView.setMenu2Visible(View.GONE);
        //有些网页检查签到外链根据参数隐藏标题栏
        if (url != null) {
            Uri uri = Uri.parse(url);
            String type = uri.getQueryParameter("wwType");
            if (StringUtils.isNotEmpty(type)) {
                //判断是否是扭蛋
                if (type.equals("2")) {
                    sameTitleBarView.setVisibility(View.GONE);
                }
            }
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);//滚动条风格度
        webView.requestFocus();
        loadUrl(url);
        webView.setDefaultHandler(new DefaultHandler());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                if (newProgress == 100) {
                    // 加载完毕，停止进度条
                    loadingView.endLoading(true);
                    // Headers are injected only at progress 100, and are skipped when
                    // ViewUtils.INSTANCE.isFastDoubleClick returns true.
                    if (!ViewUtils.INSTANCE.isFastDoubleClick() && CommWebActivity.this.webView!=null){
                        JSONObject object = new JSONObject();
                        try {
                            String wwjToken = ProfileManager.getInstance().getWwjToken();
                            // The token is added only for pages on qualavan.com or its subdomains,
                            // checked against the URL the web view reports now, which after
                            // redirects may differ from the one first loaded.
                            if (wwjToken != null && isAppHost(webView.getUrl())) {
                                object.put("Authorization", wwjToken);
                            }
                            object.put("X-WAWAJI-CLIENT-VERSION", "1.4.3");
                            object.put("Content-Type", "application/json");
                            object.put("X-Wawaji-Client-Platform", "android");
                            object.put("CHANNEL", "same");
                            // Page scripts see the headers as the global
                            // window.wawajiRequestHeaders; no result callback is requested.
                            CommWebActivity.this.webView.evaluateJavascript("window.wawajiRequestHeaders=" + object.toString(), null);
                            LogUtils.d(TAG, "wawajiRequestHeaders injected");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);

                LogUtils.d(TAG, "title " + title);
                // The page title overrides the title taken from the intent.
                getTitleBar().setTitleBarText(title);
            }
        });
        initWebJsAction();


        // The page sends JSON with a type key and an optional params key; params is passed on as a
        // string, or as null when absent.
        webView.registerHandler("invokeNative", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                LogUtils.d(TAG, "handler");
                LogUtils.d(TAG, "handler = " + "invokeNative" + ", data from web = " + data);
                if (StringUtils.isNotEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String action = jsonObject.getString("type");
                        String params = null;
                        if (jsonObject.has("params")) {
                            params = jsonObject.getString("params");
                        }
                        if (StringUtils.isNotEmpty(action) && webJsActionMap.containsKey(action)) {
                            // The callback is stored after the action runs, so each entry keeps
                            // the callback of the most recent call of its type, which
                            // refreshWebView relies on for viewAppear.
                            webJsActionMap.get(action).action(params);
                            webJsActionMap.get(action).setCallBackFunction(function);
                        }
                        // 音效设置,处理着一块
                        if (StringUtils.isNotEmpty(action) && action.equals("userSettings")) {
                            soundControl(function);
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing type key ends here, and the page gets no
                        // reply.
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Example: the host a.qualavan.com ends with .qualavan.com and passes, while xqualavan.com
     * neither equals qualavan.com nor has the dot suffix, so it fails. The host is lowercased
     * first, and a null URL or host returns false.
     */
    private static boolean isAppHost(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String host = Uri.parse(pageUrl).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("qualavan.com") || host.endsWith(".qualavan.com");
    }

    /**
     * 音效设置,处理着一块
     *
     * @param function
     */
    private void soundControl(CallBackFunction function) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The reply says whether background music is off, the inverse of the stored music
            // setting, under the key kWWUserDefaultsCloseBGM.
            jsonObject.put("key", "kWWUserDefaultsCloseBGM");
            jsonObject.put("value", !ProfileManager.getInstance().getSettingBackgroundMusic());
            function.onCallBack(jsonObject);
            String broadcast = String.format("var _sevt=document.createEvent('Events');" +
                    "_sevt.initEvent('%s');" +
                    "document.dispatchEvent(_sevt);", jsonObject.toString());
            LogUtils.d(TAG, " jsonObject " + broadcast);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Skipped on the first resume because needRefresh starts false; every later resume reports
        // state 1 to the page.
        if (needRefresh){
            refreshWebView(1);
        }
        needRefresh = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause reports state 0 to the page.
        refreshWebView(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * add js interface
     */
    protected void addJsHandler(String action, BaseWebJsAction baseWebJsAction) {
        webJsActionMap.put(action, baseWebJsAction);
    }

    @Override
    public void onBackPressed() {
        // Once the page sets a left button, every back press fires a DOM event named by its action
        // instead of leaving, so the page itself must close the screen, for example through
        // openUrl with the back URL.
        if (webLeftButtonActionBean != null) {
            String broadcast = String.format("var _sevt=document.createEvent('Events');" +
                    "_sevt.initEvent('%s');" +
                    "document.dispatchEvent(_sevt);", webLeftButtonActionBean.getAction());
            webView.evaluateJavascript(broadcast, null);

        } else {
            super.onBackPressed();
        }
    }


    /**
     * The report runs 200 ms later on the web view's thread; if the page has not yet called
     * viewAppear there is no callback and nothing is sent.
     */
    protected void refreshWebView(final int state) {
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "正在刷新");
                if (webJsActionMap.get("viewAppear").getCallBackFunction() != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("state", state);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Example: after a pause, the page's viewAppear callback receives the string
                    // {"state":0}.
                    webJsActionMap.get("viewAppear").getCallBackFunction().onCallBack(jsonObject.toString());
                }
            }
        }, 200);
    }

    @Override
    public void menuListener(View view) {
        super.menuListener(view);

        //目前用于右按钮
        if (webRightMenuActionBean != null) {
            String broadcast = String.format("var _sevt=document.createEvent('Events');" +
                    "_sevt.initEvent('%s');" +
                    "document.dispatchEvent(_sevt);", webRightMenuActionBean.getAction());
            webView.evaluateJavascript(broadcast, null);

        }
    }
}
