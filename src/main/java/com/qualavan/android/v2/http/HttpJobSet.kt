/*
 * Gives jobs their server base address through inheritance. Two bases point jobs at
 * ServerConfig.OKHTTP_BASE and two at UrlContants.WWJ.BASE_URL, each as a list variant and a data
 * variant. The Same bases re-declare onError as abstract, so every concrete job built on them must
 * handle its own errors. The Wwj bases supply an onError that only logs, so their subclasses
 * override it only to react further.
 */
package com.qualavan.android.v2.http

import com.qualavan.base.job.DataJob
import com.qualavan.base.job.ListJob
import com.qualavan.base.job.HttpDataJob
import com.qualavan.base.job.HttpListJob
import app.share.Logger
import app.di.ServerConfig
import com.qualavan.android.v2.module.wwj.net.UrlContants

object HttpJobSet {

    /**
     * Same app 配置自己的服务器地址
     */
    abstract class SameHttpListJob<T> : ListJob<T>() {
        override fun getBaseUrl(): String {
            return ServerConfig.OKHTTP_BASE
        }

        /**
         * Re-declaring this as abstract removes any inherited handling, and a subclass that skips
         * it fails to compile.
         */
        abstract override fun onError(throwable: Throwable?)
    }

    /**
     * Same app 配置自己的服务器地址
     */
    abstract class SameHttpDataJob<T> : DataJob<T>() {
        override fun getBaseUrl(): String {
            return ServerConfig.OKHTTP_BASE
        }

        abstract override fun onError(throwable: Throwable?)
    }

    /**
     * 娃娃机模块的服务器地址
     */
    abstract class WwjHttpListJob<T> : HttpListJob<T>() {
        override fun getBaseUrl(): String {
            return UrlContants.WWJ.BASE_URL
        }

        /**
         * Errors here are only logged under this tag. Nothing is retried or shown to the user.
         */
        override fun onError(throwable: Throwable?) {
            Logger.logDebug("WwjHttpListJob", "onError: $throwable")
        }
    }

    /**
     * 娃娃机模块的服务器地址
     */
    abstract class WwjHttpDataJob<T> : HttpDataJob<T>() {
        override fun getBaseUrl(): String {
            return UrlContants.WWJ.BASE_URL
        }

        override fun onError(throwable: Throwable?) {
            Logger.logDebug("WwjHttpDataJob", "onError: $throwable")
        }
    }
}
