/*
 * Provides one process-wide OkHttpClient with fixed timeouts, connection retry, a shared
 * connection pool, a 50 MB disk cache in the app cache directory, and a DNS resolver that tries
 * Tencent MSDK HttpDNS before the system resolver. The cache and client are lazy, so the first
 * access to client also creates the cache and needs SameApplication.sameApp to be set by then.
 * newClientBuilder derives builders from that client, so clients built from it reuse the same
 * pool, cache, DNS and timeouts.
 */
package com.qualavan.latest.net

import com.qualavan.android.app.SameApplication
import com.tencent.msdk.dns.MSDKDnsResolver
import java.io.File
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dns
import okhttp3.OkHttpClient

/**
 * OkHttp 全局客户端引擎
 *
 * 集中维护共享的连接池、磁盘缓存以及基于 MSDK 的自定义 DNS 解析。
 */
object HttpEngine {

    /**
     * The pool keeps at most 5 idle connections and evicts each one after 5 idle minutes.
     */
    private const val MAX_IDLE_CONNECTIONS = 5
    private const val KEEP_ALIVE_MINUTES = 5L
    private const val CONNECT_TIMEOUT_SECONDS = 8L
    private const val READ_TIMEOUT_SECONDS = 15L
    private const val WRITE_TIMEOUT_SECONDS = 15L

    /** 磁盘缓存目录名 */
    private const val DISK_CACHE_DIR_NAME = "http_cache"
    /** 磁盘缓存大小：50 MB */
    private const val DISK_CACHE_BYTES = 50L * 1024 * 1024

    /** 全局共享的连接池，复用已建立的 TCP 连接 */
    internal val sharedPool: ConnectionPool = ConnectionPool(
        MAX_IDLE_CONNECTIONS,
        KEEP_ALIVE_MINUTES,
        TimeUnit.MINUTES
    )

    /** 全局共享的响应磁盘缓存（懒加载） */
    internal val sharedCache: Cache by lazy {
        Cache(
            directory = File(SameApplication.sameApp.cacheDir, DISK_CACHE_DIR_NAME),
            maxSize = DISK_CACHE_BYTES
        )
    }

    /**
     * 自定义 DNS 解析器：
     * 优先通过腾讯 MSDK 的 HttpDNS 服务解析域名，解析结果按 `;` 分隔的多个地址逐个解析；
     * 任一步骤失败或返回无效结果时，回退到系统默认 DNS。
     */
    @JvmField
    internal val msdkDns: Dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> {
            return try {
                // 通过 MSDK 获取该域名的 HttpDNS 解析结果（多个地址以 ';' 分隔）
                val hostAddrString = MSDKDnsResolver.getInstance().getAddrByName(hostname)
                // 为空、纯空白或无效标记时降级为系统 DNS
                if (hostAddrString.isNullOrBlank() || hostAddrString == "0;0") {
                    return Dns.SYSTEM.lookup(hostname)
                }

                hostAddrString
                    .split(";")
                    .filter { it.isNotBlank() && it != "0" }
                    .flatMap { address ->
                        runCatching {
                            // 将单个 IP 字面量解析为 InetAddress 列表
                            val inetAddresses = InetAddress.getAllByName(address)
                            inetAddresses.asList()
                        }.getOrDefault(emptyList())
                    }
                    .takeIf { it.isNotEmpty() }
                    ?: Dns.SYSTEM.lookup(hostname)
            } catch (e: UnknownHostException) {
                // 主机未知时回退系统 DNS
                Dns.SYSTEM.lookup(hostname)
            } catch (e: Throwable) {
                // 其它异常同样回退系统 DNS
                Dns.SYSTEM.lookup(hostname)
            }
        }
    }

    /**
     * 懒加载创建全局共享的 OkHttpClient：
     * 绑定共享连接池 [sharedPool]、磁盘缓存 [sharedCache] 与自定义 DNS [msdkDns]
     */
    val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectionPool(sharedPool)
            .cache(sharedCache)
            .dns(msdkDns)
            .connectTimeout(CONNECT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(READ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(WRITE_TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()
    }

    /** 基于共享客户端创建一个新的 Builder，可在不新建连接池/缓存/DNS的前提下追加配置。 */
    @JvmStatic
    fun newClientBuilder(): OkHttpClient.Builder {
        // The returned builder is independent: changes made to it do not alter client.
        return client.newBuilder()
    }
}
