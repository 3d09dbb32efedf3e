/*
 * Base for the IM module's data jobs, fixing their base URL to ServerConfig.OKHTTP_BASE.
 */
package com.qualavan.im.service

import app.di.ServerConfig
import com.qualavan.base.job.DataJob

/**
 * Data job of the IM module; requests go to the app's own server.
 */
abstract class ImHttpDataJob<T> : DataJob<T>() {

    override fun getBaseUrl(): String {
        return ServerConfig.OKHTTP_BASE
    }
}
