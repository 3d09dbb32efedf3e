/*
 * ConstraintLayout whose background follows a skin decorator. The decorator is built from the
 * view's attributes, registered while the view is attached and unregistered on detach. Its
 * decorate callback sets the background to the color it passes as textColor.
 */
package com.qualavan.android.widget.channel

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import app.channel.ChannelTracker

open class SkinChannelConstraintLayout(
    context: Context, attrs: AttributeSet?, defStyle: Int
) : ConstraintLayout(context, attrs, defStyle), SkinDecorator.SkinView {
    private val mSkinDecorator: SkinDecorator = SkinDecorator(context, attrs, this)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mSkinDecorator.register()
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mSkinDecorator.unregister()
    }

    fun setSkinType(type: ChannelTracker.ThemeColorRole) {
        // Only the role is passed, and the two other decorator arguments are null.
        mSkinDecorator.setSkinType(type, null, null)
    }

    override fun decorate(textColor: Int, textSize: Int, param: Int) {
        setBackgroundColor(textColor)
    }

    override fun getSkinDecorator(): SkinDecorator {
        return mSkinDecorator
    }
}
