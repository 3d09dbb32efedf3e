/*
 * Opens a plain TCP connection to host and port; connect throws if it is not made within
 * timeoutMs, and 0 waits without limit.
 */
package com.qualavan.latest.migrate

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * 新设备侧：连接旧设备上的 MigrateServer。
 */
object MigrateClient {

    /** timeoutMs 为建立连接的超时；调用方负责关掉返回的 Socket。 */
    @Throws(IOException::class)
    fun connect(host: String, port: Int, timeoutMs: Int): Socket {
        val socket = Socket()
        socket.connect(InetSocketAddress(host, port), timeoutMs)
        return socket
    }
}
