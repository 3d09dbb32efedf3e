/*
 * A text view that calls its listener's onAppear each time it is attached to a window, so a view
 * that is detached and attached again reports again. With no listener set, attaching does nothing
 * extra.
 */
package com.qualavan.android.v2.module.rule

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class RuleAppearTextView(context: Context, attr: AttributeSet?, defStyleAttr: Int) :
    AppCompatTextView(context, attr, defStyleAttr) {

    /**
     * Passes -1 as defStyleAttr.
     */
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, -1)

    constructor(context: Context) : this(context, null)

    private var listener : OnAppearListener? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        listener?.onAppear()
    }

    fun setListener(listener: OnAppearListener? = null) {
        this.listener = listener
    }
}
