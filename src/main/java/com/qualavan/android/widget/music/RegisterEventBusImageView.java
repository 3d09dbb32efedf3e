/*
 * Ties EventBus registration to attach and detach, so a view that has left its window is not kept
 * registered by this class.
 */
package com.qualavan.android.widget.music;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import org.greenrobot.eventbus.EventBus;

/**
 * ImageView that is registered on the default EventBus while it is attached to a window, so the
 * subscriber methods of subclasses get events only while the view is shown.
 */
public class RegisterEventBusImageView extends AppCompatImageView {

    public RegisterEventBusImageView(Context context) {
        super(context);
    }

    public RegisterEventBusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterEventBusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check avoids EventBus throwing on a second registration of the same
        // subscriber. register also fails when the class and its superclasses declare no
        // @Subscribe method, so subclasses must declare one.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unregistering before the superclass detach stops events reaching a view that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
