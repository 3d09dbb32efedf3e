/*
 * An image view tinted by the channel skin. Its SkinDecorator passes in three colours (normal,
 * selected, disabled), and updateColorFilter picks one from the view's enabled and selected state.
 * The tint is recomputed whenever the colours, either state, or the selected switch change.
 * Registering on attach and unregistering on detach limits theme updates to the time the view is
 * shown.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

import app.channel.ChannelTracker;

/**
 * A NetworkImageView tinted by the channel skin, with the same tint rules as SkinChannelImageView:
 * normal, selected (unless turned off) and disabled colours.
 */
public class SkinNetworkImageView extends NetworkImageView implements SkinDecorator.SkinView {

    /**
     * 0 means no tint, so the image keeps its own colors until decorate runs.
     */
    private int mColorFilter = 0;
    private int mSelectedColorFilter = 0;
    private int mDisableColorFilter = 0;
    /**
     * True by default, so a selected view takes the selected tint when one is given.
     */
    private boolean mSelectedColorFilterAble = true;
    private final SkinDecorator mSkinDecorator;

    public SkinNetworkImageView(Context context) {
        this(context, null);
    }

    public SkinNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSkinDecorator = new SkinDecorator(context, attrs, this);
    }

    @Override
    public SkinDecorator getSkinDecorator() {
        return mSkinDecorator;
    }

    public void setSkinType(ChannelTracker.ThemeColorRole colorType, ChannelTracker.ThemeColorRole selectedColorType,
                            ChannelTracker.ThemeColorRole disableColorType) {
        mSkinDecorator.setSkinType(colorType, selectedColorType, disableColorType);
    }

    /** Off: a selected image keeps the normal tint. */
    public void setSelectedColorFilterAble(boolean able) {
        // Reapplied at once so the change shows without waiting for a theme event.
        mSelectedColorFilterAble = able;
        updateColorFilter();
    }

    @Override
    public void decorate(int filter, int highlightFilter, int disableFilter) {
        // The colours are only stored here; updateColorFilter decides which one shows for the
        // current state.
        mColorFilter = filter;
        mSelectedColorFilter = highlightFilter;
        mDisableColorFilter = disableFilter;
        updateColorFilter();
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
    public void setEnabled(boolean enabled) {
        // The tint depends on the enabled state, so it has to be re-evaluated after the state
        // changes.
        super.setEnabled(enabled);
        updateColorFilter();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateColorFilter();
    }

    private void updateColorFilter() {
        // No base tint clears the filter, even when a state tint exists. Disabled beats selected,
        // and a state tint of 0 falls back to the base tint. Example: a view that is disabled and
        // selected, with disable tint 0 and a selected tint set, shows the selected tint.
        if (mColorFilter == 0) {
            setColorFilter(null);
        } else if (!isEnabled() && mDisableColorFilter != 0) {
            // SRC_IN keeps the image's alpha but replaces its colours, so the image becomes a flat
            // shape in the tint colour.
            setColorFilter(mDisableColorFilter, PorterDuff.Mode.SRC_IN);
        } else if (isSelected() && mSelectedColorFilterAble && mSelectedColorFilter != 0) {
            setColorFilter(mSelectedColorFilter, PorterDuff.Mode.SRC_IN);
        } else {
            setColorFilter(mColorFilter, PorterDuff.Mode.SRC_IN);
        }
    }
}
