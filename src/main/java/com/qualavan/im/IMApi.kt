/*
 * Keeps a single IM entry point that ties together the chat client, the Room database and the
 * current user. init must run before imDb is read, since it assigns that lateinit field and
 * initialises the client. setUserId connects the client for a user, and logout clears listeners,
 * client data and the connection.
 */
package com.qualavan.im

import app.share.AccountManager
import common.AppContext
import com.qualavan.database.room.AppDatabase
import com.qualavan.im.business.IChatClient
import com.qualavan.im.business.tim.TimChatClient
import logging.AppLog
import org.greenrobot.eventbus.EventBus

class IMApi private constructor() {

    lateinit var imDb: AppDatabase

    private var userId: Long? = null
    var imClient: IChatClient = TimChatClient.get()

    var mLoginListener = arrayListOf<IMLoginListener>()

    var imEventBus = EventBus.builder().build()

    fun init() {
        AppLog.d(TAG, "init")
        imDb = AppDatabase.getDatabase(AppContext.getContext(), AppContext.getExecutors())
        imClient.init(false)
    }

    fun logout() {
        AppLog.d(TAG, "IMApi logout")
        // If no user was set through setUserId, logout returns here and leaves the listeners and
        // client untouched.
        if (userId == null) return
        mLoginListener.clear()
        imClient.clearData()
        imClient.disconnect()
        userId = null
    }

    fun setUserId(uid: Long) {
        userId = uid
        imClient.connect(uid)
    }

    fun getUserId(): Long? {
       return userId ?: AccountManager.getCurrentUserId()
    }

    companion object {
        const val TAG = "IMApi"

        @JvmStatic
        val api: IMApi by lazy(LazyThreadSafetyMode.NONE) { IMApi() }
    }
}
