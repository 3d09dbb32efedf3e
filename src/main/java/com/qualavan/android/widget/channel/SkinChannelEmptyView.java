/*
 * A plain View that shows only a skin color: a SkinDecorator built from its attributes is
 * registered while the view is attached, and setSkinType picks the theme color role. decorate
 * paints the normal color as the background.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.channel.ChannelTracker;

/**
 * 主题配置下的空View
 */
public class SkinChannelEmptyView extends View implements SkinDecorator.SkinView {

    private SkinDecorator mSkinDecorator;

    public SkinChannelEmptyView(Context context, AttributeSet attrs) {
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
     * Only the first color is used; the highlight and disabled colors have no effect on this view.
     */
    @Override
    public void decorate(int filter, int highlightFilter, int disableFilter) {
        setBackgroundColor(filter);
    }
}
