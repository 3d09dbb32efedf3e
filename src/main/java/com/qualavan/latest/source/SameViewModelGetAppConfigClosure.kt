/*
 * Shared, stateless callback that takes no arguments and does nothing.
 */
package com.qualavan.latest.source

internal object SameViewModelGetAppConfigClosure : () -> Unit {

    override fun invoke() {
        // No-op callback
    }
}
