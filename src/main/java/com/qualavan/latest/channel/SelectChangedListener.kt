/*
 * Callback without arguments, so it carries no details of the change.
 */
package com.qualavan.latest.channel

/**
 * Told whenever the set of selected channels changes.
 */
interface SelectChangedListener {
    fun onSelectChange()
}
