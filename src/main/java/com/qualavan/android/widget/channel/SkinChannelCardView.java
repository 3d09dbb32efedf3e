/*
 * A CardView whose background color follows a SkinDecorator that is registered only while the view
 * is attached. setSkinType hands the decorator a ChannelTracker theme color role. decorate applies
 * just the normal color as the background.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import app.channel.ChannelTracker;

public class SkinChannelCardView extends CardView implements SkinDecorator.SkinView {

    private SkinDecorator mSkinDecorator;

    public SkinChannelCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSkinDecorator = new SkinDecorator(context, attrs, this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mSkinDecorator.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mSkinDecorator.unregister();
    }

    @Override
    public SkinDecorator getSkinDecorator() {
        return mSkinDecorator;
    }

    public void setSkinType(ChannelTracker.ThemeColorRole role) {
        mSkinDecorator.setSkinType(role, null, null);
    }

    /**
     * The highlight and disabled colors are ignored, so the card keeps one color in every state.
     */
    @Override
    public void decorate(int filter, int highlightFilter, int disableFilter) {
        setBackgroundColor(filter);
    }
}
