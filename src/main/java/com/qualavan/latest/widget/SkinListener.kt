/*
 * Receives skin colours for the colour types it registered, in that order.
 */
package com.qualavan.latest.widget

/**
 * Told the skin colours of the colour types it registered for, in the order registered.
 */
interface SkinListener {
    fun onColorUpdate(colors: IntArray)
}
