/*
 * Accepts one connection from the activity's server and returns its socket, which may be null.
 */
package com.qualavan.latest.migrate

import java.net.Socket
import kotlinx.coroutines.CoroutineScope

class MigrateExportActivityStartSessionSocketClosure1x1(
    private val activity: MigrateExportActivity,
) : suspend (CoroutineScope) -> Socket? {
    override suspend fun invoke(scope: CoroutineScope): Socket? {
        // The timeout is five minutes in milliseconds; a null server throws here.
        return activity.server!!.accept(5 * 60 * 1000)
    }
}
