/*
 * Common base for the app's screens: it pairs receivers and network work with the lifecycle,
 * builds a custom action bar, owns a loading dialog, and routes media-pick and share results. The
 * payment receiver is registered in onStart and removed in onStop. The alarm receiver is
 * registered in onResume and removed in onPause. HTTP requests are cancelled in onDestroy. Both
 * setContentView overloads call initActionBar, which by default inflates the custom bar and caches
 * its views for the getBase getters. Payment broadcasts reach the onPayDoneResult hook first, and
 * PaymentLogic only when the hook declines.
 */
package com.qualavan.android.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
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
import app.share.ImageUtils;
import app.share.Logger;
import app.share.PaymentLogic;
import app.share.VolleyUtils;

import com.gyf.immersionbar.ImmersionBar;

import com.github.pedrovgs.lynx.LynxConfig;

import social.ShareCallbackManager;

@AndroidEntryPoint
public class BaseActivity extends ThemeActivity implements MediaPickHelper.ActivityHost, MediaPickHelper.PickedImageListener {
    /**
     * Static, so it is shared by all instances. Each onResume overwrites it with the local class
     * name of the activity that was resumed most recently.
     */
    public static String LastTopActivity = "";
    private static final String TAG = "BaseActivity";
    private EditText mEditText;
    private TextView mLeftTv;
    protected Dialog mLoadingDlg;
    private ImageView mRightIv;
    private ImageView mRightIv2;
    private TextView mRightTv;
    private TextView mTitleTv;
    /**
     * Set true right after super.onDestroy. Nothing in this class reads it; it is protected so
     * subclasses can check it.
     */
    protected boolean mIsDestroyed = false;
    /**
     * Built at field initialisation with this activity as owner. Every request it holds is
     * cancelled in onDestroy.
     */
    protected HttpAPI.HttpAPIShortcuts mHttp = new HttpAPI.HttpAPIShortcuts(this);
    /**
     * Live only between onStart and onStop. Missing order or payment ids arrive as -1, and a null
     * or empty action is ignored. If onPayDoneResult returns true, the default PaymentLogic
     * handling is skipped.
     */
    BroadcastReceiver mPaymentReceiver = new BroadcastReceiver() {
        @Override // android.content.BroadcastReceiver
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            long longExtra = intent.getLongExtra("extras_order_id", -1L);
            long longExtra2 = intent.getLongExtra("extras_payment_id", -1L);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (BaseActivity.this.onPayDoneResult(action, longExtra, longExtra2)) {
                return;
            }
            PaymentLogic.onPayDoneBroadcast(BaseActivity.this, action);
        }
    };
    /**
     * Null until the deprecated getRequestQueue first creates it. It is reset to null in onDestroy
     * after being stopped.
     */
    private RequestQueue requestQueue = null;

    /**
     * Called from each onResume and undone in onPause, so the static MediaPickHelper.alarmReceiver
     * is registered once per resumed period. Priority 50 places it among receivers of ordered
     * broadcasts for this action, with higher priorities delivered first. RECEIVER_NOT_EXPORTED
     * keeps out broadcasts sent by other apps.
     */
    private void initAlarmReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qualavan.android.ACTION_RECEIVE_ALARM");
        intentFilter.setPriority(50);
        this.registerReceiver(MediaPickHelper.alarmReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * A long press on the given view opens the Lynx log viewer, configured to show up to 4000
     * traces. A null context or view does nothing.
     */
    public static void setupLongPressToLynxWithView(final Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {
            @Override // android.view.GestureDetector.OnGestureListener
            public boolean onDown(MotionEvent motionEvent) {
                return true;
            }

            @Override // android.view.GestureDetector.OnGestureListener
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
                return false;
            }

            @Override // android.view.GestureDetector.OnGestureListener
            public void onLongPress(MotionEvent motionEvent) {
                LynxConfig lynxConfig = new LynxConfig();
                lynxConfig.setMaxNumberOfTracesToShow(4000);
                context.startActivity(LynxActivity.getIntent(context, lynxConfig));
            }

            @Override // android.view.GestureDetector.OnGestureListener
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                return false;
            }

            @Override // android.view.GestureDetector.OnGestureListener
            public void onShowPress(MotionEvent motionEvent) {
            }

            @Override // android.view.GestureDetector.OnGestureListener
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View v, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    /**
     * Does nothing when the dialog was never created or is already hidden. An exception from
     * dismiss is logged rather than thrown.
     */
    public void dismissLoadingDlg() {
        try {
            Dialog dialog = this.mLoadingDlg;
            if (dialog != null && dialog.isShowing()) {
                this.mLoadingDlg.dismiss();
            }
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, e);
        }
    }

    /**
     * Legacy Volley queue, created at most once per activity lifetime and torn down in onDestroy.
     */
    @Deprecated
    public RequestQueue getRequestQueue() {
        if (this.requestQueue == null) {
            Logger.logInfo("HttpAPI", "OLD API: creating new request queue");
            this.requestQueue = VolleyUtils.newRequestQueue(this);
        }
        return this.requestQueue;
    }

    public void hideActionBar() {
        if (getSupportActionBar() != null && getSupportActionBar().isShowing()) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Returns early without a support action bar, which leaves every cached view null so the
     * getters return null. Otherwise the bar shows layout_action_bar: the left text shows
     * getBaseTitle and finishes the activity when tapped, while the right text and the title start
     * hidden until a subclass shows them through the getters.
     */
    public void loadBaseActionBar() {
        if (getSupportActionBar() == null) {
            return;
        }
        // DISPLAY_SHOW_CUSTOM turns on the custom view set on the next line.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.layout_action_bar);
        this.mLeftTv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.layout_right_button);
        this.mLeftTv.setText(getBaseTitle());
        this.mLeftTv.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
        this.mRightTv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.layout_right_button2);
        this.mRightTv.setVisibility(View.GONE);
        this.mTitleTv = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.title_textView);
        this.mTitleTv.setVisibility(View.GONE);
        this.mRightIv = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.common_btn_right_btn);
        this.mRightIv2 = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.common_btn_right_btn_2);
        this.mEditText = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.title_editText);
        findViewById(R.id.same_action_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BaseActivity.this.finish();
            }
        });
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // MediaPickHelper gets the first chance at the result. If it consumes it, both super and
        // the share routing are skipped. Only the QQ and QZone share request codes go on to
        // ShareCallbackManager.
        if (MediaPickHelper.handleActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TencentApi.REQUESTCODE_SHARE_QQ || requestCode == TencentApi.REQUESTCODE_SHARE_QZONE) {
            ShareCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onAttachedToWindow");
    }

    @Override // com.qualavan.android.activity.ThemeActivity, androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, androidx.core.app.ComponentActivity, android.app.Activity
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        boolean isNightMode = ThemeManager.isNightMode(this);
        // In day mode the status and navigation bars use dark icons, and in night mode light ones,
        // on the bg_status_bar colour.
        ImmersionBar.with(this).statusBarColor(R.color.bg_status_bar).statusBarDarkFont(!isNightMode).navigationBarColor(R.color.bg_status_bar).navigationBarDarkIcon(!isNightMode).init();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onCreate");
        // Runs last in the base setup, so a subclass override of onParseIntent sees a fully built
        // base, but runs before the subclass's own onCreate code after super.onCreate.
        onParseIntent();
    }

    @Override // com.qualavan.android.activity.ThemeActivity, androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        this.mIsDestroyed = true;
        Logger.logDebug(TAG, getClass().getSimpleName() + " onDestroy");
        // Runs after super.onDestroy and cancels every request made through mHttp for this
        // activity.
        this.mHttp.cancelAll();
        if (this.requestQueue != null) {
            Logger.logInfo("HttpAPI", "OLD API: close request queue");
            // The filter accepts every request, so all pending legacy requests are cancelled. The
            // queue is then stopped and nulled, so a later getRequestQueue call would build a
            // fresh one.
            this.requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override // com.android.volley.RequestQueue.RequestFilter
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            this.requestQueue.stop();
            this.requestQueue = null;
        }
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onPause() {
        super.onPause();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onPause");
        // Set true here and back to false in onResume.
        SameApplication.unusedFlag = true;
        // Undoes the registration from onResume. The null check covers an alarm receiver that was
        // never set on MediaPickHelper.
        BroadcastReceiver broadcastReceiver = MediaPickHelper.alarmReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        MobclickAgent.onPause(this);
    }

    /**
     * Hook for subclasses: the arguments are the action, the order id and the payment id, each id
     * -1 when absent. Return true to consume the broadcast and skip PaymentLogic; the default
     * declines.
     */
    public boolean onPayDoneResult(String str, long j, long j2) {
        return false;
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    protected void onResume() {
        super.onResume();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onResume");
        // Registered again on every resume, matching the unregister in each onPause.
        initAlarmReceiver();
        SameApplication.unusedFlag = false;
        MobclickAgent.onResume(this);
        LastTopActivity = getLocalClassName();
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onStart() {
        super.onStart();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onStart");
        // These three payment actions are received between onStart and onStop, so an activity that
        // is visible but paused still gets payment results.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.qualavan.android.PAY_FAILED");
        intentFilter.addAction("com.qualavan.android.PAY_PENDING");
        intentFilter.addAction("com.qualavan.android.PAY_SUCCEED");
        this.registerReceiver(this.mPaymentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override // androidx.fragment.app.FragmentActivity, android.app.Activity
    public void onStop() {
        super.onStop();
        Logger.logDebug(TAG, getClass().getSimpleName() + " onStop");
        BroadcastReceiver broadcastReceiver = this.mPaymentReceiver;
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    @Override
    public void onRequestedCameraOrGalleryImage(String imagePath, String cropInfo, ImageUtils.ImageSize2 imageSize2, Bitmap bitmap, MediaPickHelper.PickOptions pickOptions) {
    }

    @Override // android.app.Activity, android.view.Window.Callback
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Logger.logDebug(TAG, getClass().getSimpleName() + " onWindowFocusChanged hasFocus：" + hasFocus);
    }

    @Override // android.app.Activity
    public void setContentView(View view) {
        super.setContentView(view);
        initActionBar();
    }

    /**
     * The first call creates the dialog, which createLoadingDialog already shows. Later calls show
     * the existing one.
     */
    public void showLoadingDlg() {
        Dialog dialog = this.mLoadingDlg;
        if (dialog == null) {
            this.mLoadingDlg = DialogUtils.createLoadingDialog(this);
            return;
        }
        // Failures from show are logged rather than thrown.
        try {
            dialog.show();
        } catch (Exception e) {
            Logger.logErrorWithThrowable(TAG, e);
        }
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override // androidx.activity.ComponentActivity, android.app.Activity
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // com.qualavan.android.activity.MediaPickHelper.ActivityHost
    public AppCompatActivity getActivity() {
        return this;
    }

    public EditText getBaseEditText() {
        return this.mEditText;
    }

    public TextView getBaseLeftTextView() {
        return this.mLeftTv;
    }

    public ImageView getBaseRightImageView() {
        return this.mRightIv;
    }

    public ImageView getBaseRightImageView2() {
        return this.mRightIv2;
    }

    public TextView getBaseRightTextView() {
        return this.mRightTv;
    }

    protected String getBaseTitle() {
        return getString(R.string.app_name);
    }

    public TextView getBaseTitleTextView() {
        return this.mTitleTv;
    }

    @Override
    public HttpAPI.HttpAPIShortcuts getHttpAPIShortcuts() {
        return this.mHttp;
    }

    /**
     * The default builds the base bar. An override should call super to keep the cached bar views
     * filled.
     */
    protected void initActionBar() {
        loadBaseActionBar();
    }

    /**
     * Called at the end of the base onCreate; the default does nothing.
     */
    public void onParseIntent() {
    }

    public final void requestCameraOrGalleryImage() {
        requestCameraOrGalleryImage(null);
    }

    @Override // com.qualavan.android.activity.ThemeActivity, android.app.Activity
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initActionBar();
    }

    /**
     * Null options are replaced with defaults before handing off to MediaPickHelper. Its result
     * returns through onActivityResult, where handleActivityResult is checked first.
     */
    public final void requestCameraOrGalleryImage(MediaPickHelper.PickOptions pickOptions) {
        if (pickOptions == null) {
            pickOptions = new MediaPickHelper.PickOptions();
        }
        MediaPickHelper.pickMediaWithPermission(this, pickOptions);
    }
}
