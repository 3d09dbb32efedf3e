/*
 * A text view coloured by the channel skin. setSkinType names the roles, and the SkinDecorator
 * applies the current theme at once and again on each theme event while the view is attached.
 * decorate then sets the text and background colours that are not 0.
 */
package com.qualavan.android.widget.channel;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.channel.ChannelTracker;

/**
 * A TextView coloured by the channel skin: the first role is the text colour, the second (when
 * given) the background colour.
 */
public class SkinChannelTextView extends AppCompatTextView implements SkinDecorator.SkinView {

    private final SkinDecorator mSkinDecorator;

    public SkinChannelTextView(Context context, AttributeSet attrs) {
        // Passing the platform text view style makes it look like a plain TextView when the layout
        // gives no style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SkinChannelTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSkinDecorator = new SkinDecorator(context, attrs, this);
    }

    @Override
    public SkinDecorator getSkinDecorator() {
        return mSkinDecorator;
    }

    public void setSkinType(ChannelTracker.ThemeColorRole textColorType, ChannelTracker.ThemeColorRole backgroundColorType) {
        // The third role is always null here. Setting roles applies the current theme immediately,
        // even before the view is attached.
        mSkinDecorator.setSkinType(textColorType, backgroundColorType, null);
    }

    /**
     * A colour of 0 (role not given) leaves that part as it is.
     */
    @Override
    public void decorate(int textColor, int backgroundColor, int unused) {
        // Example: with only a text role, backgroundColor arrives as 0 and the background from the
        // layout stays.
        if (textColor != 0) {
            setTextColor(textColor);
        }
        if (backgroundColor != 0) {
            setBackgroundColor(backgroundColor);
        }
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
}
