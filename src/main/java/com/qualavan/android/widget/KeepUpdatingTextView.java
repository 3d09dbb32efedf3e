/*
 * A text view that, while attached to a window, calls its listener every interval milliseconds and
 * passes the stored data object, so the listener can refresh the text. Attaching runs one update
 * at once and starts the repeating runnable; detaching stops it. The listener and data are held
 * only weakly, so the caller must keep its own references to them.
 */
package com.qualavan.android.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.lang.ref.WeakReference;

public class KeepUpdatingTextView extends androidx.appcompat.widget.AppCompatTextView {
    public interface Listener {
        void onKeepUpdatingTextViewUpdate(KeepUpdatingTextView view, Object data);
    }

    /**
     * Weak references: once collected, getters return null and updates are skipped.
     */
    WeakReference<Object> dataObject;
    WeakReference<Listener> listener;
    /**
     * In milliseconds; zero or less turns repeating off.
     */
    int interval = 1000;
    /**
     * Lets a run that is already queued stop itself after detach.
     */
    boolean available = false;
    /**
     * The no-argument Handler uses the constructing thread's looper, normally the UI thread for
     * views.
     */
    Handler handler = new Handler();
    Runnable runUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            // 已经不可用了，不需要继续
            if (!available) {
                return;
            }
            // 更新操作
            KeepUpdatingTextView.this.update();
            // 如果interval小于等于0，无需继续，否则需要
            if (interval > 0) {
                // The run reads interval each time, so setInterval while attached takes effect
                // after the next run, and a value of zero or less stops the loop.
                handler.postDelayed(this, interval);
            }
        }
    };

    public KeepUpdatingTextView(Context context) {
        super(context);
    }

    public KeepUpdatingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeepUpdatingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.available = true;
        // Checked only when attaching; setting a positive interval later does not start updates
        // until the view is attached again.
        if (interval > 0) {
            update();
            handler.postDelayed(runUpdateRunnable, interval);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.available = false;
        // Drops the pending run, so no callback reaches a detached view.
        handler.removeCallbacks(runUpdateRunnable);
    }

    // 更新
    public void update() {
        // Does nothing if no listener was ever set or it has been collected.
        final Listener listener = getListener();
        if (listener == null) {
            return;
        }
        listener.onKeepUpdatingTextViewUpdate(this, getDataObject());
    }

    public Object getDataObject() {
        return dataObject != null ? dataObject.get() : null;
    }

    public int getInterval() {
        return interval;
    }

    public KeepUpdatingTextView.Listener getListener() {
        return listener != null ? listener.get() : null;
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = new WeakReference<>(dataObject);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setListener(KeepUpdatingTextView.Listener listener) {
        this.listener = new WeakReference<>(listener);
    }
}
