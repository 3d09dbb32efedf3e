/*
 * A TextView that always truncates with a trailing ellipsis.
 */
package com.qualavan.latest.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that ends its last allowed line with an ellipsis when the text does not fit.
 */
class EllipsizeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        // Runs after the superclass constructor has read the XML attributes, so it replaces any
        // android:ellipsize given in a layout.
        ellipsize = TextUtils.TruncateAt.END
    }
}
