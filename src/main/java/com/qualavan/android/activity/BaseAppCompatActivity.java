/*
 * Gives the app's AppCompat screens their shared lifecycle setup. onCreate styles the system bars,
 * lets the subclass read its intent, inflates the layout from getLayoutResId, and then wires a
 * common toolbar whose views subclasses reach through getters. Between onStart and onStop a
 * receiver listens for payment result broadcasts, and between onResume and onPause the alarm
 * receiver held by MediaPickHelper is registered. onDestroy cancels pending requests on both the
 * shortcut HTTP helper and the lazily built Volley queue. Activity results go first to
 * MediaPickHelper, then to the share callback manager for the two QQ request codes.
 */
package com.qualavan.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.github.pedrovgs.lynx.LynxActivity;
import com.qualavan.android.app.SameApplication;
import com.qualavan.android.http.HttpAPI;
import com.qualavan.android.R;
import com.qualavan.android.tencent.TencentApi;
import com.qualavan.latest.manager.ThemeManager;
import com.umeng.analytics.MobclickAgent;

import dagger.hilt.android.AndroidEntryPoint;

import app.share.DialogUtils;
import app.share.Logger;
import app.share.PaymentLogic;
import app.share.VolleyUtils;

import com.gyf.immersionbar.ImmersionBar;

import com.github.pedrovgs.lynx.LynxConfig;

import social.ShareCallbackManager;
import com.qualavan.android.activity.MediaPickHelper;

@AndroidEntryPoint
public abstract class BaseAppCompatActivity extends Hilt_BaseAppCompatActivity implements
		MediaPickHelper.ActivityHost, MediaPickHelper.SelectionListener, ToolbarProvider {
    private static final String TAG = "BaseActivityAppCompat";
    /**
     * Written on every onResume with getLocalClassName, so it holds the class name, relative to
     * the app package, of the activity of this type that was resumed last; it is static and so
     * shared by all instances.
     */
    public static String LastTopActivity = "";
    protected Toolbar mToolbar;
    protected View mActionBarView;
    protected Dialog mLoadingDlg;
    /**
     * Built with this activity as its context during field initialization, before onCreate runs;
     * getHttpAPIShortcuts hands it out and onDestroy cancels its requests.
     */
    protected HttpAPI.HttpAPIShortcuts mHttp = new HttpAPI.HttpAPIShortcuts(this);
    private TextView mLeftTv;
    private TextView mRightTv;
    private ImageView mRightIv;
    private ImageView mRightIv2;
    private TextView mTitleTv;
    private TextView identity;
    private EditText mEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.logDebug(TAG, this + "onCreate");
        // The system bars are styled before any content view is set.
        initStatusBar();

        // Runs before setContentView, so fields a subclass fills from the intent are ready when
        // the layout and toolbar are built.
        onParseIntent();
        // 初始化View
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        }
        // Must come after setContentView, because loadBaseActionBar looks up the toolbar views in
        // the inflated layout.
        initActionBar();
    }

    /**
     * Parse passed intent into fields.
     */
    public void onParseIntent() {
    }

    /**
     * Does nothing when there is no support action bar or it is already hidden.
     */
    public void hideActionBar() {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null && actionBar.isShowing()) {
            actionBar.hide();
        }
    }

    @Override
    public Activity getActivity() {
        // Lets MediaPickHelper and other ActivityHost callers reach this activity.
        return BaseAppCompatActivity.this;
    }

    protected abstract int getLayoutResId();

    /**
     * Created on the first getRequestQueue call, then stopped and set back to null in onDestroy,
     * so a later call would build a fresh queue.
     */
    private RequestQueue requestQueue = null;

    @Deprecated
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            Logger.logInfo("HttpAPI", "OLD API: creating new request queue");
            requestQueue = VolleyUtils.newRequestQueue(this);
        }
        return requestQueue;
    }

    protected void initActionBar() {
        loadBaseActionBar();
    }

    /**
     * 记载通用的ActionBar 有如下id才有获取正确
     **/
    public void loadBaseActionBar() {
        // With the default id of 0 this returns at once, and every toolbar view field stays null,
        // so the getters below return null.
        if (getToolbarResId() == 0) {
            return;
        }
        mToolbar = findViewById(getToolbarResId());
        setSupportActionBar(mToolbar);
        // The layout must hold include_action_bar with the same_action_bar_* children; if
        // include_action_bar is absent, the lookups on mActionBarView throw NullPointerException.
        mActionBarView = findViewById(R.id.include_action_bar);
        mLeftTv = mActionBarView.findViewById(R.id.same_action_bar_left_tv);
        identity = mActionBarView.findViewById(R.id.same_action_bar_identity);
        // The left text shows getBaseTitle, and tapping it or the back container finishes the
        // activity.
        mLeftTv.setText(getBaseTitle());
        mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightTv = mActionBarView.findViewById(R.id.same_action_bar_right_tv);
        // The right text and the centre title start hidden; subclasses show them through the
        // getters.
        mRightTv.setVisibility(View.GONE);

        mTitleTv = mActionBarView.findViewById(R.id.same_action_bar_title);
        mTitleTv.setVisibility(View.GONE);

        mRightIv = (ImageView) mActionBarView.findViewById(R.id.same_action_bar_right_iv);
        mRightIv2 = (ImageView) mActionBarView.findViewById(R.id.same_action_bar_right_iv2);

        mEditText = (EditText) mActionBarView.findViewById(R.id.same_action_bar_edit);

        mActionBarView.findViewById(R.id.same_action_bar_back_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Subclasses return the id of a Toolbar in their layout to turn on the common action bar.
     */
    public int getToolbarResId() {
        return 0;
    }


    /**
     * Subclasses override this to change the left text, which defaults to the app name.
     */
    protected String getBaseTitle() {
        return getString(R.string.app_name);
    }

    public View getSameActionBar() {
        return mActionBarView;
    }

    @Override
    public Toolbar getToolbar() {
        return mToolbar;
    }

    public TextView getBaseLeftTextView() {
        return mLeftTv;
    }

    public TextView getBaseTitleTextView() {
        return mTitleTv;
    }

    public TextView getIdentityTextView() {
        return identity;
    }

    public TextView getBaseRightTextView() {
        return mRightTv;
    }

    public EditText getBaseEditText() {
        return mEditText;
    }

    public ImageView getBaseRightImageView() {
        return mRightIv;
    }

    public ImageView getBaseRightImageView2() {
        return mRightIv2;
    }

    /**
     * The four extras readers return defaultValue both when the intent has no extras bundle and
     * when the key is absent; for example, getIntExtras("page", 1) with no extras gives 1.
     */
    public boolean getBooleanExtras(String key, boolean defaultValue) {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getBoolean(key, defaultValue) : defaultValue;
    }

    public int getIntExtras(String key, int defaultValue) {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getInt(key, defaultValue) : defaultValue;
    }

    public long getLongExtras(String key, long defaultValue) {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getLong(key, defaultValue) : defaultValue;
    }

    public String getStringExtras(String key, String defaultValue) {
        Bundle bundle = getIntent().getExtras();
        return bundle != null ? bundle.getString(key, defaultValue) : defaultValue;
    }

    /**
     * 显示加载等待对话框
     */
    public void showLoadingDialog() {
        // The first call only builds the dialog with DialogUtils.createLoadingDialog and makes no
        // show call here; later calls reuse that instance and call show, logging any exception
        // instead of letting it escape.
        if (mLoadingDlg == null) {
            mLoadingDlg = DialogUtils.createLoadingDialog(BaseAppCompatActivity.this);
        } else {
            try {
                mLoadingDlg.show();
            } catch (Exception e) {
                Logger.logErrorWithThrowable(TAG, e);
            }
        }
    }

    public void dismissLoadingDialog() {
        try {
            // Dismisses only a showing dialog, so calling this before showLoadingDialog does
            // nothing; exceptions are logged.
            if (mLoadingDlg != null && mLoadingDlg.isShowing()) {
                mLoadingDlg.dismiss();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An exception thrown while dispatching is printed, and the event is reported as not
        // consumed by returning false.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public void onStart() {
        super.onStart();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onStart");
        // 注册受身支付结果接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualavan.android.PAY_FAILED");
        filter.addAction("com.qualavan.android.PAY_PENDING");
        filter.addAction("com.qualavan.android.PAY_SUCCEED");
        this.registerReceiver(mPaymentReceiver, filter,
                Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onStop");
        if (mPaymentReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that exception is printed instead of propagated.
            try {
                unregisterReceiver(mPaymentReceiver);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onResume");
        // Each resume registers MediaPickHelper.alarmReceiver, and onPause unregisters it when it
        // is non-null, so registrations pair up across resume and pause.
        initAlarmReceiver();
        // Cleared on every resume and set again in onPause.
        SameApplication.unusedFlag = false;
        MobclickAgent.onResume(BaseAppCompatActivity.this);
        LastTopActivity = getLocalClassName();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onPause");
        SameApplication.unusedFlag = true;

        if (MediaPickHelper.alarmReceiver != null)
            unregisterReceiver(MediaPickHelper.alarmReceiver);
        MobclickAgent.onPause(BaseAppCompatActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onDestroy");
        // Both request paths are cancelled: the shortcut helper, and the legacy queue if
        // getRequestQueue was ever called.
        mHttp.cancelAll();
        if (requestQueue != null) {
            Logger.logInfo("HttpAPI", "OLD API: close request queue");
            // A filter that returns true matches every request, so all queued requests are
            // cancelled before the queue is stopped and dropped.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
            requestQueue = null;
        }
    }

    @Override
    public HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts() {
        return mHttp;
    }

    public void requestMedia(MediaPickHelper.PickOptions options) {
        // A null options argument is replaced with default PickOptions.
        MediaPickHelper.pickMedia(this, options != null ? options : new MediaPickHelper.PickOptions());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handle the assigned request code
        if (MediaPickHelper.handleActivityResult(this, requestCode, resultCode, data)) {
            // Do nothing, let the central logic handle the expected result code.
            return;
        }
        // Reached only when MediaPickHelper did not claim the result, so picker results never
        // reach super or the share manager.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TencentApi.REQUESTCODE_SHARE_QQ ||
                requestCode == TencentApi.REQUESTCODE_SHARE_QZONE) {
            // forward share callbacks
            ShareCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }


    /////////////////////////////////////////////////////////////////////////////
    // ImagePicker.SelectionListener implementation
    /////////////////////////////////////////////////////////////////////////////
    @Override
    public void onRequested(MediaPickHelper.MediaResult media) {
        // No-op by default; subclasses may override.
    }

    /**
     * The order and payment ids read as -1 when their extras are absent; an intent with a null or
     * empty action is ignored before any handling.
     */
    BroadcastReceiver mPaymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long product_id = intent.getLongExtra("extras_order_id", -1);
            long payment_id = intent.getLongExtra("extras_payment_id", -1);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // A subclass that returns true from onPayDoneResult suppresses
            // PaymentLogic.onPayDoneBroadcast; the default false lets it run.
            if (!onPayDoneResult(action, product_id, payment_id)) {
                PaymentLogic.onPayDoneBroadcast(BaseAppCompatActivity.this, action);
            }
        }
    };

    /**
     * Child class can get result for pay done
     *
     * @param action
     * @param product_id
     * @param payment_id
     * @return true if handled here; otherwise the default handling runs
     */
    public boolean onPayDoneResult(String action, long product_id, long payment_id) {
        return false;
    }

    private void initAlarmReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.qualavan.android.ACTION_RECEIVE_ALARM");
        // Priority 50 affects ordering only for ordered broadcasts of this action.
        filter.setPriority(50);
        registerReceiver(MediaPickHelper.alarmReceiver, filter);
    }


    /**
     * Attaches a gesture detector so that a long press on the view opens the Lynx log screen
     * showing up to 4000 traces; it replaces any touch listener already set on the view.
     */
    public void setupLongPressToLynxWithView(View view) {
        // setup gesture detector for long pressing to open Lynx
        final GestureDetector gestureDetector =
                new GestureDetector(this, new GestureDetector.OnGestureListener() {

                    @Override
                    public void onLongPress(MotionEvent e) {
                        LynxConfig lynxConfig = new LynxConfig();
                        lynxConfig.setMaxNumberOfTracesToShow(4000);
                        Intent intent = LynxActivity.getIntent(getActivity(), lynxConfig);
                        startActivity(intent);
                    }

                    @Override
                    public boolean onDown(MotionEvent e) {
                        // Returning true makes onTouch consume the down event, so the view keeps
                        // receiving the rest of the gesture.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                           float velocityY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                            float distanceY) {
                        return false;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        return false;
                    }
                });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    public void initStatusBar() {
        // Both bars use the common background colour, with dark status text and navigation icons
        // in day mode and light ones in night mode.
        boolean isNight = ThemeManager.isNightMode(BaseAppCompatActivity.this);
        ImmersionBar.with(BaseAppCompatActivity.this)

                .statusBarColor(R.color.common_background_color)
                .statusBarDarkFont(!isNight)
                .navigationBarColor(R.color.common_background_color)
                .navigationBarDarkIcon(!isNight)
                .init();

    }
}
