/*
 * An image button tinted by a SkinDecorator. The decorator is built from the layout attributes,
 * registered on attach and unregistered on detach, and supplies normal, selected and disabled
 * colors through decorate. decorate switches off the parent's highlight and stores the colors.
 * Each later change of enabled state, selected state or image reapplies the tint through
 * updateColorFilter.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import com.qualavan.android.widget.imageview.HighlightImageButton;

public class SkinActionBarButton extends HighlightImageButton implements SkinDecorator.SkinView {

    private static final String TAG = "SkinActionBarButton";

    /**
     * A normal color of 0 means no skin: updateColorFilter then clears the filter whatever the
     * state.
     */
    private int mColorFilter;
    private int mSelectedColorFilter;
    private int mDisableColorFilter;
    private SkinDecorator mSkinDecorator;

    public SkinActionBarButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkinActionBarButton(Context context, AttributeSet attrs,
            int defStyle) {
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
        super.disableHighLight();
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

    /**
     * Overridden so a new drawable, such as the icons SameMusicActionBarButton swaps, is tinted
     * with the current colors.
     */
    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateColorFilter();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateColorFilter();
    }

    /**
     * Disabled takes priority over selected, and selected over normal. Each uses SRC_IN, which
     * paints the color over the image while keeping the image's alpha.
     */
    public void updateColorFilter() {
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
