/*
 * A RelativeLayout whose background takes the first skin colour. Its SkinDecorator listens for
 * theme changes only between attach and detach, and calls decorate with the colours of the roles
 * set on it.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Background is driven by the channel skin through SkinDecorator instead of a fixed color.
 */
public class SkinChannelRelativeLayout extends RelativeLayout implements SkinDecorator.SkinView {

    private final SkinDecorator mSkinDecorator;

    public SkinChannelRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinChannelRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSkinDecorator = new SkinDecorator(context, attrs, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with unregister on detach so the event bus holds the view only while it is shown.
        // The sticky current theme is applied as soon as this returns.
        mSkinDecorator.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSkinDecorator.unregister();
    }

    /**
     * Only the color is used, applied as the background.
     */
    @Override
    public void decorate(int color, int unused, int unused2) {
        setBackgroundColor(color);
    }

    @Override
    public SkinDecorator getSkinDecorator() {
        return mSkinDecorator;
    }
}
