/*
 * Moves whole messages over a socket whose peer shares the session key. writeFrame seals each
 * message under a fresh IV and sends its length first; readFrame reads the length, checks its
 * range, reads exactly that many bytes and opens them with the same key.
 */
package com.qualavan.latest.migrate

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.IOException
import java.net.Socket
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * 握手之后的加密通道。每帧 = 4 字节大端长度前缀 + (12 字节 IV + AES-GCM 密文)。
 */
class MigrateChannel private constructor(
    private val socket: Socket,
    private val sessionKey: SecretKey,
) : Closeable {

    private val input = DataInputStream(BufferedInputStream(socket.getInputStream()))
    private val output = DataOutputStream(BufferedOutputStream(socket.getOutputStream()))
    private val random = SecureRandom()

    @Throws(IOException::class)
    fun writeFrame(plain: ByteArray) {
        val iv = ByteArray(MigrateProtocol.GCM_IV_SIZE_BYTES)
        // A new IV is made for every frame, since GCM must never reuse an IV with the same key.
        random.nextBytes(iv)
        val cipher = Cipher.getInstance(MigrateProtocol.SYMMETRIC_TRANSFORM)
        cipher.init(Cipher.ENCRYPT_MODE, sessionKey, GCMParameterSpec(MigrateProtocol.GCM_TAG_SIZE_BITS, iv))
        val sealed = cipher.doFinal(plain)
        val length = iv.size + sealed.size
        // This is the same limit readFrame enforces, so the peer never receives a frame it would
        // reject.
        if (length > MigrateProtocol.MAX_FRAME_PAYLOAD) throw IOException("frame too large: $length")
        output.writeInt(length)
        output.write(iv)
        output.write(sealed)
        output.flush()
    }

    @Throws(IOException::class)
    fun readFrame(): ByteArray {
        val length = input.readInt()
        // A length no larger than the IV leaves no ciphertext, and one above the limit is refused
        // before any buffer is allocated, so both end the read.
        if (length <= MigrateProtocol.GCM_IV_SIZE_BYTES || length > MigrateProtocol.MAX_FRAME_PAYLOAD) {
            throw IOException("invalid frame length: $length")
        }
        val frame = ByteArray(length)
        input.readFully(frame)
        val ivSize = MigrateProtocol.GCM_IV_SIZE_BYTES
        val cipher = Cipher.getInstance(MigrateProtocol.SYMMETRIC_TRANSFORM)
        cipher.init(Cipher.DECRYPT_MODE, sessionKey, GCMParameterSpec(MigrateProtocol.GCM_TAG_SIZE_BITS, frame, 0, ivSize))
        // A frame whose tag does not check out makes doFinal throw, so altered data, or data
        // sealed with another key, is never returned.
        return cipher.doFinal(frame, ivSize, length - ivSize)
    }

    override fun close() {
        // Errors from closing are dropped.
        runCatching { socket.close() }
    }

    companion object {
        /** 包装已握手的 socket；每帧读写超时 FRAME_IO_TIMEOUT_MILLIS。 */
        fun wrap(socket: Socket, sessionKey: SecretKey): MigrateChannel {
            socket.soTimeout = MigrateProtocol.FRAME_IO_TIMEOUT_MILLIS.toInt()
            return MigrateChannel(socket, sessionKey)
        }
    }
}
