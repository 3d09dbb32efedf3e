/*
 * Connects a skinned view to theme changes. setSkinType stores up to three colour roles and
 * applies the current theme. register subscribes to the sticky theme event on the main thread, and
 * each event resolves every role to a colour in the theme's array and hands all three to the
 * view's decorate. Views call register on attach and unregister on detach.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.util.AttributeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.channel.ChannelTracker;

/**
 * Gives a view the colours of the current channel skin: the view names up to three colour roles
 * ({@link #setSkinType}) and, while registered (attached), is handed those colours through
 * {@link SkinView#decorate} whenever the channel theme changes. A null role leaves a slot at 0.
 */
public class SkinDecorator {

    /** A view that takes skin colours. */
    public interface SkinView {
        void decorate(int firstColor, int secondColor, int thirdColor);

        SkinDecorator getSkinDecorator();
    }

    private final SkinView mView;
    /**
     * Slots 0 to 2 match the first, second and third arguments of decorate.
     */
    private final ChannelTracker.ThemeColorRole[] mRoles = new ChannelTracker.ThemeColorRole[3];
    private boolean mRegistered = false;

    public SkinDecorator(Context context, AttributeSet attrs, SkinView view) {
        mView = view;
    }

    public void setSkinType(ChannelTracker.ThemeColorRole first, ChannelTracker.ThemeColorRole second,
                            ChannelTracker.ThemeColorRole third) {
        mRoles[0] = first;
        mRoles[1] = second;
        mRoles[2] = third;
        apply(ChannelTracker.getCurrentTheme());
    }

    public void register() {
        // The flag makes repeated register and unregister calls harmless, since EventBus rejects
        // registering the same subscriber twice or unregistering one that is not registered.
        if (!mRegistered) {
            mRegistered = true;
            // The theme event is sticky, so the current skin arrives right away.
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (mRegistered) {
            mRegistered = false;
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onThemeEvent(ChannelTracker.ThemeEvent event) {
        apply(event.theme);
    }

    private static int colorOf(ChannelTracker.ThemeColors theme, ChannelTracker.ThemeColorRole role) {
        // The role's ordinal indexes the theme's colour array. Example: a role with ordinal 4 in a
        // theme of 3 colours gives 0, and so does none.
        if (role == null || role == ChannelTracker.ThemeColorRole.none || role.ordinal() >= theme.colors.length) {
            return 0;
        }
        return theme.colors[role.ordinal()];
    }

    private void apply(ChannelTracker.ThemeColors theme) {
        // A view with no role set is never decorated, so it keeps its layout colours.
        if (theme == null || (mRoles[0] == null && mRoles[1] == null && mRoles[2] == null)) {
            return;
        }
        mView.decorate(colorOf(theme, mRoles[0]), colorOf(theme, mRoles[1]), colorOf(theme, mRoles[2]));
    }
}
