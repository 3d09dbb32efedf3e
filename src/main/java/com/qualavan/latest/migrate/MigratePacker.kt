/*
 * Runs the sending side of a database migration over a MigrateChannel. packAndSend writes a
 * Manifest of the database files, then blocks until the receiver answers Ready. It then streams
 * each file as Chunk frames, each file followed by a FileEnd with its SHA-256, and finishes with
 * AllDone. File indices in Chunk and FileEnd are positions in the same list the manifest was built
 * from.
 */
package com.qualavan.latest.migrate

import android.content.Context
import android.os.Build
import app.share.LogUtils
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * Packs source database files, computes SHA-256, and sends them via the transport.
 */
class MigratePacker(private val context: Context) {

    private val tag = "MigratePacker"

    /** Discover database files in the app's databases directory. */
    fun discoverDbFiles(): List<File> {
        val dbNames = listOf("Same.db", "Same.db-wal", "cache-db", "cache-db-wal", "same-room.db", "same-room.db-wal")
        // Missing and zero-length files are dropped, so the indices used later follow this
        // filtered order.
        val files = dbNames.map { context.getDatabasePath(it) }.filter { it.exists() && it.length() > 0 }
        return files
    }

    /**
     * Send all database files over the migrate channel.
     */
    @Throws(IOException::class)
    fun packAndSend(channel: MigrateChannel, progress: (sent: Long, total: Long) -> Unit) {
        val files = discoverDbFiles()
        if (files.isEmpty()) {
            // The Err frame tells the peer why the transfer stops before the local exception ends
            // it.
            channel.writeFrame(MigrateMessage.Err("no db files to migrate").encode())
            throw IOException("no db files to migrate")
        }

        val totalBytes = files.sumOf { it.length() }
        LogUtils.logDebug(tag, "manifest: ${files.size} files, totalBytes=$totalBytes")

        // Send manifest
        val manifest = MigrateMessage.Manifest(
            files = files.map { MigrateMessage.Manifest.FileEntry(it.name, it.length()) },
            totalBytes = totalBytes,
            sourceVersionCode = 6411,
            sourceDeviceName = Build.MODEL ?: "unknown",
        )
        channel.writeFrame(manifest.encode())

        // Wait for READY from receiver
        val readyMsg = MigrateMessage.decode(channel.readFrame())
        // Any other reply, including an Err from the peer, aborts the transfer before any file
        // data is sent.
        if (readyMsg !is MigrateMessage.Ready) throw IOException("expected READY, got $readyMsg")

        var sent = 0L
        for (fi in files.indices) {
            val file = files[fi]
            val digest = MessageDigest.getInstance("SHA-256")
            file.inputStream().use { input ->
                val raw = ByteArray(1048512)
                var offset = 0L
                while (true) {
                    val n = input.read(raw)
                    if (n < 0) break
                    // Only the n bytes actually read are copied, so neither the chunk nor the
                    // digest picks up stale bytes from an earlier read.
                    val data = raw.copyOf(n)
                    digest.update(data)
                    channel.writeFrame(MigrateMessage.Chunk(fi, offset, data).encode())
                    offset += n
                    sent += n
                    // sent keeps counting across all files, so it is measured on the same scale as
                    // the manifest's totalBytes.
                    progress(sent, totalBytes)
                }
            }
            val sha256 = digest.digest()
            channel.writeFrame(MigrateMessage.FileEnd(fi, sha256).encode())
            LogUtils.logDebug(tag, "sent file $fi: ${file.name} ${file.length()}B")
        }

        channel.writeFrame(MigrateMessage.AllDone.encode())
        LogUtils.logDebug(tag, "all done, sent $sent bytes")
    }
}
