/*
 * Click listener whose handler does nothing, so clicks have no effect.
 */
package com.qualavan.android.activity

import android.view.View

class EmptyClickListener : View.OnClickListener {
    override fun onClick(v: View) {}
}
