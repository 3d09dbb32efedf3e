/*
 * Shows the signed-in user's settings screen: profile header, cache sizes, account actions and
 * links to other settings screens. onCreate binds the views in initUI, starts the profile request
 * and subscribes to EventBus, while onResume and profile events redraw the header from the locally
 * stored user. Cache sizes are measured on worker threads and sent back to the main thread through
 * cacheHandler, which turns message codes 0, 11 and 12 into text. The avatar flow runs from a
 * click through image picking, a size check, a confirm dialog, upload, and then a profile update
 * carrying the returned key.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.qualavan.android.R;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.bean.BaseDto;
import com.qualavan.android.bean.ProfileUserInfoDto;
import com.qualavan.android.bean.UploadResultDto;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.base.http.HttpError;
import com.qualavan.android.net.Api;
import com.qualavan.android.net.response.BaseResponse;
import com.qualavan.android.newhttp.RequestManager;
import com.qualavan.android.utils.StringUtils;
import com.qualavan.android.v2.module.rule.RuleInfoActivity;
import com.qualavan.android.widget.DecoratedAvatar;
import com.qualavan.latest.chat.MyCreditActivity;
import com.qualavan.latest.coin.MyCoinActivity;
import com.qualavan.latest.migrate.MigrateMainActivity;
import com.qualavan.latest.net.AppEnvironment;
import com.qualavan.latest.other.AdolescentDialogFragment;
import com.qualavan.latest.other.ThemeSettingActivity;
import com.qualavan.latest.settings.FunctionSettingsActivity;
import com.qualavan.latest.util.SameUtils;
import com.yl.lib.privacy_proxy.PrivacyProxyCall;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import app.share.BindingPhoneLauncher;
import app.share.DialogUtils;
import app.share.ImageUtils;
import com.qualavan.android.utils.LocalUserInfoUtils;
import app.share.Logger;
import app.share.PreferencesUtils;
import app.share.ToastUtils2;
import app.share.UpdateHelper;
import app.util.StorageUtils2;
import com.qualavan.android.service.socket.ProfileEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Settings screen; onClick dispatches on view id for every clickable row that initUI wires to this
 * listener.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    public DecoratedAvatar avatarView;
    public TextView idView;
    public TextView nicknameView;
    public TextView agreementView;//用户协议
    public TextView clearCacheView;//清除缓存
    public TextView cacheSizeView;//缓存大小
    public TextView ruleTitleView;

    public TextView ruleOneView;//规则1
    public TextView ruleTwoView;//规则2
    public TextView logoutView;//退出登录
    public TextView myChannelsView;//我的频道
    public TextView myCreditView;// 我的信用
    public TextView channelInfoView;//官方频道
    public TextView hiddenEntryView;//隐藏区入口
    public TextView hiddenTextView;//隐藏区缓存
    public TextView bindView;//绑定手机号
    public TextView shareQrView;//分享二维码
    public TextView privacySettingsView;//用户隐私设置
    public TextView notifySettingsView;//通知设置
    public TextView myCoinView;//我的金币
    public TextView customServiceView;//在线客服
    public LinearLayout easterEggLayout;
    public RelativeLayout bindContainer;

    /**
     * Counts taps on easterEggLayout; onEasterEggClick resets it to 0 on every third tap.
     */
    public int easterEggCount;

    /**
     * Built while the activity instance is constructed, so the user id is read from
     * LocalUserInfoUtils at that moment and must already be available; the path keeps that id for
     * the life of this instance.
     */
    public final HttpAPI.Protocol<ProfileUserInfoDto> profileProtocol = mHttp.createGetDTOProtocol(
        String.format(":same02-api:/user/%s/profile", LocalUserInfoUtils.getLocalUser().getUserId()),
        ProfileUserInfoDto.class, new HttpAPI.Listener<ProfileUserInfoDto>() {
            @Override
            public void onSuccess(ProfileUserInfoDto response, String unparsedJsonResponse) {
                super.onSuccess(response, unparsedJsonResponse);
                // The profile is saved and the header redrawn only when the response carries a
                // user, so a reply without one leaves the stored profile and the screen as they
                // were.
                if (response.getUser() != null) {
                    LocalUserInfoUtils.getInstance().saveProfile(response);
                    showUserInfo(LocalUserInfoUtils.getLocalUser());
                }
            }
        }
    );

    public SharedPreferences prefs;

    @Override
    public String getBaseTitle() {
        return getString(R.string.str_setting);
    }

    /**
     * A null or empty name is replaced by an empty string before it is put in the user_name extra.
     */
    public static void start2(Context from, String userName) {
        Intent starter = new Intent(from, SettingsActivity.class);
        if (StringUtils.isEmpty(userName)) userName = "";
        starter.putExtra("user_name", userName);
        from.startActivity(starter);
    }

    /**
     * Work list for deleteFileRecursively; it is held on the instance, so every deletion walk
     * shares this one stack.
     */
    public final Stack<File> fileStack = new Stack<>();

    /**
     * 格式化缓存的文件大小
     */
    public static String formatSize(List<String> list) {
        // Sums the bytes of every non-null path in the list; entries that are null or not
        // directories add 0 (see getFolderSize).
        long sum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null)
                sum += getFolderSize(new File(list.get(i)));
        }
        // Integer division truncates, so 1,536 bytes gives 1KB and anything under 1,024 bytes
        // gives 0KB.
        int kb = (int) (sum / 1024);
        if (kb < 1000) {
            return kb + "KB";
        } else {
            // Rounds megabytes to two decimals: 1,010 KB / 1024 = 0.98633, times 100 = 98.63,
            // rounds to 99, divided by 100.0 gives 0.99MB; 3,072 KB gives 3.0MB.
            return (int) Math.round(((double) kb / 1024) * 100) / 100.0 + "MB";
        }
    }

    /**
     * 获得文件的真实大小
     */
    public static long getFolderSize(File file) {
        // Only directories are measured; a plain file passed in directly counts as 0, so each
        // cache entry must be a folder to contribute.
        if (file == null) return 0;
        if (!file.isDirectory()) {
            return 0;
        }
        long size = 0;

        try {
            File[] fileList = file.listFiles();
            // If listFiles returns null (unreadable folder), the loop throws, the catch swallows
            // it and the bytes counted so far are returned.
            for (File aFileList : fileList) {
                if (aFileList.isFile()) {
                    size = size + aFileList.length();
                } else if (aFileList.isDirectory()) {
                    // A subdirectory contributes its own length as well as the recursive total of
                    // its contents.
                    size = size + aFileList.length();
                    size = size + getFolderSize(aFileList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * Copies the whole text of idView, which showUserInfo sets as "name (ID: 123)", not the bare
     * id; returning true consumes the long press so no ordinary click follows.
     */
    private boolean copyIdToClipboard(View v) {
        ClipboardManager clipboard = (ClipboardManager) SameApplication.getInstance()
            .getSystemService(Context.CLIPBOARD_SERVICE);
        //创建一个新的文本clip对象
        ClipData clip = ClipData.newPlainText("ID", idView.getText());
        //把clip对象放在剪贴板中
        PrivacyProxyCall.Proxy.setPrimaryClip(clipboard, clip);
        ToastUtils2.showToast(SameApplication.getAppContext(), "复制成功");
        return true;
    }

    /**
     * Measures every folder from getCacheDirs on the calling thread; disk access, so call it off
     * the main thread as refreshCacheSize does.
     */
    public final String getCacheSizeText() {
        List<String> cacheDirs = getCacheDirs();
        return formatSize(cacheDirs);
    }

    /**
     * Sizes the cache on a new thread and posts the text as message 11; if measuring throws, the
     * preset literal in size is posted instead.
     */
    public final void refreshCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String size = "12.3MB";
                try {
                    size = getCacheSizeText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The UI is not touched here; cacheHandler applies the text on the thread that
                // created it.
                cacheHandler.sendMessage(cacheHandler.obtainMessage(11, size));
            }
        }).start();
    }

    /**
     * Same pattern as refreshCacheSize, posting message 12 for hiddenTextView.
     */
    public final void refreshImageCacheSize() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String size = "12.3MB";
                try {
                    size = getImageCacheSizeText();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                cacheHandler.sendMessage(cacheHandler.obtainMessage(12, size));
            }
        }).start();
    }

    /**
     * Sizes the single folder returned by StorageUtils2.getMusicDir, and only while external
     * storage is mounted; otherwise it reports 0KB without touching the disk.
     */
    public final String getImageCacheSizeText() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 以防没有sdcard的情况,不然会出错
            List<String> dirs = Arrays.asList(StorageUtils2.getMusicDir(SameApplication.getContext(), false));
            return formatSize(dirs);
        }
        return "0KB";
    }

    /**
     * Clears the request cache, removes the files under every cache folder and drops the two
     * webview databases on a worker thread, then posts message 0.
     */
    public final void clearAllCache() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestManager.getInstance().clearCache();
                List<String> cacheDirs = getCacheDirs();
                for (int i = 0; i < cacheDirs.size(); i++) {
                    if (cacheDirs.get(i) != null)
                        deleteFileRecursively(new File(cacheDirs.get(i)));
                }
                SameApplication.instance.deleteDatabase("webview.db");
                SameApplication.instance.deleteDatabase("webviewCache.db");

                // The label is set to 0KB directly by the handler rather than by measuring the
                // folders again.
                cacheHandler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed, so it is bound to the main looper and its
     * handleMessage runs on the UI thread. Codes: 0 after clearing, 11 total cache size, 12 the
     * hidden-area size.
     */
    public final Handler cacheHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 清除缓存完毕
                    cacheSizeView.setText("0KB");
                    break;
                case 11:// 显示缓存大小
                    // Empty or null text is ignored, so the label keeps its previous value.
                    if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj) && cacheSizeView != null) {
                        cacheSizeView.setText((String) msg.obj);
                    }
                    break;
                case 12:// 显示隐藏区缓存大小
                    if (msg.obj != null && !TextUtils.isEmpty((String) msg.obj) && hiddenTextView != null) {
                        hiddenTextView.setText((String) msg.obj);
                    }
                    break;
            }
        }
    };

    /**
     * Three taps turn on god mode in AppEnvironment and show a toast; taps 1 and 2 only raise the
     * counter, which lives as long as this activity instance.
     */
    public final void onEasterEggClick() {
        easterEggCount++;
        if (easterEggCount >= 3) {
            easterEggCount = 0;
            ToastUtils.showShort("不要戳人家啦");
            AppEnvironment.INSTANCE.setGodMode(true);
        }
    }


    /**
     * Walks the tree without recursion using fileStack: each file is renamed to its path plus the
     * current millisecond count and the renamed path is deleted. Subdirectories are pushed and
     * emptied the same way, but the directories themselves are not removed.
     */
    public final void deleteFileRecursively(File rootFile) {
        try {
            if (rootFile == null || !rootFile.exists()) return;
            fileStack.push(rootFile);
            while (!fileStack.isEmpty()) {
                File f = fileStack.pop();
                // Reached only when the root passed in is a plain file; nested files are handled
                // in the loop below.
                if (f.isFile()) {
                    File to = new File(f.getAbsolutePath() + System.currentTimeMillis());
                    f.renameTo(to);
                    to.delete();
                    continue;
                }
                // listFiles returning null throws here, and the catch below ends the whole walk.
                for (File son : f.listFiles()) {
                    if (son.isDirectory()) fileStack.push(son);
                    else {
                        File to = new File(son.getAbsolutePath() + System.currentTimeMillis());
                        son.renameTo(to);
                        to.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 获取多个缓存目录
     *
     */
    public final List<String> getCacheDirs() {
        List<String> cacheDirs = new ArrayList<String>();

        // add cache dir of application.
        File file = getCacheDir();
        // The app's internal cache folder is always first in the list.
        if (!cacheDirs.contains(file.getAbsolutePath()))
            cacheDirs.add(file.getAbsolutePath());

        // add cache dir of sdcard.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {// 以防没有sdcard的情况,不然会出错
            // Both external folders can be null (for example when storage is unavailable), hence
            // the null checks before adding.
            File externalCacheDir = getExternalCacheDir();
            File path = getExternalFilesDir("data");
            if (externalCacheDir != null && !cacheDirs.contains(externalCacheDir.getAbsolutePath()))
                cacheDirs.add(externalCacheDir.getAbsolutePath());
            if (path != null && !cacheDirs.contains(path.getAbsolutePath()))
                cacheDirs.add(path.getAbsolutePath());
        }

        // These three paths are added without a null check; formatSize and clearAllCache both skip
        // null entries.
        if (!cacheDirs.contains(SameApplication.dataDir))
            cacheDirs.add(SameApplication.dataDir);
        if (!cacheDirs.contains(StorageUtils2.getTempDir()))
            cacheDirs.add(StorageUtils2.getTempDir());
        if (!cacheDirs.contains(StorageUtils2.getHiddenTempDir()))
            cacheDirs.add(StorageUtils2.getHiddenTempDir());

        File webCacheDir = StorageUtils2.getWebCacheDir();
        if (webCacheDir != null && !cacheDirs.contains(webCacheDir.getAbsolutePath()))
            cacheDirs.add(webCacheDir.getAbsolutePath());

        // Image-loader cache under the OhSame folder on external storage; it is listed only when
        // it already exists and is added without the duplicate check used above.
        String imageCachePath = PrivacyProxyCall.Proxy.getExternalStorageDirectory().getAbsolutePath() + "/OhSame";
        File imageCacheDir = StorageUtils.getOwnCacheDirectory(SameApplication.getAppContext(), imageCachePath);
        if (imageCacheDir != null && imageCacheDir.exists()) {
            cacheDirs.add(imageCacheDir.getAbsolutePath());
        }
        Logger.logDebug("SettingsActivity", "uil cache dir = " + file);
        return cacheDirs;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up the views, and initUI must run before
        // requestProfile, whose success callback writes into those views.
        setContentView(R.layout.activity_settings);
        // Registration here is paired with the unregister in onDestroy, so the ProfileEvent and
        // LogoutEvent subscribers only fire while the activity exists.
        EventBus.getDefault().register(this);
        initUI();
        requestProfile();
        // Paired with unregisterAvatarReceiver in onDestroy.
        registerAvatarReceiver();
        MediaPickHelper.restartDraftSending();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unregisterAvatarReceiver();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ProfileEvent e) {
        // Only UPDATE_ALL triggers a redraw; the header is rebuilt from the locally stored user,
        // not from the server.
        if (e.mType == ProfileEvent.ProfileEventType.UPDATE_ALL) {
            showUserInfo(LocalUserInfoUtils.getLocalUser());
        }
    }

    public BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Listens only for the avatar-set-success action registered in registerAvatarReceiver.
            if (intent.getAction().equals("com.qualavan.android.ACTION_SET_AVATAR_SUCCESS")) {
                Bitmap bitmap = MediaPickHelper.pendingBitmap;
            }
        }
    };

    public final void registerAvatarReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualavan.android.ACTION_SET_AVATAR_SUCCESS");
        getActivity().registerReceiver(avatarReceiver, filter);
    }

    public final void unregisterAvatarReceiver() {

        // Unregistering a receiver that is not registered throws IllegalArgumentException; the
        // catch keeps onDestroy from failing in that case.
        if (avatarReceiver != null) {
            try {
                getActivity().unregisterReceiver(avatarReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Decides GIF handling from the path suffix alone, case-sensitively, so "a.GIF" counts as not
     * a GIF.
     */
    public final boolean isGif(String path) {
        return path != null && path.endsWith(".gif");
    }

    /**
     * Sends {"avatar": key} to the user update endpoint using the key returned by the upload step
     * in uploadAvatar.
     */
    public final void updateAvatarOnServer(String key) {
        try {
            JSONObject json = new JSONObject();
            json.put("avatar", key);
            mHttp.postEmptyDTOBlocking(":same02-api:/user/update", HttpAPI.jsonBody(json.toString()), new HttpAPI.Listener<BaseDto>() {
                @Override
                public void onSuccess(BaseDto response, String unparsedJsonResponse) {
                    // An empty response body is replaced by the upload-success string so the base
                    // listener always receives non-empty text.
                    unparsedJsonResponse = StringUtils.isEmpty(unparsedJsonResponse) ? getActivity()
                        .getString(R.string.upload_success) : unparsedJsonResponse;
                    super.onSuccess(response, unparsedJsonResponse);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A null user leaves every view unchanged. The second line shows the email, and the bind row
     * switches between two styles depending on whether a mobile number is stored.
     */
    public final void showUserInfo(LocalUserInfoUtils.LocalUser user) {
        if (user != null) {
            avatarView.setAvatar(user.getAvatar());
            idView.setText(user.getUsername() + " (ID: " + user.getUserId() + ")");
            nicknameView.setText(user.getEmail());

            // 未绑定手机，提示一下
            if (!TextUtils.isEmpty(user.getMobile())) {
                // A stored number is shown as plain grey text with its click handler removed, so
                // tapping it does nothing.
                bindContainer.setBackgroundResource(0);
                bindContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                bindView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone, 0, 0, 0);
                bindView.setText(user.getMobile());
                bindView.setTextColor(getResources().getColor(R.color.black_35));
                bindView.setOnClickListener(null);
            } else {
                // Without a number the row becomes a blue, centred call to action whose click
                // lands in onClick under bind_tv.
                bindContainer.setBackgroundResource(R.drawable.grey_e8);
                bindContainer.setGravity(Gravity.CENTER);
                bindView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_phone_gray, 0, 0, 0);
                bindView.setText(R.string.go_bind);
                bindView.setTextColor(getResources().getColor(R.color.blue));
                bindView.setOnClickListener(this);
            }
        }

    }

    /**
     * GIFs are uploaded from the file path so they stay animated; other images are uploaded from
     * the decoded bitmap. Both branches pass the returned key to updateAvatarOnServer.
     */
    public final void uploadAvatar(final String path, Bitmap bitmap) {
        if (isGif(path)) {
            mHttp.updateGif(new File(path), new HttpAPI.Listener<UploadResultDto>() {
                @Override
                public void onSuccess(UploadResultDto response, String unparsedJsonResponse) {
                    super.onSuccess(response, unparsedJsonResponse);
                    Logger.logDebug("SettingsActivity", "uploadAvatar: " + path + ", " + response.key);
                    updateAvatarOnServer(response.key);
                }

                @Override
                public void onFail(HttpError error) {
                    // Shows the error from the HTTP layer, with net_error as the fallback text.
                    ToastUtils2.showError(SettingsActivity.this, error, getString(R.string.net_error));
                }
            }, true);
        } else {
            mHttp.uploadPhoto(bitmap, new HttpAPI.Listener<UploadResultDto>() {
                @Override
                public void onSuccess(UploadResultDto response, String unparsedJsonResponse) {
                    super.onSuccess(response, unparsedJsonResponse);
                    Logger.logDebug("SettingsActivity", "uploadAvatar: " + path + ", " + response.key);
                    updateAvatarOnServer(response.key);
                }

                @Override
                public void onFail(HttpError error) {
                    ToastUtils2.showError(SettingsActivity.this, error, getString(R.string.net_error));
                }
            });
        }
    }

    public final void initUI() {

        // Kept in the prefs field for the life of the activity.
        prefs = PreferencesUtils.getPrefs(this);

        // 语音识别，未设置时写入默认值
        int value = prefs.getInt("key_speech_recognize", -1);
        // -1 marks a missing key; the default of 1 is written only then, so a value the user
        // already chose is never overwritten.
        if (value == -1) {
            prefs.edit().putInt("key_speech_recognize", 1).apply();
        }

        findViewById(R.id.user_profile).setOnClickListener(this);
        avatarView = (DecoratedAvatar) findViewById(R.id.avatar_view);
        avatarView.setOnClickListener(this);
        idView = (TextView) findViewById(R.id.id_view);
        // Long press copies the shown id text (see copyIdToClipboard).
        idView.setOnLongClickListener(v -> copyIdToClipboard(v));
        nicknameView = (TextView) findViewById(R.id.nickname_view);

        ruleOneView = (TextView) findViewById(R.id.rule_one_view);
        ruleOneView.setOnClickListener(this);
        ruleTwoView = (TextView) findViewById(R.id.rule_two_view);
        ruleTwoView.setOnClickListener(this);

        agreementView = (TextView) findViewById(R.id.agreement_view);
        agreementView.setOnClickListener(this);
        clearCacheView = (TextView) findViewById(R.id.clear_cache_view);
        clearCacheView.setOnClickListener(this);
        cacheSizeView = (TextView) findViewById(R.id.cache_size_view);
        // Placeholder until refreshCacheSize posts the measured value.
        cacheSizeView.setText("0KB");
        ruleTitleView = (TextView) findViewById(R.id.rule_title_view);

        logoutView = (TextView) findViewById(R.id.logout_view);
        logoutView.setOnClickListener(this);

        myChannelsView = (TextView) findViewById(R.id.my_create_channels_tv);
        myChannelsView.setOnClickListener(this);

        myCreditView = (TextView) findViewById(R.id.my_credit_tv);
        myCreditView.setOnClickListener(this);

        channelInfoView = (TextView) findViewById(R.id.channel_info_view);
        channelInfoView.setOnClickListener(this);

        privacySettingsView = (TextView) findViewById(R.id.privacy_settings);
        privacySettingsView.setOnClickListener(this);

        notifySettingsView = (TextView) findViewById(R.id.notify_settings);
        notifySettingsView.setOnClickListener(this);

        findViewById(R.id.adolescent_mode).setOnClickListener(this);
        findViewById(R.id.migrate_feature_item).setOnClickListener(this);

        final View themeView = findViewById(R.id.theme_view);
        // The theme row is hidden, so its onClick case cannot be reached from this screen.
        themeView.setVisibility(View.GONE);
        findViewById(R.id.cancel_account).setOnClickListener(this);

        ((TextView) findViewById(R.id.version_view))
            .setText(String.format("v%s (%d)", UpdateHelper.getVersionName(), UpdateHelper.getVersionCode()));
        findViewById(R.id.check_update_tv).setOnClickListener(this);
        findViewById(R.id.settting_function_tv).setOnClickListener(this);

        hiddenEntryView = (TextView) findViewById(R.id.hidden_item_tv);
        hiddenEntryView.setOnClickListener(this);
        // The hidden-area row and its size label both start hidden; refreshImageCacheSize still
        // fills the label.
        hiddenEntryView.setVisibility(View.GONE);

        hiddenTextView = (TextView) findViewById(R.id.hidden_size_view);
        hiddenTextView.setVisibility(View.GONE);

        bindView = (TextView) findViewById(R.id.bind_tv);
        bindContainer = (RelativeLayout) findViewById(R.id.bind_layout);

        easterEggLayout = (LinearLayout) findViewById(R.id.easter_egg_layout);
        easterEggLayout.setOnClickListener(this);

        shareQrView = (TextView) findViewById(R.id.share_qr_tv);
        shareQrView.setOnClickListener(this);

        myCoinView = (TextView) findViewById(R.id.my_coin_tv);
        myCoinView.setOnClickListener(this);

        customServiceView = findViewById(R.id.my_custom_service_tv);
        customServiceView.setOnClickListener(this);

        // Both measurements run on background threads, so initUI returns before the sizes appear.
        refreshCacheSize();
        refreshImageCacheSize();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Code 10 is the profile editor started from the
        // user_profile row; a profile refetch happens only when it reports a change. Code 11
        // always refetches.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    if (data.getBooleanExtra("is_setting_Changed", false)) {
                        requestProfile();
                    }
                    break;
                case 11:
                    requestProfile();
                    break;
            }
        }
    }

    public final void requestProfile() {
        // Asynchronous; the result arrives in profileProtocol's onSuccess, which saves the profile
        // and redraws the header.
        profileProtocol.request();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.user_profile:
                // The editor opens only when a local user exists, receiving the current username
                // and request code 10 so onActivityResult can refresh afterwards.
                if (LocalUserInfoUtils.getLocalUser() != null) {
                    Intent intent = new Intent(this, ChangeSettingsActivity.class);
                    intent.putExtra("user_name", LocalUserInfoUtils.getLocalUser().getUsername());
                    startActivityForResult(intent, 10);
                }
                break;
            case R.id.privacy_settings:
                PrivacySettingsActivity.start(this);
                break;
            case R.id.notify_settings:
                NotifySettingsActivity.start(this);
                break;
            case R.id.adolescent_mode:
                AdolescentDialogFragment.show(this);
                break;
            case R.id.theme_view:
                ThemeSettingActivity.start(this);
                break;
            case R.id.rule_one_view: //规则一
                RuleInfoActivity.Companion.start(this, false);
                break;
            case R.id.rule_two_view: //规则二
                RuleInfoActivity.Companion.start(this, true);
                break;
            case R.id.avatar_view: //头像
                // When checkBindMobile returns true the user is told to bind a phone first, and
                // image picking does not start.
                if (LocalUserInfoUtils.getInstance().checkBindMobile(this)) {
                    ToastUtils2.showToast(this, "请先绑定手机号，才能更改头像");
                    return;
                }
                // Picked images come back through onRequestedCameraOrGalleryImage.
                MediaPickHelper.PickOptions options = new MediaPickHelper.PickOptions();
                options.needThumbnail = true;
                options.allowCropToOutsideImage = false;
                requestCameraOrGalleryImage(options);
                break;
            case R.id.agreement_view:
                startActivity(new Intent(this, IAgreeActivity.class));
                break;
            case R.id.logout_view://退出登录
                DialogUtils.showDialog(getActivity(), getString(R.string.if_sure_logout), null, new DialogUtils.DialogButton[]{
                    new DialogUtils.DialogButton() {
                        @Override
                        public String getTitle() {
                            return getString(R.string.ok);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // The local logout runs only after the server accepts the logout; the
                            // LogoutEvent handler below then closes this screen.
                            mHttp.postEmptyDTOBlocking(":same02-api:/app/logout", null, new HttpAPI.Listener<BaseDto>() {
                                @Override
                                public void onSuccess(BaseDto response, String unparsedJsonResponse) {
                                    super.onSuccess(response, unparsedJsonResponse);
                                    SameApplication.instance.logout(false);
                                }

                                @Override
                                public void onFail(HttpError error) {
                                    super.onFail(error);
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.my_create_channels_tv:// 我的频道
                MyCreateChannelsActivity.start(this);
                break;
            case R.id.my_credit_tv: //我的信用
                MyCreditActivity.start(this);
                break;
            case R.id.channel_info_view: //官方频道
                Intent channelIntent = new Intent(this, ChannelInfoActivity.class);
                channelIntent.putExtra("channel_name", getString(R.string.same_offical_channel));
                // Opens one fixed channel id under the official channel title.
                channelIntent.putExtra("channel_id", 1150388L);
                startActivity(channelIntent);
                break;

            case R.id.clear_cache_view:
                DialogUtils.showTitledDialog(this, getString(R.string.if_sure_clear_cache), null, null, new DialogUtils.DialogButton[]{
                    new DialogUtils.DialogButton() {
                        @Override
                        public String getTitle() {
                            return getString(R.string.ok);
                        }

                        @Override
                        public void onClick(Dialog dialog) {
                            // Runs only after confirmation; the size label resets when
                            // clearAllCache posts message 0.
                            clearAllCache();
                        }
                    }
                });
                break;
            case R.id.bind_tv:
                BindingPhoneLauncher.startBindingPhone(this, "key_bind_type_bind");
                break;
            case R.id.easter_egg_layout:
                onEasterEggClick();
                break;
            case R.id.check_update_tv:
                Logger.logDebug("SettingsActivity", "check_update_tv");
                UpdateHelper.checkVersion(this, mHttp, true);
                break;
            case R.id.share_qr_tv:
                ShareContactQRCodeActivity.start(getActivity(), LocalUserInfoUtils.getCurrentUserId());
                break;
            case R.id.migrate_feature_item:
                MigrateMainActivity.start(this);
                break;
            case R.id.settting_function_tv:
                startActivity(new Intent(getApplicationContext(), FunctionSettingsActivity.class));
                break;
            case R.id.cancel_account:
                DialogUtils.showCancelAccountDialog(this, getString(R.string.title_cancel_account),
                    getString(R.string.txt_cancel_account), getString(R.string.cancel),
                    getString(R.string.yes), new DialogUtils.ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            Api.getApiService().cancelAccount(LocalUserInfoUtils.getCurrentUserId()).enqueue(new Callback<BaseResponse>() {
                                @Override
                                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                                    // The local logout happens only when the reply has a body with
                                    // code 0; any other reply leaves the user signed in.
                                    if (response.body() != null && response.body().code == 0) {
                                        SameApplication.instance.logout(false);
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseResponse> call, Throwable t) {

                                }
                            });
                        }
                    });
                break;
            case R.id.my_custom_service_tv:
                SameUtils.INSTANCE.contactCustomService(this);
                break;
            case R.id.my_coin_tv:
                startActivity(new Intent(this, MyCoinActivity.class));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SameApplication.LogoutEvent e) {
        // Finishes only while the activity is still alive, so a LogoutEvent arriving during
        // teardown does not call finish again.
        if (!isFinishing() && !isDestroyed()) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the locally stored user on every return to the screen, so changes saved by
        // child screens show without waiting for the network.
        showUserInfo(LocalUserInfoUtils.getLocalUser());
    }

    @Override
    public void onRequestedCameraOrGalleryImage(final String path, String base64, ImageUtils.ImageSize2 imageSize2, final Bitmap bitmap, MediaPickHelper.PickOptions o) {
        // A picked image that could not be decoded stops the flow with a toast.
        if (bitmap == null) {
            Toast.makeText(SettingsActivity.this, "无法识别头像图片", Toast.LENGTH_SHORT).show();
            return;
        }
        // GIFs skip the pixel-size check; for users who are not VIP a hint toast is shown.
        if (isGif(path)) {
            if (!LocalUserInfoUtils.getLocalUser().isVip()) {
                Toast.makeText(SettingsActivity.this, R.string.please_set_right_size, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Static images must be at least 240 pixels on both sides: 300x200 is rejected because
            // the height is below 240, while 240x240 passes.
            if (bitmap.getWidth() < 240 || bitmap.getHeight() < 240) {
                Toast.makeText(SettingsActivity.this, R.string.please_set_small_size, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // The upload starts only from the confirm button; the second button closes the dialog
        // without doing anything.
        DialogUtils.showDialog(this, "24小时之内只能修改一次", "你确定要立即修改吗？", new DialogUtils.DialogButton[]{
            new DialogUtils.DialogButton() {
                @Override
                public int getStyle() {
                    // Style 2 for the confirm button, as understood by DialogUtils.
                    return 2;
                }

                @Override
                public String getTitle() {
                    return "确定";
                }

                @Override
                public void onClick(Dialog dialog) {
                    uploadAvatar(path, bitmap);
                }
            },
            new DialogUtils.DialogButton() {
                @Override
                public String getTitle() {
                    return "取消";
                }

                @Override
                public void onClick(Dialog dialog) {

                }
            },
        });
    }
}
