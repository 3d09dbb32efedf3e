/*
 * Delivers theme colors to registered listeners. Between start and stop it receives
 * ChannelTracker.ThemeEvent on the main thread through EventBus. handle then maps each listener's
 * index array to the matching entries of the theme's color array. Listeners are one-shot, because
 * handle clears them all after dispatch, and stop also drops the sticky ThemeEvent.
 */
package com.qualavan.latest.widget

import app.channel.ChannelTracker

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GraffitiPainter {
    /**
     * Keys are compared by array identity, not contents, so only registering the same IntArray
     * instance again replaces a listener.
     */
    private val listeners = HashMap<IntArray, SkinListener>();
    fun register(type: IntArray, skinListener: SkinListener) {
        listeners[type] = skinListener;
    }
    companion object {
        const val bar_major_color = 1;
        const val bar_deactive_color = 2;
        const val bar_beginning_color = 3;
        const val sense_bg_color = 4;
        const val sense_major_color = 5;
        const val sense_sub_color = 6;
        const val sense_deactive_color = 7;
        const val background_color = 8;
        const val edit_bg_color = 9;
        const val edit_bar_bg_color = 10;
        const val edit_divide_line = 11;
        const val tab_divide_line = 12;
    }

    fun handle(colors: ChannelTracker.ThemeColors?) {
        if (colors == null) {
            return;
        }
        for (e in  listeners) {
            val values = IntArray(e.key.size) ;
            var idx = 0;
            for (k in e.key) {
                // Each key entry indexes into colors.colors, so keys must be valid indices there
                // or this throws.
                values[idx] = colors.colors[k];
                idx ++;
            }
            e.value.onColorUpdate(values);
        }

        // Clearing here means every listener gets at most one update, while a null theme returns
        // early and leaves them registered.
        listeners.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ChannelTracker.ThemeEvent) {
        handle(event.theme);
    }

    fun stop() {
        EventBus.getDefault().removeStickyEvent(ChannelTracker.ThemeEvent::class.java)
        EventBus.getDefault().unregister(this);
    }

    fun start() {
        EventBus.getDefault().register(this);
    }
}
