/*
 * Encodes and decodes the migration wire messages: each frame is one type byte followed by a
 * type-specific payload. The companion's decode switches on that first byte and rebuilds the
 * matching subclass, and each subclass's encode writes the same layout back, so the two sides must
 * change together. Binary fields go through ByteBuffer in its default big-endian order. The
 * manifest travels as Gson JSON and error text as UTF-8, while Ready and AllDone carry no payload.
 */
package com.qualavan.latest.migrate

import com.google.gson.Gson
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets

/**
 * Wire message codec for database migration transport.
 * Every message starts with a single-byte message type.
 */
sealed class MigrateMessage {

    // ── Message type constants ──
    companion object {
        /**
         * Type bytes must stay distinct and match between encode and decode, and a new type needs
         * its own branch in decode's when.
         */
        const val TYPE_HELLO: Byte    = 0x01
        const val TYPE_MANIFEST: Byte = 0x02
        const val TYPE_CHUNK: Byte    = 0x03
        const val TYPE_FILE_END: Byte = 0x04
        const val TYPE_ALL_DONE: Byte = 0x05
        /**
         * 0xFE and 0xFF lie outside Byte's range, so toByte wraps them to -2 and -1, and they
         * still compare equal to bytes[0].
         */
        const val TYPE_READY: Byte    = 0xFE.toByte()
        const val TYPE_ERROR: Byte    = 0xFF.toByte()

        /**
         * Shared by Manifest.encode and decode's MANIFEST branch, so both sides use the same JSON
         * mapping.
         */
        private val gson = Gson()

        /** Decode a raw payload into a typed message. */
        @Throws(IOException::class)
        fun decode(bytes: ByteArray): MigrateMessage {
            // Without a type byte there is nothing to dispatch on, and callers get
            // IllegalArgumentException here rather than IOException.
            if (bytes.isEmpty()) throw IllegalArgumentException("empty message")
            val type = bytes[0]
            return when (type) {
                TYPE_HELLO -> {
                    val buf = ByteBuffer.wrap(bytes, 1, bytes.size - 1)
                    // 9 = 1 type byte + 8-byte user id. Everything after the id becomes the public
                    // key, possibly empty.
                    require(bytes.size >= 9) { "HELLO too short" }
                    val selfUserId = buf.long
                    val pubKey = ByteArray(buf.remaining())
                    buf.get(pubKey)
                    Hello(pubKey, selfUserId)
                }
                TYPE_MANIFEST -> {
                    // There is no length check here: the UTF-8 JSON after the type byte goes
                    // straight to Gson, which fills the Manifest fields from it.
                    val json = String(bytes, 1, bytes.size - 1, StandardCharsets.UTF_8)
                    gson.fromJson(json, Manifest::class.java)
                }
                TYPE_CHUNK -> {
                    // 13 = 1 type byte + 4-byte file index + 8-byte offset, so a 13-byte frame
                    // decodes to a chunk with empty data.
                    require(bytes.size >= 13) { "CHUNK too short" }
                    val buf = ByteBuffer.wrap(bytes, 1, bytes.size - 1)
                    val fileIndex = buf.int
                    val offset = buf.long
                    val data = ByteArray(buf.remaining())
                    buf.get(data)
                    Chunk(fileIndex, offset, data)
                }
                TYPE_FILE_END -> {
                    // The length must be exact: 1 type byte + 4-byte index + 32-byte digest, so a
                    // frame with any byte extra or missing is rejected.
                    require(bytes.size == 1 + 4 + 32) { "FILE_END must be 37 bytes (got ${bytes.size})" }
                    val buf = ByteBuffer.wrap(bytes, 1, bytes.size - 1)
                    val fileIndex = buf.int
                    val sha256 = ByteArray(32)
                    buf.get(sha256)
                    FileEnd(fileIndex, sha256)
                }
                // For these two types, any bytes after the type byte are ignored.
                TYPE_ALL_DONE -> AllDone
                TYPE_READY -> Ready
                TYPE_ERROR -> {
                    // The rest of the frame is read as UTF-8 text, so a lone type byte yields an
                    // empty message.
                    val msg = String(bytes, 1, bytes.size - 1, StandardCharsets.UTF_8)
                    Err(msg)
                }
                else -> throw IOException("Unknown message type: 0x%02X".format(bytes[0].toInt() and 0xFF))
            }
        }
    }

    // ── Encode ──
    abstract fun encode(): ByteArray

    // ── Concrete types ──

    /** Sender's public key bytes and user id. */
    data class Hello(val pubKeyBytes: ByteArray, val userId: Long) : MigrateMessage() {
        override fun encode(): ByteArray {
            // The buffer is sized exactly, so array() returns the whole frame with no unused tail.
            val buf = ByteBuffer.allocate(1 + Long.SIZE_BYTES + pubKeyBytes.size)
            buf.put(TYPE_HELLO)
            buf.putLong(userId)
            buf.put(pubKeyBytes)
            return buf.array()
        }
        override fun hashCode(): Int = 31 * pubKeyBytes.contentHashCode() + userId.hashCode()
    }

    /** Manifest describing the source database files. */
    data class Manifest(
        val files: List<FileEntry>,
        val totalBytes: Long,
        val sourceVersionCode: Int,
        val sourceDeviceName: String,
    ) : MigrateMessage() {
        data class FileEntry(val name: String, val size: Long)
        override fun encode(): ByteArray {
            val json = gson.toJson(this)
            val payload = json.toByteArray(StandardCharsets.UTF_8)
            return byteArrayOf(TYPE_MANIFEST) + payload
        }
    }

    /** A chunk of file data. */
    data class Chunk(val fileIndex: Int, val offset: Long, val data: ByteArray) : MigrateMessage() {
        override fun encode(): ByteArray {
            val buf = ByteBuffer.allocate(1 + Int.SIZE_BYTES + Long.SIZE_BYTES + data.size)
            buf.put(TYPE_CHUNK)
            buf.putInt(fileIndex)
            buf.putLong(offset)
            buf.put(data)
            return buf.array()
        }
        override fun hashCode(): Int = 31 * (31 * fileIndex + offset.hashCode()) + data.contentHashCode()
    }

    /** SHA-256 verification for a completed file. */
    data class FileEnd(val fileIndex: Int, val sha256: ByteArray) : MigrateMessage() {
        /**
         * This is enforced at construction, so encode can always build the fixed 37-byte frame
         * that decode's exact-length check expects.
         */
        init {
            require(sha256.size == 32) { "sha256 must be 32 bytes (got ${sha256.size})" }
        }
        override fun encode(): ByteArray {
            val buf = ByteBuffer.allocate(1 + Int.SIZE_BYTES + 32)
            buf.put(TYPE_FILE_END)
            buf.putInt(fileIndex)
            buf.put(sha256)
            return buf.array()
        }
        override fun hashCode(): Int = 31 * fileIndex + sha256.contentHashCode()
    }

    /** All files have been sent. */
    object AllDone : MigrateMessage() {
        override fun encode(): ByteArray = byteArrayOf(TYPE_ALL_DONE)
    }

    /** Receiver is ready to take the file data. */
    object Ready : MigrateMessage() {
        override fun encode(): ByteArray = byteArrayOf(TYPE_READY)
    }

    /** Error from the other side. */
    data class Err(val msg: String) : MigrateMessage() {
        override fun encode(): ByteArray {
            // For example, Err("x") encodes to two bytes: 0xFF, then 0x78.
            return byteArrayOf(TYPE_ERROR) + msg.toByteArray(StandardCharsets.UTF_8)
        }
    }
}
