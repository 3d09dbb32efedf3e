package com.qualavan.android.v2.http

import com.qualavan.android.utils.LocalUserInfoUtils
import com.qualavan.base.http.IOkHttpFactory
import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

object OkHttpFactory : IOkHttpFactory {

    private val authenticator: Authenticator = object : Authenticator {
        // OkHttp calls this after a 401 reply; the request is resent with a header built from the
        // token stored at that moment, unless it already carried that same header.
        override fun authenticate(route: Route?, response: Response): Request? {
            // 当返回token失效时 重新设置token
            val authorization = "Token " + LocalUserInfoUtils.getInstance().token
            if (response.request.header("Authorization") == authorization) return null
            return response.request.newBuilder().header("Authorization", authorization)
                    .build()
        }
    }

    /**
     * One interceptor instance is shared by every client this factory builds.
     */
    private val sameInterceptor: Interceptor = SameGlobalInterceptor()

    /**
     * Same as the two-argument form with no cache.
     */
    override fun createClient(url: String): OkHttpClient {
        return createClient(null, url)
    }

    //数据缓存
    override fun createClient(cache: Cache?, url: String): OkHttpClient {
        // Each call builds a new client; a null cache turns response caching off.
        return OkHttpClient.Builder()
                .addInterceptor(sameInterceptor)
                .authenticator(authenticator)//token 失效通知
                .cache(cache)//数据缓存
                .build()
    }

}
