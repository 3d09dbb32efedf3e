/*
 * Injects dependencies into WwjWebActivity once a context is available, through the component that
 * generatedComponent returns.
 */
package com.qualavan.android.v2.module.wwj.ui.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_WwjWebActivity extends WwjTitleBarAppActivity {

    /**
     * Ensures that repeated inject calls, from the listener or elsewhere, inject only once.
     */
    private boolean injected = false;

    Hilt_WwjWebActivity(){
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        // Registered from the constructor so injection runs as soon as the context becomes
        // available.
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    protected void inject(){
        if (!injected) {
            injected = true;
            ((WwjWebActivity_GeneratedInjector) ((GeneratedComponentManagerHolder) UnsafeCasts.unsafeCast(this)).generatedComponent()).injectWwjWebActivity(UnsafeCasts.<WwjWebActivity>unsafeCast(this));
        }
    }
}
