/*
 * Overlay that inflates a layout holding a ProgressWheel, a loading text and an error text, and
 * switches between loading, static-message and error states. startLoading spins the wheel with a
 * default message, endLoading removes the wheel and either hides the overlay or leaves it
 * tappable, and the static and error methods show one of the two texts. Clickability decides
 * whether a tap reaches the OnReloadListener: startLoading turns it off, while the reload and
 * error states turn it on. The listener is cleared on detach, so it has to be set again after the
 * view is reattached.
 */
package com.qualavan.android.v2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualavan.android.R;
import com.qualavan.android.widget.ProgressWheel;

/**
 * 通用脉动动画loading view
 */
@SuppressLint("NewApi")
public class CommBeatLoadingView extends FrameLayout implements View.OnClickListener {

    /** 脉动样式 **/
    private ProgressWheel animImageView;
    /**
     * Application context taken in init; it is used for inflation and for reading the error
     * background color.
     */
    private Context mContext;
    private OnReloadListener onReloadListener;

    public OnReloadListener getOnReloadListener() {
        return onReloadListener;
    }

    public CommBeatLoadingView(Context context) {
        super(context);
        init(context);
    }

    public CommBeatLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommBeatLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context.getApplicationContext();
        LayoutInflater.from(mContext).inflate(R.layout.widget_comm_beat_loading_view, this);

        animImageView = (ProgressWheel) findViewById(R.id.animImageView);

        this.setClickable(false);

        // Android's setOnClickListener also marks the view clickable, so the view starts out
        // clickable despite the line above; the state methods below then toggle it.
        this.setOnClickListener(this);
    }

    /**
     * Shows the default loading text through setContentText, which also hides the error text and
     * shows this view, then restarts the wheel spin; startLoading is its only caller.
     */
    private void resetLoading() {
        setContentText("加载中...");
        animImageView.spin();
    }

    /**
     * Always hides the wheel. With hide=true the whole overlay goes and stops taking taps; with
     * false it stays visible and clickable, so a tap fires onReload.
     */
    public void endLoading(boolean hide) {
        animImageView.setVisibility(View.GONE);
        if (hide) {
            this.setVisibility(View.GONE);
            this.setClickable(false);
        } else {
            this.setVisibility(View.VISIBLE);
            this.setClickable(true);
        }
    }

    /**
     * Hides the three children but leaves this container's own visibility and clickability as they
     * were.
     */
    public void hideAllLoading() {
        findViewById(R.id.animImageView).setVisibility(View.GONE);
        findViewById(R.id.loadingTextView).setVisibility(View.GONE);
        findViewById(R.id.loadingErrorTextView).setVisibility(View.GONE);
    }

    public boolean isVisibility() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Fires only while the view is clickable, because a non-clickable view does not turn touches
     * into clicks; with no listener set, the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (onReloadListener != null) {
            onReloadListener.onReload();
        }
    }

    /**
     * Drops the listener so the detached view holds no reference to it; getOnReloadListener
     * returns null after this.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        onReloadListener = null;
    }

    /**
     * Unlike setContentText, this leaves the error text and the container's visibility alone, and
     * it fixes the text size at 14sp.
     */
    public void setBottomViewText(String text) {
        TextView loadingView = (TextView) findViewById(R.id.loadingTextView);
        loadingView.setText(text);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setTextSize(14);
    }

    public void setContentText(String text) {
        ((TextView) findViewById(R.id.loadingTextView)).setText(text);
        findViewById(R.id.loadingTextView).setVisibility(View.VISIBLE);
        findViewById(R.id.loadingErrorTextView).setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
    }

    public void setOnReloadListener(OnReloadListener onReloadListener) {
        this.onReloadListener = onReloadListener;

    }

    /**
     * Shows the wheel with the text below it; a null errorText hides the text, while an empty
     * string shows an empty line. The error text is always hidden.
     */
    public void setStaticBackground(String errorText) {
        setVisibility(View.VISIBLE);
        animImageView.setVisibility(View.VISIBLE);
        TextView view = (TextView) findViewById(R.id.loadingTextView);
        if (errorText != null) {
            view.setText(errorText);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        TextView errorView = (TextView) findViewById(R.id.loadingErrorTextView);
        errorView.setVisibility(View.GONE);
    }

    /**
     * Text-only state with no wheel: the message goes into the error text, and TextUtils.isEmpty
     * hides it for both null and "". The loading text is always hidden.
     */
    public void setZeroStaticBackground(String errorText) {
        setVisibility(View.VISIBLE);
        animImageView.setVisibility(View.GONE);
        TextView errorView = (TextView) findViewById(R.id.loadingErrorTextView);
        if (!TextUtils.isEmpty(errorText)) {
            errorView.setText(errorText);
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
        findViewById(R.id.loadingTextView).setVisibility(View.GONE);
    }

    /**
     * Made clickable first, so a tap on the shown message reaches onReload.
     */
    public void setZeroStaticBackgroundClickAble(String errorText) {
        this.setClickable(true);

        setZeroStaticBackground(errorText);
    }

    /**
     * Static state showing the reload string, made clickable so the next tap triggers onReload.
     */
    public void showReloadView() {
        this.setStaticBackground(getResources().getString(R.string.string_reloading_2017));
        this.setClickable(true);
    }

    /**
     * Sets a colored background and 13sp size on the error text; no other method resets these, so
     * later error messages keep that look.
     */
    public void showSignDateErrorClick(String signDateErrorContent) {
        this.setVisibility(View.VISIBLE);
        this.setClickable(true);
        findViewById(R.id.animImageView).setVisibility(View.GONE);
        findViewById(R.id.loadingTextView).setVisibility(View.GONE);
        TextView errorView = (TextView) findViewById(R.id.loadingErrorTextView);
        errorView.setText(signDateErrorContent);
        errorView.setVisibility(View.VISIBLE);
        errorView.setBackgroundColor(mContext.getResources().getColor(R.color.color_error_release));
        errorView.setTextSize(13);
    }

    /**
     * Shows the overlay and wheel, then resets the text and spin, and turns clicks off last so
     * taps during loading cannot start a reload.
     */
    public void startLoading() {
        this.setVisibility(View.VISIBLE);
        animImageView.setVisibility(VISIBLE);
        resetLoading();
        this.setClickable(false);
    }

    /**
     * Implemented by the host to retry whatever failed; it is invoked from onClick.
     */
    public static interface OnReloadListener {
        void onReload();
    }
}
