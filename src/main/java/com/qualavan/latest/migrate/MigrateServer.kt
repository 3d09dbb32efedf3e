/*
 * Binds a listening TCP socket to the lowest free port in a range when the object is created, and
 * throws IOException if none can be bound. The chosen port is exposed as port. accept waits for
 * one peer with a timeout, and close releases the listener.
 */
package com.qualavan.latest.migrate

import app.share.Logger
import java.io.Closeable
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException

/**
 * 监听迁移端口，等对端 TCP 连接。
 */
class MigrateServer(portRange: IntRange = MigrateProtocol.INSTANCE.getPORT_RANGE()) : Closeable {

    private val tag = "MigrateServer"
    private val serverSocket: ServerSocket
    val port: Int

    init {
        // 在 portRange 内依次尝试绑定，取第一个空闲端口
        var bound: ServerSocket? = null
        var chosen = -1
        var port = portRange.first
        while (port <= portRange.last) {
            try {
                bound = ServerSocket(port)
                chosen = port
                break
            } catch (e: Throwable) {
                // Stopping at the last port ends the loop before port++ could overflow when the
                // range ends at Int.MAX_VALUE. For example, with 5000..5002 all busy it tries the
                // three ports, leaves bound null, and then throws.
                if (port == portRange.last) break
            }
            port++
        }
        if (bound == null) throw IOException("No free port in $portRange")
        serverSocket = bound
        this.port = chosen
    }

    /**
     * 等对端建立连接。`timeoutMs` 后如果还没接，返回 null。
     * 调用方负责把返回的 Socket 在用完后关掉。
     */
    fun accept(timeoutMs: Int): Socket? {
        // The timeout is set again on every call, and a value of 0 makes ServerSocket wait with no
        // limit.
        serverSocket.soTimeout = timeoutMs
        return try {
            serverSocket.accept()
        } catch (e: SocketTimeoutException) {
            Logger.logDebug(tag, "accept timeout")
            null
        }
    }

    override fun close() {
        runCatching { serverSocket.close() }.onFailure {
            Logger.logError(tag, "close: ${it.message}")
        }
    }
}
