/*
 * Serves as the process-wide Application object. It publishes itself through static fields,
 * applies the stored theme, sets up HTTP hosts, lifecycle tracking and an EventBus subscription in
 * the main process. Most other setup waits in initAfterAgreement until the stored "RULE_AGREE"
 * flag is true. login stores the account and starts chat, push and badge services; doLogout clears
 * that per-user state, and logoutWithReason then routes to a login screen. Lifecycle callbacks
 * record the last resumed activity and the open chat catalog, which onEventMainThread checks
 * before raising a message notification.
 */
package com.qualavan.android.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import alarm.ChannelAlarmDbHelper;
import badge.BadgeManager;
import badge.ChatNotifier;
import app.cache.ShareReporter;
import common.AppContext;
import app.di.GeneratedApplication;
import app.init.AppInitializer;
import app.media.LoadingManager;
import app.share.AccountManager;
import app.share.AlarmScheduler;
import app.share.AnalyticsHelper;
import app.share.BlockListManager;
import app.share.ContactUtils;
import app.share.DensityUtils;
import app.share.FileCache;
import app.share.FileCacheManager;
import com.qualavan.android.utils.FileUtils;
import app.share.GsonUtil;
import app.share.LocalActionsHelper;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.LogUtils;
import app.share.NavUtils;
import app.share.PreferencesUtils;
import app.share.PushManager;
import tracking.StartupReporter;
import app.util.NetworkUtils;
import app.util.NotificationUtils;
import app.util.StorageUtils2;

import com.activeandroid.ActiveAndroid;
import com.android.tony.defenselib.DefenseCrash;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.facebook.common.logging.FLog;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qualavan.android.activity.BaseActivity;
import com.qualavan.android.activity.ChannelInfoActivity;
import com.qualavan.android.activity.ChatMsgActivity;
import com.qualavan.android.activity.MediaPickHelper;
import com.qualavan.android.activity.NewHomepageActivity;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ChannelAlarmDto;
import com.qualavan.android.bean.IPAddressDto;
import com.qualavan.android.bean.LoginUserDto;
import com.qualavan.android.dao.GreenDaoManager;
import com.qualavan.android.dao.entity.ChatMessageEntity;
import com.qualavan.android.db.ChatMessage;
import com.qualavan.android.http.AbsHttp;
import com.qualavan.android.http.ChannelHttpUtils;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.http.RemoteActionInterpreter;
import com.qualavan.android.newhttp.HttpUtils;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.service.SendDraftService;
import com.qualavan.android.service.socket.ChatContactManager;
import com.qualavan.android.service.socket.ChatRoomManager;
import com.qualavan.android.service.socket.ChatServiceEvent;
import com.qualavan.android.service.socket.UserLoginEvent;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.http.HostManager;
import com.qualavan.android.v2.http.HttpInitHelper;
import com.qualavan.android.v2.manager.ProfileManager;
import com.qualavan.android.widget.WebViewCommonHandlers;
import com.qualavan.im.IMApi;
import com.qualavan.android.R;
import com.qualavan.im.business.CatalogManager;
import com.qualavan.latest.manager.ThemeManager;
import com.qualavan.latest.net.AppEnvironment;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import com.danikula.videocache.HttpProxyCacheServer;

import dagger.hilt.android.HiltAndroidApp;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered as its own ActivityLifecycleCallbacks in the main process only, so the lifecycle
 * overrides below run for activities there and nowhere else.
 */
@SuppressWarnings("ResultOfMethodCallIgnored")
@HiltAndroidApp
public class SameApplication extends GeneratedApplication implements Application.ActivityLifecycleCallbacks {

    public static final String TAG = "SameApplication";
    /**
     * instance, sameApp and appContext all point to this object from the first line of onCreate;
     * static callers that run earlier see null.
     */
    public static SameApplication instance;
    public static SameApplication sameApp;
    public static String appName = "Same";
    public static Context appContext;

    /**
     * Throttle state for getCachedNetworkType: the last type read and the wall-clock time of that
     * read; a type of 0 is what isNetworkAvailable treats as offline.
     */
    public static int cachedNetworkType;
    public static long lastNetworkCheckTime;
    /**
     * Each connectivity broadcast only asks for a refresh, so a change arriving within 5000 ms of
     * the last read keeps the old cached type until a later call.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.logInfo(TAG, "网络变化了");
            getCachedNetworkType();
        }
    };
    /**
     * Starts as "-", the same placeholder fetchIpAddress stores when its request fails.
     */
    public String ipAddress = "-";

    /**
     * Shared request helper bound to this application; login, fetchIpAddress and the address book
     * upload all send through it.
     */
    public HttpAPI.HttpAPIShortcuts httpShortcuts = new HttpAPI.HttpAPIShortcuts(this);

    public final boolean unusedInitFlag = true;
    /**
     * Filled lazily by getImageCache on first use.
     */
    public HttpProxyCacheServer imageCache;
    /**
     * Stays null until initAfterAgreement runs in the main process, which is why onActivityResumed
     * checks it before use.
     */
    public RemoteActionInterpreter remoteActionInterpreter;

    /**
     * Set by initStoragePaths to the external "data" files directory or to the internal cache
     * directory.
     */
    public static String dataDir;
    /**
     * Posted by initAfterAgreement to run 10000 ms after that setup finishes.
     */
    public final Runnable clearFileCacheRunnable = new Runnable() {
        @Override
        public void run() {
            FileCache.clearCache();
        }
    };
    /**
     * Registered by registerAlarmReceiver and unregistered in onTerminate.
     */
    public BroadcastReceiver alarmReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The channel id defaults to 0 when the extra is missing and is passed on as a decimal
            // string, so id 42 becomes "42" and is parsed back in showAlarmNotification.
            if (intent.getAction().equals("com.qualavan.android.ACTION_RECEIVE_ALARM")) {
                String channelName = intent.getStringExtra("channel_name");
                Long channelId = intent.getLongExtra("channel_id", 0L);
                showAlarmNotification(context, "" + channelId, channelName);
            }
        }

    };

    /**
     * Read from the "key_open_log" preference in onCreate, false by default.
     */
    public static boolean logEnabled;
    /**
     * Set on each resume of an AppCompatActivity and cleared when that same activity pauses or is
     * destroyed.
     */
    public AppCompatActivity lastTopActivity = null;
    /**
     * exitHandler and exitPending together implement the press-twice-to-exit window used by
     * handleExit.
     */
    public Handler exitHandler;
    public boolean exitPending;

    /**
     * True only when the installed versionName starts with "Dev"; if the package lookup throws
     * NameNotFoundException the result stays false.
     */
    @SuppressWarnings("deprecation")
    public static boolean isDevBuild() {
        boolean isDev = false;
        try {
            isDev = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName
                    (), 0).versionName.startsWith("Dev");
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isDev;
    }

    /**
     * Always false, so the test-mode check in onEventMainThread never blocks a notification.
     */
    public static boolean isTestMode() {
        return false;
    }

    /**
     * Installed as the crash callback in attachBaseContext. A crash inside the Choreographer also
     * shows a restart toast; every throwable is posted to CrashReport except those whose class
     * name contains "SuperNotCalled".
     */
    public static void reportUncaughtCrash(Thread thread, Throwable throwable, boolean isSafeMode, boolean isCrashInChoreographer) throws Throwable {
        if (isCrashInChoreographer) {
            ToastUtils.showShort("程序出错了，请重新启动App");
        }
        String errMsg = throwable.getClass().getName();
        if (!errMsg.contains("SuperNotCalled"))
            CrashReport.postCatchedException(throwable);
    }

    /**
     * The handler is created on the thread that constructs the application, so its messages run
     * there; its only message, sent by handleExit after 2000 ms, closes the exit window.
     */
    public SameApplication() {
        this.exitHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                exitPending = false;
            }
        };
    }

    @Override
    public void onCreate() {
        // Static references come first so that code reached from ThemeManager and super.onCreate
        // can already find this instance.
        instance = this;
        sameApp = this;
        appContext = this;
        // 必须在 super.onCreate() 之前应用主题
        ThemeManager.applyStoredMode(this);
        
        // The generated parent class runs its own setup here, after the theme has been applied.
        super.onCreate();
        // 标记应用冷启动
        AppEnvironment.INSTANCE.setColdStart(true);
        AppContext.init(this);

        // 当前进程名
        String currentProcessName = ProcessUtils.getCurrentProcessName();
        // Read before any other setup because it decides at the end of onCreate whether
        // initAfterAgreement runs now.
        boolean hasShownPrivacyDialog = PreferencesUtils.getBoolean(this, "RULE_AGREE", false);

        // 所有进程都需要执行的初始化
        AbsHttp.init(this);

        // 只在默认进程中执行核心初始化
        if (StringUtils.isEmpty(currentProcessName) || currentProcessName.equals(getPackageName())) {
            // An empty process name is treated as the main process, so this block also runs when
            // the name cannot be read.
            HostManager.init();
            HttpInitHelper.config();

            registerActivityLifecycleCallbacks(this);

            // Subscribes onEventMainThread for new-message events; onTerminate removes this
            // registration.
            EventBus.getDefault().register(this);
        }

        // The network receiver is registered in every process, and each connectivity change
        // refreshes the throttled network type.
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        SharedPreferences prefs = PreferencesUtils.getPreferences(this);
        logEnabled = prefs.getBoolean("key_open_log", false);
        // This wraps any previously installed default handler for uncaught exceptions.
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        // The handler captured just before this call is kept and each uncaught exception is
        // forwarded to it, so earlier handlers stay in the chain.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                // 交给之前的处理器处理未捕获的异常
                if (previousHandler != null) {
                    previousHandler.uncaughtException(t, e);
                }
            }
        });

        // 如果已经同意了隐私协议，直接初始化
        if (hasShownPrivacyDialog) {
            // Without the agreement flag, none of the database, image loader, alarm receiver or
            // badge setup from initAfterAgreement runs during onCreate.
            initAfterAgreement();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Crash defense is installed only below BAKLAVA (API 36). Any failure while installing it is
        // printed and startup continues.
        if (Build.VERSION.SDK_INT < 36) { // BAKLAVA
            try {
                DefenseCrash.initialize(this);
                // Every crash the defense library intercepts is forwarded to reportUncaughtCrash
                // with the library's safe-mode and Choreographer flags.
                DefenseCrash.install((thread, throwable, isSafeMode, isCrashInChoreographer) -> {
                    reportUncaughtCrash(thread, throwable, isSafeMode, isCrashInChoreographer);
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    public static boolean isNetworkAvailable() {
        // Any nonzero cached network type counts as available.
        return getCachedNetworkType() != 0;
    }

    /**
     * 最多每 5 秒刷新一次缓存的网络类型。
     */
    public static int getCachedNetworkType() {
        // Example: with the last read at t=1000 ms, a call at 5500 ms returns the cached value,
        // while one at 6001 ms reads again. The first call always reads because the time starts at
        // 0.
        long now = System.currentTimeMillis();
        if (now - lastNetworkCheckTime > 5000) {
            SameApplication app = SameApplication.instance;
            // When instance is still null the timestamp is left unchanged, so the next call tries
            // again instead of waiting 5 seconds.
            if (app != null) {
                lastNetworkCheckTime = now;
                cachedNetworkType = NetworkUtils.getNetworkType(app);
            }
        }

        return cachedNetworkType;
    }

    /**
     * An empty token or a null user is handled as a sign-out through doLogout, and nothing else is
     * set up.
     */
    public void login(String token, LoginUserDto loginUser) {
        LogUtils.logDebug(TAG, "do login " + token);

        if (TextUtils.isEmpty(token) || loginUser == null) {
            doLogout();
            return;
        }

        // Core services and push are started before the user fields are written below.
        AppInitializer.initCore(SameApplication.this);
        PushManager.getPushHandler().init(this);

        LocalUserInfoUtils.getInstance().setUserId(loginUser.id);
        CrashReport.setUserId(this, String.valueOf(loginUser.id));
        LocalUserInfoUtils.getInstance().setToken(token);
        AccountManager.getInstance().setToken(token);
        LocalUserInfoUtils.getInstance().setUsername(loginUser.username);
        // Only isNewUser == 1 counts as new; any other value stores false.
        LocalUserInfoUtils.getInstance().setNewUser(loginUser.isNewUser == 1);
        LocalUserInfoUtils.getInstance().setAvatar(loginUser.avatar);
        // Roles are stored comma-joined, so ["admin","staff"] becomes "admin,staff", and null
        // roles store an empty string.
        LocalUserInfoUtils.getInstance().setStaffRole(loginUser.roles == null ? "" : TextUtils.join(",", loginUser.roles));
        LocalUserInfoUtils.getInstance().setMobile(loginUser.mobile != null ? loginUser.mobile : "");

        // The WeChat user is saved only when third-party accounts are present and a wechat entry
        // exists.
        if (loginUser.getThird_party_accounts() != null) {
            if (loginUser.third_party_accounts.wechat != null) {
                LocalUserInfoUtils.getInstance().saveWechatUser(loginUser.third_party_accounts.wechat);
            }
        }

        LocalUserInfoUtils.getInstance().setAutoPlayLivePhoto(null);

        MediaPickHelper.restartDraftSending();
        PushManager.getPushHandler().bindAlias(this);

        // Chat room handling and badges restart for the account that was just stored.
        ChatRoomManager.getInstance().start();
        // the chat service that a sign-out stops starts again for this account
        BadgeManager.init();


        // The login is tagged as "WX" only when a WeChat account with a key that passes
        // StringUtils.isNotEmpty is attached.
        if (loginUser.third_party_accounts != null && loginUser.third_party_accounts.wechat != null
                && StringUtils.isNotEmpty(loginUser.third_party_accounts.wechat.key)) {
            MobclickAgent.onProfileSignIn("WX", String.valueOf(loginUser.getId()));
        } else {
            MobclickAgent.onProfileSignIn(String.valueOf(loginUser.getId()));
        }


        // Posted only after the account fields are stored, so subscribers that read
        // LocalUserInfoUtils see the new user.
        EventBus.getDefault().post(new UserLoginEvent(UserLoginEvent.LoginState.USER_LOGIN_IN, null));
        // Loads the user's channels with no callback; the trailing false is passed as given.
        ChannelHttpUtils.requestMyChannels(httpShortcuts, appContext, null, false);

        ProfileManager.getInstance().onSameLogin(loginUser.id);
        // A null event is passed to trigger a contact sync for the new session.
        ChatContactManager.getInstance().onSyncEvent(null);

    }

    /**
     * Returns false without clearing anything when the stored user id is -1 or 0, after logging
     * out of IM first; it returns true once all per-user state below is cleared.
     */
    public boolean doLogout() {
        LogUtils.logDebug(TAG, "doLogout");
        IMApi.getApi().logout();

        // 仅在已登录时执行登出
        if (LocalUserInfoUtils.getInstance().getUserId() == -1 || LocalUserInfoUtils.getInstance().getUserId() == 0) {
            return false;
        }

        PushManager.getPushHandler().unbindAlias(this);

        // The base URLs, badges, drafts, local settings, reported-user list and notifications are
        // reset before the logout event is posted.
        HttpUtils.BASE_URLS.resetToDefault();
        BadgeManager.reset(true);
        SendDraftService.clearDrafts();

        LocalActionsHelper.clearSettings();
        BlockListManager.clearReportedUsers(appContext);

        NotificationUtils.cancelAll();
        // Alarm cancellation reads and deletes database rows, so it runs in an AsyncTask instead
        // of on this thread.
        new CancelAlarmsTask(getApplicationContext()).execute();

        // These two preference keys are removed so they start unset for the next account.
        PreferencesUtils.remove(this, "first_download_my_like_media");
        PreferencesUtils.remove(this, "first_download_chat_stickers");
        MobclickAgent.onProfileSignOff();

        // Subscribers still see the old user id at this point, because the account fields are
        // cleared only after the post.
        EventBus.getDefault().post(new UserLoginEvent(UserLoginEvent.LoginState.USER_LOGIN_OUT, null));

        // The user id must be read before it is reset to -1 below, so removeChatroomAlreadyIn
        // gets the real id.
        final long userId = LocalUserInfoUtils.getInstance().getUserId();

        LocalUserInfoUtils.getInstance().removeChatroomAlreadyIn(userId);

        LocalUserInfoUtils.getInstance().setAvatar("");
        LocalUserInfoUtils.getInstance().setUserId(-1L);
        LocalUserInfoUtils.getInstance().setUsername("");
        LocalUserInfoUtils.getInstance().setToken("");
        AccountManager.getInstance().setToken("");
        LocalUserInfoUtils.getInstance().setMobile("");
        LocalUserInfoUtils.getInstance().setStaffRole("");
        // clearUserInfo runs after the individual setters have already blanked the avatar, id,
        // name, token, mobile and role.
        LocalUserInfoUtils.getInstance().clearUserInfo();
        ProfileManager.getInstance().onSameLogOut();
        return true;
    }


    /**
     * Same as logoutWithReason with no reason text.
     */
    public void logout(final boolean forcelogout) {
        this.logoutWithReason(forcelogout, null);
    }


    public void logoutWithReason(final boolean forcelogout, final String reason) {
        LogUtils.logDebug(TAG, String.format("logout: isForcelogout:%s , reason:%s", forcelogout, reason));

        // When no user was signed in, doLogout returns false and neither navigation nor
        // LogoutEvent happens.
        if (!doLogout()) {
            return;
        }

        // Navigation and the LogoutEvent post share one try block, so an exception from navigation
        // also skips the event; the exception is only printed.
        try {
            if (forcelogout) {
                // 带着退出原因重新登录
                NavUtils.startLoginWithReason(getApplicationContext(), reason);
            } else {
                NavUtils.relogin(getApplicationContext());
            }
            EventBus.getDefault().post(new LogoutEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty marker posted on the EventBus after a successful logout and navigation.
     */
    public static class LogoutEvent {

    }

    public static AppCompatActivity topActivity;
    public static boolean startupFlag = false;
    /**
     * Catalog id of the chat currently resumed, or null on any other screen; onEventMainThread
     * compares new messages against it.
     */
    public static String currentCatalogId = null;
    /**
     * True while NewHomepageActivity is resumed, cleared when it pauses.
     */
    public static boolean onHomepage = false;
    /** True while no BaseActivity/BaseAppCompatActivity is resumed (set on pause, cleared on resume). */
    public static boolean unusedFlag = false;
    /**
     * Cached device identifier; getDeviceUuid fills it and may clear it when it matches a listed
     * id.
     */
    public static String deviceId = "";
    public boolean addressBookUploading = false;
    /**
     * Each run of non-ASCII characters becomes a single underscore, so "12é3" becomes "12_3".
     */
    public final static Pattern nonAsciiPattern = Pattern.compile("[^\\p{ASCII}]+");
    /**
     * A stored or cached id equal to an entry here is discarded, and getDeviceUuid derives a new
     * one.
     */
    public final static String[] testDeviceIds = new String[]{
            "812345678912345"
    };


    /**
     * getInstance, getApplicationInstance and getApplication all return the same static instance;
     * getContext and getAppContext return appContext; each is null before onCreate begins.
     */
    public static SameApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public static SameApplication getApplicationInstance() {
        return instance;
    }

    public static SameApplication getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceUuid() {
        // The id is taken from the cached field first, then the preferences, then the telephony
        // device id, then a UUID from ANDROID_ID and the SIM serial, and finally a random UUID.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = PreferencesUtils.getDeviceId(getApplicationInstance());
        }

        if (!TextUtils.isEmpty(deviceId)) {
            for (String testDeviceId : testDeviceIds) {
                if (testDeviceId.equals(deviceId)) {
                    deviceId = null;
                    break;
                }
            }
        }

        if (TextUtils.isEmpty(deviceId)) {
            try {
                TelephonyManager tm = (TelephonyManager) instance.getSystemService(Context.TELEPHONY_SERVICE);

                // 未授予读取手机状态权限时返回时间戳
                if (androidx.core.content.ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    // Without the phone-state permission a timestamp is returned and not cached,
                    // so each such call can return a different value.
                    return String.valueOf(System.currentTimeMillis());
                }

                LogUtils.logInfo(TAG, "Device Id: " + tm.getDeviceId());
                deviceId = nonAsciiPattern.matcher(tm.getDeviceId()).replaceAll("_");              //去掉 deviceID 中的非ascii码字符
                LogUtils.logInfo(TAG, "After replace '_' all device Id: " + deviceId);

                if (!TextUtils.isEmpty(deviceId)) {
                    // Zeros and dashes are stripped to detect empty ids: "0000-0000" leaves
                    // nothing and falls through, while "35-0123" becomes "35123" and the id
                    // "d:35123".
                    String m_i = deviceId.replaceAll("0", "");
                    m_i = m_i.replaceAll("-", "");

                    if (TextUtils.isEmpty(m_i)) {
                        deviceId = null;
                    } else {
                        deviceId = "d:" + m_i;
                    }
                }

                if (deviceId == null) {
                    String tmSerial = tm.getSimSerialNumber();
                    String androidId = Settings.Secure.getString(getAppContext().getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    // The UUID's high half comes from the hash of ANDROID_ID and its low half from
                    // the SIM serial's hash combined with itself shifted 32 bits.
                    UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmSerial.hashCode() << 32) | tmSerial.hashCode());
                    deviceId = "m:" + deviceUuid;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only this random branch writes the id to preferences; ids from the branches above are
        // kept in the static field only.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = "r:" + UUID.randomUUID().toString();
            PreferencesUtils.saveDeviceId(getApplicationInstance(), deviceId);
        }

        // The returned value is lowercased while the cached field keeps its original case.
        return deviceId.toLowerCase();
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (activity instanceof NewHomepageActivity) {
            onHomepage = true;
            currentCatalogId = null;
        } else if (activity instanceof ChatMsgActivity) {
            ChatMsgActivity chat = (ChatMsgActivity) activity;
            // A resumed chat screen becomes the current catalog, so messages for it are not
            // notified, and the notifier is told whether a single chat or a chat room was opened.
            currentCatalogId = CatalogManager.INSTANCE.getCatalogIdByUid(chat.getChatId(), chat.isChatroom());
            if (!chat.isChatroom()) {
                ChatNotifier.onChatOpened(this, chat.getChatId());
            } else {
                ChatNotifier.onChatroomOpened();
            }
        } else {
            currentCatalogId = null;
        }

        // Called on every activity resume, not only on the first one.
        AnalyticsHelper.trackAppLaunch();

        if (activity instanceof AppCompatActivity) {
            lastTopActivity = (AppCompatActivity) activity;
        }

        // 尝试执行待处理的远程动作
        if (remoteActionInterpreter != null) {
            // Pending remote actions get another attempt each time any activity resumes.
            remoteActionInterpreter.tryInterpret();
        }

    }


    @Override
    public void onActivityPaused(Activity activity) {

        if (activity instanceof NewHomepageActivity) {
            SameApplication.onHomepage = false;
        }
        // Compared with equals so that only the activity recorded on resume is forgotten; a
        // different activity pausing leaves the record intact.
        if (activity.equals(lastTopActivity)) {
            lastTopActivity = null;
        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity.equals(lastTopActivity)) {
            lastTopActivity = null;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * Null between an activity's pause and the next resume of an AppCompatActivity.
     */
    public AppCompatActivity getTopActivity() {
        return lastTopActivity;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The first press shows a toast and opens a 2000 ms window; a second press inside the window
     * finishes the activity and marks the next start as not cold. The draft folder is deleted on
     * every press.
     */
    public void handleExit(Activity activity) {
        //退出时清空所有Webview消息图片草稿箱文件夹
        FileUtils.deleteDir(WebViewCommonHandlers.DRAFT_WEBVIEW_FOLDER);

        if (!exitPending) {
            exitPending = true;
            Toast.makeText(instance, getInstance().getResources().getString(R.string.press_exit_tip), Toast.LENGTH_SHORT).show();
            exitHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            AppEnvironment.INSTANCE.setColdStart(false);
            BaseActivity.LastTopActivity = "";
            activity.finish();
        }
    }

    /**
     * Removes the bus subscriptions, stops pending requests and releases the loading manager
     * before the alarm receiver is unregistered.
     */
    @Override
    public void onTerminate() {
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().unregister(ShareReporter.getInstance());
        // 取消所有未完成的请求
        RequestManager.getInstance().stop();
        LoadingManager.getInstance().release();
        super.onTerminate();
        unregisterReceiver(alarmReceiver);
    }

    /**
     * External storage is preferred when mounted; the internal cache directory is used when it is
     * not, or when getExternalFilesDir returns null. Also refreshes appName from resources.
     */
    public void initStoragePaths() {
        appName = getResources().getString(R.string.app_name);
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {//如果sd卡存在
            File diskPath = instance.getExternalFilesDir("data");
            if (diskPath != null && !diskPath.exists()) {
                // When mkdirs returns false, dataDir keeps whatever value it had before this call.
                if (diskPath.mkdirs())
                    dataDir = diskPath.getAbsolutePath();
            } else if (diskPath != null) {
                dataDir = diskPath.getAbsolutePath();
            } else {
                dataDir = getCacheDir().getAbsolutePath();
            }
        } else {
            dataDir = getCacheDir().getAbsolutePath();
        }
    }

    /**
     * Display options, memory and disk caches, and file naming all come from FileCacheManager;
     * ImageLoader must be initialised here before any image load.
     */
    public final void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(FileCacheManager.getDisplayImageOptions())
                .memoryCache(FileCacheManager.getMemoryCache())
                .memoryCacheSize(FileCacheManager.getMemoryCacheSize())
                .diskCache(FileCacheManager.getDiskCache())
                .diskCacheFileNameGenerator(FileCacheManager.getFileNameGenerator())
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Registers alarmReceiver for the alarm action with priority 1; initAfterAgreement calls it
     * after the storage paths are set.
     */
    public final void registerAlarmReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualavan.android.ACTION_RECEIVE_ALARM");
        filter.setPriority(1);
        registerReceiver(alarmReceiver, filter);
    }

    ///////////////////////////////////////////
    /////////// 事件响应

    // 新消息处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatServiceEvent event) {
        // Only CREATE_MESSAGE events are handled. A message outside the current catalog raises a
        // notification unless it belongs to a chat room; one inside it is only logged.
        if (event.type == ChatServiceEvent.ChatServiceEventType.CREATE_MESSAGE) {
            ChatMessageEntity message = event.message;
            if (!CatalogManager.isSameCatalog(currentCatalogId, message) && !isTestMode()) {
                if (!message.isChatroom()) {
                    ChatNotifier.notifyMessage(this, message);
                }
            } else {
                LogUtils.logInfo(TAG, "当前有其他ChatMessageEntity " + currentCatalogId + ", application不处理新消息");
            }
        }
    }

    /**
     * Empty hook that initAfterAgreement calls after the alarm receiver is registered.
     */
    public void onInitExtra() {

    }

    /**
     * Cache size is 200 * 1024 * 1024 = 209715200 bytes. Before agreement the library's default
     * directory is used; after it, StorageUtils2's video cache directory, with the default used
     * again if that throws NullPointerException.
     */
    public HttpProxyCacheServer getImageCache() {
        if (imageCache == null) {
            try {
                if (!PreferencesUtils.getBoolean(this, "RULE_AGREE", false))
                    imageCache = new HttpProxyCacheServer.Builder(this).maxCacheSize(200 * 1024 * 1024).build();
                else
                    imageCache = new HttpProxyCacheServer.Builder(this).maxCacheSize(200 * 1024 * 1024).cacheDirectory(StorageUtils2.getVideoCacheDir()).build();
            } catch (NullPointerException np) {
                imageCache = new HttpProxyCacheServer.Builder(this).maxCacheSize(200 * 1024 * 1024).build();
            }
        }
        return imageCache;
    }

    public void initAfterAgreement() {
        // Main-process-only work comes first (databases, remote actions, requests, delayed init);
        // the rest runs in every process that reaches this method.
        setupBase();

        String currentProcessName = ProcessUtils.getCurrentProcessName();
        if (StringUtils.isEmpty(currentProcessName) || currentProcessName.equals(getPackageName())) {
            GreenDaoManager.init();

            remoteActionInterpreter = new RemoteActionInterpreter(this);

            RequestManager.getInstance().init(this);

            // GreenDaoManager is initialised just before initDatabase, whose background recovery
            // may call GreenDaoManager.init again on a lock.
            initDatabase();
            // 延迟初始化核心功能
            AppInitializer.initDelayed(this, true);
        }

        initStoragePaths();
        registerAlarmReceiver();
        onInitExtra();

        initImageLoader();

        // With a stored token the core services start now; login runs the same initCore for a
        // fresh sign-in.
        if (!TextUtils.isEmpty(LocalUserInfoUtils.getInstance().getToken())) {
            // 同步初始化核心功能
            AppInitializer.initCore(this);
        }

        // 初始化 Badge 管理
        BadgeManager.init();

        // 注册事件监听器
        EventBus.getDefault().register(ShareReporter.getInstance());

        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        
        // The startup reporter is initialised here, after the bus registration and logging setup
        // above.
        StartupReporter.INSTANCE.init();

        // The handler is bound to the calling thread, so the cache clear runs there 10000 ms
        // later.
        new Handler().postDelayed(clearFileCacheRunnable, 10000);
    }

    /**
     * ActiveAndroid initialisation is tried twice and a second failure is rethrown to the caller.
     * Afterwards a low-priority thread marks messages left loading as failed, without blocking
     * startup.
     */
    public final void initDatabase() {
        try {
            ActiveAndroid.initialize(this);
        } catch (Exception e) {
            LogUtils.logError(TAG, "ActiveAndroid.initialize first try failed: " + e.getMessage());
            try {
                ActiveAndroid.initialize(this);
            } catch (Exception retryError) {

                throw retryError;
            }
        }
        Thread retryThread = new Thread(() -> {
            retrySetAllLoadingToFailed();
        }, "InitDb-AsyncRecover");
        retryThread.setPriority(Thread.MIN_PRIORITY);
        retryThread.start();
    }

    /**
     * At most three attempts. A locked database on attempt 1 re-initialises GreenDao and sleeps
     * 100 ms, attempt 2 sleeps again, and a lock on attempt 3 gives up. Any other error or an
     * interrupt ends the retries immediately.
     */
    public static void retrySetAllLoadingToFailed() {
        for (int i = 1; i <= 3; i++) {
            try {
                ChatMessage.setAllLoadingToFailed();
                return;
            } catch (SQLiteDatabaseLockedException e) {
                LogUtils.logError(TAG, "setAllLoadingToFailed retry " + i + ": " + e.getMessage());
                if (i == 3) {
                    LogUtils.logError(TAG, "setAllLoadingToFailed gave up after 3 retries");
                    return;
                }
                if (i == 1) {
                    try {
                        GreenDaoManager.init();
                    } catch (Throwable ignored) {
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ie) {
                    return;
                }
            } catch (Throwable e) {
                LogUtils.logError(TAG, "setAllLoadingToFailed unexpected: " + e.getMessage());
                return;
            }
        }
    }

    /**
     * A request is sent when force is true or the stored address is empty; success stores the
     * returned ip and failure stores "-".
     */
    public void fetchIpAddress(boolean force) {
        // IP早就请求了 直接取缓存
        if (force || TextUtils.isEmpty(ipAddress)) {
            httpShortcuts.getDTO(":im-xs:/ip.php", IPAddressDto.class, new HttpAPI.Listener<IPAddressDto>() {

                @Override
                public void onSuccess(IPAddressDto dto, String result) {
                    super.onSuccess(dto, result);

                    ipAddress = dto.ip;
                }

                @Override
                public void onFail(HttpError e) {
                    super.onFail(e);
                    // 使用"-"代替ip地址
                    ipAddress = "-";
                }
            });
        }
    }

    /**
     * Delegates to DensityUtils with a null argument, unlike getScreenWidth, which reads this
     * application's display metrics.
     */
    public int getDisplayWidth() {
        return DensityUtils.getScreenWidth(null);
    }

    /**
     * Started by doLogout so alarm cancellation and row deletion run off the calling thread.
     */
    public static class CancelAlarmsTask extends AsyncTask<Void, Void, Void> {
        public final Context context;
        public final ChannelAlarmDbHelper alarmDbHelper;

        public CancelAlarmsTask(Context context) {
            this.context = context;
            this.alarmDbHelper = new ChannelAlarmDbHelper(context);
        }

        @Override
        public Void doInBackground(Void... params) {
            List<ChannelAlarmDto> alarmDtos = alarmDbHelper.queryAll();
            if (alarmDtos != null && alarmDtos.size() > 0) {
                for (ChannelAlarmDto dto : alarmDtos) {
                    Long id = dto.getId();
                    LogUtils.logInfo(TAG, "cancel alarm for id:" + id + ",channel id:" + dto.getChannelId());
                    // Only rows whose enable value parses to 1 have their repeating alarm
                    // cancelled; every row is deleted afterwards either way.
                    int aE = Integer.valueOf(dto.getAlarmEnable());
                    if (1 == aE) {
                        AlarmScheduler.cancelRepeatAlarm(context, Integer.valueOf("" + id));
                    }
                }
            }

            alarmDbHelper.deleteAll();
            return null;
        }
    }

    /**
     * Builds a notification that opens ChannelInfoActivity for the channel. The id string is
     * parsed as an int and stored as a long extra, so "42" becomes 42L.
     */
    public final void showAlarmNotification(Context context, String channelId, String channelName) {
        Intent notificationIntent = new Intent(context, ChannelInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("channel_id", Integer.valueOf(channelId));
        bundle.putString("channel_name", channelName);
        notificationIntent.putExtras(bundle);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code with FLAG_UPDATE_CURRENT makes each new alarm replace the extras
        // of one shared PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), 9526, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String message = context.getString(R.string.alarm_notification_message, channelName);
        // The sound URI names the raw resource by package and resource id.
        String sound = "android.resource://" + getPackageName() + "/" + R.raw.alarm;
        Notification notification = NotificationUtils.buildNotification(context, sound, System.currentTimeMillis(), false,
                "same", message, pendingIntent);
        // Every alarm notification uses the same id, so a newer alarm replaces the previous one in
        // the shade.
        NotificationUtils.showNotificationById(AlarmScheduler.defaultId, notification);
    }

    /**
     * Reads contacts in the background, then posts them as a JSON "data" field;
     * addressBookUploading is cleared once the request finishes or when there is nothing to send.
     */
    public class UploadAddressBookTask extends AsyncTask<Void, Void, List<ContactUtils.ContactEntry>> {

        @Override
        public void onPostExecute(List<ContactUtils.ContactEntry> contactEntries) {
            super.onPostExecute(contactEntries);
            if (contactEntries != null && contactEntries.size() > 0) {
                String data = GsonUtil.getGson().toJson(contactEntries, new TypeToken<List<ContactUtils.ContactEntry>>() {
                }.getType());

                httpShortcuts.postEmptyDTOTransparent(":mobile:/addressbook/upload", HttpAPI.map("data", data),
                        new HttpAPI.Listener<BaseDto>() {

                            @Override
                            public void onDone() {
                                super.onDone();

                                addressBookUploading = false;
                            }
                        });
            } else {
                addressBookUploading = false;

            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            addressBookUploading = true;
        }

        @Override
        public List<ContactUtils.ContactEntry> doInBackground(Void... voids) {
            return ContactUtils.listContacts(instance);
        }
    }

    /**
     * The flag is set before execute so that a second call made before onPreExecute runs does not
     * start another upload.
     */
    public void uploadAddressBook() {
        if (!addressBookUploading) {
            addressBookUploading = true;
            new UploadAddressBookTask().execute();
        }
    }

    static {
        // Runs when the class loads, before any SmartRefreshLayout is created, so every layout
        // gets these default footer and header factories.
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {

            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate);
            }
        });

        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {

            public com.scwang.smartrefresh.layout.api.RefreshHeader createRefreshHeader(Context context, RefreshLayout rfLayout) {
                // Content stays in place while the header is pulled, and the header appears
                // without the wave effect.
                rfLayout.setEnableHeaderTranslationContent(false);
                return new MaterialHeader(context).setShowBezierWave(false).setColorSchemeColors(-5066062, -10461088, -14671840, -13619152, -14671840,
                        -16777216);
            }
        });
    }
}
