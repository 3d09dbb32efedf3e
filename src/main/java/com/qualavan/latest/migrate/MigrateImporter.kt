/*
 * Receives a set of database files over a MigrateChannel and installs them at the app's database
 * paths. receive reads a manifest, rejects a wrong version or an unsafe file name, and creates one
 * FileWriter per entry in a fresh cache directory. After replying Ready it writes Chunk data at
 * offsets and checks each file's SHA-256 on FileEnd. Once AllDone arrives with every file
 * verified, it copies each temp file over its database path, keeping the old file under a backup
 * name until all copies succeed. The writers are closed and the temp directory is deleted whatever
 * the outcome.
 */
package com.qualavan.latest.migrate

import android.content.Context
import app.share.LogUtils
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.security.MessageDigest

/**
 * 接收端：clone →
 *   - 验证 versionCode
 *   - 把 DB 接收到 cache 的 tmp 路径
 *   - 全部收齐且 SHA 校验通过后，再替换到正式 db 路径
 *   - 实在要回滚就用 .bak 一个完整文件来恢复
 */
class MigrateImporter(private val context: Context) {

    private val tag = "MigrateImporter"

    /**
     * Protocol problems come back as a Result, while an IOException from the channel or a file
     * write still propagates out of receive.
     */
    sealed class Result {
        /** 成功；[swappedFiles] = DB 路径上已替换的文件名 */
        data class Ok(val swappedFiles: List<String>, val totalBytes: Long) : Result()
        /** app 版本不一致（升级前置硬条件），整包中止 */
        data class VersionMismatch(val sourceCode: Int, val myCode: Int) : Result()
        /** 错误（替换失败、SHA 校验失败、对方中止、消息不符……），整包中止 */
        data class Failed(val reason: String) : Result()
    }

    /** 跑完整个接收流程，调用方应在 IO 线程调用。 */
    @Throws(IOException::class)
    fun receive(channel: MigrateChannel, progress: (Long, Long) -> Unit): Result {
        // Any first frame other than a manifest fails at once, and nothing is sent back.
        val first = MigrateMessage.decode(channel.readFrame())
        if (first !is MigrateMessage.Manifest) {
            return Result.Failed("expected MANIFEST, got $first")
        }
        LogUtils.logDebug(tag, "manifest: ${first.files.size} files, ${first.totalBytes}B from ${first.sourceDeviceName}")

        // 版本校验：硬守护，升级前提
        if (first.sourceVersionCode != 6411) {
            // This is the only failure path that tells the sender with an Err frame; the other
            // Failed returns just stop reading.
            channel.writeFrame(MigrateMessage.Err(
                "versionCode mismatch: source=${first.sourceVersionCode}, mine=6411"
            ).encode())
            return Result.VersionMismatch(first.sourceVersionCode, 6411)
        }

        // 文件名只能是数据库目录下的单个文件名
        first.files.firstOrNull { !isPlainFileName(it.name) }?.let {
            return Result.Failed("invalid file name in manifest: ${it.name}")
        }

        // 准备临时目录
        val tmpDir = File(context.cacheDir, "migrate-incoming").apply {
            // Clearing first drops leftovers from an earlier aborted run.
            deleteRecursively()
            mkdirs()
        }

        // The index prefix keeps temp names distinct even if the manifest lists the same name
        // twice.
        val writers = first.files.mapIndexed { index, entry ->
            FileWriter(index, entry.name, entry.size, File(tmpDir, "${index}_${entry.name}"))
        }

        try {
            // 打开所有临时文件
            writers.forEach { it.open() }

            // 进入接收循环，按 fileIndex 把 chunk 写到对应临时文件
            channel.writeFrame(MigrateMessage.Ready.encode())

            var receivedBytes = 0L
            var manifestDone = false
            // A set, so a repeated FileEnd counts once; with 3 files and FileEnds only for 0 and
            // 2, size 2 ≠ 3 and AllDone fails. An empty manifest accepts AllDone at once.
            val verified = HashSet<Int>()
            while (!manifestDone) {
                val msg = MigrateMessage.decode(channel.readFrame())
                when (msg) {
                    is MigrateMessage.Chunk -> {
                        val w = writers.getOrNull(msg.fileIndex) ?: return Result.Failed(
                            "chunk for unknown fileIndex ${msg.fileIndex}"
                        )
                        w.writeChunk(msg.offset, msg.data)
                        // Counts every byte received, including resent ranges, against the
                        // manifest total.
                        receivedBytes += msg.data.size
                        progress(receivedBytes, first.totalBytes)
                    }
                    is MigrateMessage.FileEnd -> {
                        val w = writers.getOrNull(msg.fileIndex) ?: return Result.Failed(
                            "file_end for unknown fileIndex ${msg.fileIndex}"
                        )
                        // The digest is fed in arrival order, so it matches only if the chunks
                        // came in offset order without overlap.
                        val ok = w.finishAndCheck(msg.sha256)
                        if (!ok) return Result.Failed("sha256 mismatch on file ${w.name}")
                        verified.add(msg.fileIndex)
                    }
                    is MigrateMessage.AllDone -> {
                        if (verified.size != writers.size) {
                            return Result.Failed("all_done before every file was verified")
                        }
                        manifestDone = true
                    }
                    is MigrateMessage.Err -> return Result.Failed("remote error: ${msg.msg}")
                    else -> return Result.Failed("unexpected message: $msg")
                }
            }

            // 全收完，把临时文件搬到 DB 路径（先把现有的 .db 备份到 .bak 名字下，替换后在那之前不要删）。
            val swapped = ArrayList<String>()
            // Each pair is a target and its backup, or null when no file existed before; rollback
            // deletes targets with a null backup.
            val done = ArrayList<Pair<File, File?>>()
            // Files are swapped one by one; backups are kept until every file is in place, so a
            // failure midway can restore the earlier ones.
            writers.forEach { w ->
                val target = context.getDatabasePath(w.name)
                target.parentFile?.mkdirs()

                // 已存在就先重命名成 .bak（系统级原子操作），替换失败时直接把 .bak 改回去
                val backup = if (target.exists()) {
                    // A stale backup is removed first so the rename has a free name.
                    File(target.parentFile, "${w.name}.migrate-bak").also {
                        it.delete()
                        target.renameTo(it)
                    }
                } else null

                try {
                    // 把 tmp 复制到目标（覆盖）
                    w.tmpFile.copyTo(target, overwrite = true)
                    // Recorded only after the copy succeeds, so the failing file is never in done.
                    done.add(target to backup)
                    swapped.add(w.name)
                    LogUtils.logDebug(tag, "swapped ${w.name} (${w.expectedSize}B)")
                } catch (t: Throwable) {
                    LogUtils.logError(tag, "swap ${w.name} failed: ${t.message}, rollback")
                    // Restoring the current file's backup and every file swapped before it.
                    backup?.let { it.renameTo(target) }
                    done.forEach { (doneTarget, doneBackup) ->
                        if (doneBackup != null) doneBackup.renameTo(doneTarget) else doneTarget.delete()
                    }
                    return Result.Failed("swap failed: ${t.message}")
                }
            }

            // Backups are deleted only after every file has been copied.
            done.forEach { it.second?.delete() }
            return Result.Ok(swapped, receivedBytes)
        } finally {
            // Runs on every return and exception, so no temp file outlives the call.
            writers.forEach { it.close() }
            // 清理临时目录（含没 swap 走的残留）
            tmpDir.deleteRecursively()
        }
    }

    /**
     * Rejects both slash styles, NUL, "." and "..", so getDatabasePath stays inside the database
     * directory.
     */
    private fun isPlainFileName(name: String): Boolean =
        name.isNotEmpty() && name != "." && name != ".." &&
            name.none { it == '/' || it == '\\' || it == File.separatorChar || it == '\u0000' }

    /** 单个文件的接收状态。 */
    class FileWriter(val index: Int, val name: String, val expectedSize: Long, val tmpFile: File) {
        /**
         * Null until open, so writeChunk called before open throws.
         */
        private var raf: RandomAccessFile? = null
        private val sha = MessageDigest.getInstance("SHA-256")

        fun open() {
            tmpFile.parentFile?.mkdirs()
            raf = RandomAccessFile(tmpFile, "rw")
        }

        @Throws(IOException::class)
        fun writeChunk(offset: Long, data: ByteArray) {
            val r = raf ?: throw IOException("file $name not open")
            r.seek(offset); r.write(data); sha.update(data)
        }

        /**
         * digest() also resets the digest.
         */
        fun finishAndCheck(expectedSha: ByteArray): Boolean =
            sha.digest().contentEquals(expectedSha)

        /**
         * Close errors are swallowed so the finally loop reaches every writer, and a second call
         * does nothing.
         */
        fun close() { try { raf?.close() } catch (_: Throwable) {}; raf = null }
    }
}
