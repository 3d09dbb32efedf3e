/*
 * Invoked as a suspend function, it wraps the activity in a
 * MigrateExportActivityStartSessionClosure1x1x1 and has the packer send it on the channel.
 */
package com.qualavan.latest.migrate

import kotlinx.coroutines.CoroutineScope

class MigrateExportActivityStartSessionClosure1x1(
    private val packer: MigratePacker,
    private val channel: MigrateChannel,
    private val activity: MigrateExportActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        packer.packAndSend(channel, MigrateExportActivityStartSessionClosure1x1x1(activity))
    }
}
