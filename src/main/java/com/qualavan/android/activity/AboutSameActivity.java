/*
 * Shows the about screen: onCreate inflates the layout and initUI binds the views, sending most
 * taps to onClick and version taps to onVersionClick. The version label reads name(code). Two
 * hidden tap sequences keep their state in fields: fast version taps schedule a test crash, and
 * fast debug taps mark the shake tip as shown. The shake-feedback checkbox follows ShakeFeedback
 * state, which is read on resume and then updated by main-thread EventBus events while the screen
 * is resumed.
 */
package com.qualavan.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import app.share.Logger;
import app.share.ShakeFeedback;
import app.share.ToastUtils2;
import app.share.UpdateHelper;

import com.qualavan.android.R;
import com.qualavan.android.http.Urls;
import com.tencent.bugly.crashreport.CrashReport;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutSameActivity extends BaseActivity implements View.OnClickListener {
    public TextView chatEntryTv;// 客服入口
    public TextView updateCheckTv;// 检查新版本
    public TextView versionTv;// 版本样式为：版本名(版本号)
    public CheckBox settingCheckBox;

    /**
     * Timestamps and counters for the two hidden tap sequences. Because the timestamps start at
     * zero, the first tap of each sequence always counts as slow.
     */
    public long lastDebugClickTime = 0L;
    public int debugClickCount = 0;
    public long lastCrashClickTime = 0L;
    public int crashClickCount = 0;

    // 连续快速点击版本号 7 次触发 Bugly 测试崩溃
    private void onVersionClick(View v) {
        long now = System.currentTimeMillis();
        // A tap within 600 ms of the previous one extends the run, and a slower tap restarts it at
        // zero, so clickedTimes is this tap plus the earlier fast ones. Seven taps 500 ms apart
        // give counts 0 through 6, and the seventh tap makes clickedTimes 7.
        if (now - lastCrashClickTime < 600L) {
            crashClickCount++;
            int clickedTimes = crashClickCount + 1;
            if (clickedTimes >= 7) {
                crashClickCount = 0;
                ToastUtils2.showToast(this, "即将触发 Bugly 测试崩溃");
                // The crash is posted to run 800 ms later on the view's thread, after the toast
                // has been shown.
                versionTv.postDelayed(CrashReport::testJavaCrash, 800L);
            }
        } else {
            crashClickCount = 0;
        }
        lastCrashClickTime = now;
    }

    public final void initUI() {
        chatEntryTv = (TextView) findViewById(R.id.chat_entry_tv);
        chatEntryTv.setOnClickListener(this);
        updateCheckTv = (TextView) findViewById(R.id.check_update_tv);
        updateCheckTv.setOnClickListener(this);
        versionTv = (TextView) findViewById(R.id.version_tv);
        String versionString = UpdateHelper.getVersionName() + "(" + UpdateHelper.getVersionCode() + ")";
        versionTv.setText(versionString);
        // Version taps go to their own handler, so onClick never sees this view.
        versionTv.setOnClickListener(this::onVersionClick);
        settingCheckBox = (CheckBox) findViewById(R.id.setting_state_cb);
        findViewById(R.id.qa_tv).setOnClickListener(this);
        findViewById(R.id.video_tv).setOnClickListener(this);
        findViewById(R.id.debug_tv).setOnClickListener(this);
        findViewById(R.id.layout_item6).setOnClickListener(this);
        findViewById(R.id.network_debug_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_entry_tv:
                ChatMsgActivity.startChatSimple(this, 73L, false, getString(R.string.customer_help), null, "10");
                break;
            case R.id.check_update_tv:
                Logger.logDebug("AboutSameActivity", "check_update_tv");
                UpdateHelper.checkVersion(this, mHttp, true);
                break;
            case R.id.qa_tv:
                WebViewActivity.launch(this, "http://help.example/faq", getResources().getString(R.string.faq));
                break;
            case R.id.debug_tv:
                long sinceLastClick = System.currentTimeMillis() - lastDebugClickTime;
                // Only a tap under 300 ms after the previous debug tap raises the count. The
                // action fires when clickedTimes is exactly 5, after four fast follow-up taps, and
                // then resets the count to zero.
                if (sinceLastClick < 300) {
                    debugClickCount++;
                    int clickedTimes = debugClickCount + 1;
                    if (clickedTimes == 5) {
                        ShakeFeedback.markShakeTipShown();
                        ToastUtils2.showToastRes(this, R.string.shake_tip_already_shown);
                        debugClickCount = 0;
                    }
                }

                // Updated on every tap, so the next gap is measured from this tap.
                lastDebugClickTime = System.currentTimeMillis();
                break;
            case R.id.video_tv:
                Uri vuri = Uri.parse(Urls.HTML_SAME_VIDEO);
                 Intent wIntent = new Intent(Intent.ACTION_VIEW);
                 wIntent.setDataAndType(vuri, "video/*");
                 startActivity(wIntent);
                break;
            case R.id.layout_item6:
                ShakeFeedback.toggleShakeFeedback();
                break;
            case R.id.network_debug_tv:
                NetworkDebugActivty.start(this);
                break;

            default:
                break;
        }
    }

    @Override
    public String getBaseTitle() {
        return getString(R.string.title_about);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_same);
        initUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register call in onResume, so the activity is subscribed only while
        // resumed. Registering again without this unregister would make EventBus throw.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The state is read here because events posted while the screen is paused are not
        // delivered to it.
        settingCheckBox.setChecked(ShakeFeedback.isShakeFeedbackEnabled());
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShakeFeedback.ShakeSwitchEvent event) {
        // Keeps the checkbox in step when the shake setting changes elsewhere while this screen is
        // resumed.
        settingCheckBox.setChecked(event.enabled);
    }
}
