/*
 * An image view tinted by a SkinDecorator that is created from the layout attributes and
 * registered only while the view is attached. decorate stores the normal, selected and disabled
 * colors and applies them at once. Changes to enabled or selected state reapply the tint. Unlike
 * SkinActionBarButton, it does not override setImageResource and leaves the parent's highlight
 * untouched.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SkinChannelImageView extends AppCompatImageView implements SkinDecorator.SkinView {

    private static final String TAG = "SkinChannelImageView";

    /**
     * All three colors start at 0, so the view shows no filter until decorate supplies a non-zero
     * normal color.
     */
    private int mColorFilter = 0;
    private int mSelectedColorFilter = 0;
    private int mDisableColorFilter = 0;
    private SkinDecorator mSkinDecorator;

    public SkinChannelImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinChannelImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSkinDecorator = new SkinDecorator(context, attrs, this);
    }

    @Override
    public SkinDecorator getSkinDecorator() {
        return mSkinDecorator;
    }

    /**
     * 修饰大图标
     */
    @Override
    public void decorate(int filter, int highlightFilter, int disableFilter) {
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
        super.setEnabled(enabled);
        updateColorFilter();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateColorFilter();
    }

    /**
     * A normal color of 0 clears the filter. Otherwise disabled takes priority over selected, and
     * selected over normal, each applied with SRC_IN so only the image's visible pixels take the
     * color.
     */
    private void updateColorFilter() {
        if (mColorFilter == 0) {
            setColorFilter(null);
        } else {
            if (!isEnabled()) {
                setColorFilter(mDisableColorFilter, PorterDuff.Mode.SRC_IN);
            } else {
                if (isSelected()) {
                    setColorFilter(mSelectedColorFilter, PorterDuff.Mode.SRC_IN);
                } else {
                    setColorFilter(mColorFilter, PorterDuff.Mode.SRC_IN);
                }
            }

        }
    }
}
