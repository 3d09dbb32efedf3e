/*
 * Holds the process-wide Application and a single AppExecutors instance; init must run before
 * application or getContext is read, because lateinit throws until it is set.
 */
package com.qualavan.base

import android.app.Application
import android.content.Context

import app.util.AppExecutors

import kotlin.jvm.JvmStatic

object BaseApp {
    lateinit var application: Application
    lateinit var executors: AppExecutors

    init {
        executors = AppExecutors()
    }

    @JvmStatic
    fun init(app: Application) {
        application = app
    }

    @JvmStatic
    fun getContext(): Context {
        return application.baseContext
    }

}
