/*
 * Reads one length-prefixed hello frame from the socket and returns it decoded as a
 * MigrateMessage.Hello, failing on any other message type.
 */
package com.qualavan.latest.migrate

import java.io.DataInputStream
import java.net.Socket
import kotlinx.coroutines.CoroutineScope

class MigrateExportActivityStartSessionHelloClosure1x1(
    private val socket: Socket,
) : suspend (CoroutineScope) -> MigrateMessage.Hello {
    override suspend fun invoke(scope: CoroutineScope): MigrateMessage.Hello {
        val input = DataInputStream(socket.inputStream)
        // The hello frame is length-prefixed and limited to 4096 bytes
        val length = input.readInt()
        // readInt takes a big-endian four-byte length, so zero, negative or oversized values throw
        // IllegalArgumentException before the buffer is allocated.
        require(length in 1..4096) { "Invalid hello frame length: $length" }
        val bytes = ByteArray(length)
        // Blocks until all bytes arrive, or throws EOFException.
        input.readFully(bytes)
        return when (val message = MigrateMessage.decode(bytes)) {
            is MigrateMessage.Hello -> message
            else -> error("expected HELLO message")
        }
    }
}
