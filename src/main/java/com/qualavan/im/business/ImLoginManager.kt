/*
 * Manages the login and logout of the Tencent IM SDK for the current app user. login() moves
 * status from NOT_CONNECTED to CONNECTING and calls firstGetSig. firstGetSig reuses a signature
 * held in memory or stored as JSON in preferences, or fetches one over HTTP, and then hands off to
 * secondImLogin, which calls V2TIMManager.login. Each outcome lands in onLoginSuccess or
 * onLoginError, which notify every registered listener and then empty the list. A logout() during
 * CONNECTING only marks WAIT_FOR_DISCONNECT, and onLoginSuccess then completes that logout. One
 * shared instance is reached through the companion's instance.
 */
package com.qualavan.im.business

import android.app.ActivityManager
import android.content.Context
import com.google.gson.Gson
import com.qualavan.base.bean.DataObject
import com.qualavan.base.job.JobManager
import com.qualavan.im.IMApi
import com.qualavan.im.IMLoginListener
import com.qualavan.im.bean.ImSigBean
import com.qualavan.im.service.IMService
import com.qualavan.im.service.ImHttpDataJob
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.yl.lib.privacy_proxy.PrivacyProxyCall
import io.reactivex.Flowable
import com.qualavan.android.activity.PrefsHelper
import common.AppContext
import logging.AppLog

class ImLoginManager private constructor() {

    /**
     * In-memory copy of the signature; getLocalSig fills it from preferences when it is empty, and
     * saveImSig updates memory and preferences together.
     */
    private var imSigBean: ImSigBean? = null
    var preferencesManager: PrefsHelper = PrefsHelper(AppContext.context, "im", 0)
    /**
     * Listeners hear the outcome of one login attempt and are then removed, so a caller must add
     * its listener again before each new login.
     */
    var listeners: MutableList<IMLoginListener> = arrayListOf()
    /**
     * Guards both entry points: login() proceeds only from NOT_CONNECTED, and logout() defers
     * while CONNECTING.
     */
    var status: ChatSocketStatus = ChatSocketStatus.NOT_CONNECTED
    /**
     * Allows one signature refetch after a login error with any code; once it is false, only the
     * two codes checked in secondImLogin's onError trigger a refetch, and nothing shown sets it
     * back to true.
     */
    private var isFirstLogin = true

    /**
     * Set from the IMApi user id on success; cleared on error and on logout.
     */
    var mLoginId: Long? = null


    private fun firstGetSig() {
        AppLog.d(TAG, "firstGetSig")

        //第一次去聊天。需要获取签名。登陆聊天服务器
        if (getLocalSig() == null) {
            JobManager.getInstance().execute(object : ImHttpDataJob<ImSigBean?>() {
                override fun create(): Flowable<DataObject<ImSigBean?>> {
                    return getApi(IMService::class.java).sig()
                }

                override fun onSuccess(bean: ImSigBean?) {
                    if (bean != null) {
                        saveImSig(bean)
                        secondImLogin()
                    } else {
                        onLoginError("服务器出错：sigBean is null")
                    }

                }

                override fun onError(e: Throwable?) {
                    onLoginError(e?.message ?: "登录失败")
                }

            })
        } else {
            AppLog.d(TAG, "firstGetSig not null")
            secondImLogin()
        }
    }

    private fun getLocalSig(): ImSigBean? {
        // Preferences are read only while the memory copy is empty, so once it is set, the value
        // in memory wins until saveImSig replaces it.
        if (imSigBean == null && preferencesManager.contains("imSig")) {
            val tempSig = preferencesManager.getString("imSig")
            if (tempSig != null) {
                imSigBean = Gson().fromJson(tempSig, ImSigBean::class.java)
            }
        }
        return imSigBean
    }

    private fun onLoginError(msg: String) {
        AppLog.d(TAG, "onLoginError msg:$msg")
        // Returning to NOT_CONNECTED lets the next login() get past its guard.
        mLoginId = null
        status = ChatSocketStatus.NOT_CONNECTED
        for (listener in listeners) {
            listener.onLoginError(msg)
        }
        listeners.clear()
    }

    private fun onLoginSuccess() {
        // A logout arrived while connecting. Setting CONNECTED first lets logout() pass its
        // guards, switch to DISCONNECTING and issue the SDK logout.
        if (status == ChatSocketStatus.WAIT_FOR_DISCONNECT) {
            status = ChatSocketStatus.CONNECTED
            this.logout()
            return
        }
        mLoginId = IMApi.api.getUserId()
        status = ChatSocketStatus.CONNECTED
        for (listener in listeners) {
            listener.onLoginSuccess()
        }
        //注册成功后清空listener
        listeners.clear()
    }

    private fun saveImSig(imSigBean: ImSigBean?) {
        this.imSigBean = imSigBean
        // Passing null empties the memory copy and writes null under the key, so the next login
        // has no stored signature to reuse.
        preferencesManager.putString("imSig", if (imSigBean == null) null else Gson().toJson(imSigBean))
    }

    private fun secondImLogin() {
        AppLog.d(TAG, "secondImLogin")
        // 这里的"userID"改成IM通信账号，请联系开发人员
        val loginId = IMApi.api.getUserId()?.toString() ?: "userID"
        // If the SDK already reports this user as logged in, the network login is skipped and
        // success is reported at once.
        if (loginId== V2TIMManager.getInstance().loginUser){
            AppLog.d(TAG, "secondImLogin always login")
            onLoginSuccess()
            return
        }

        V2TIMManager.getInstance().login(IMApi.api.getUserId()?.toString(), getLocalSig()?.sig, object :
            V2TIMCallback {

            override fun onSuccess() {
                AppLog.d(TAG, "login success")
                onLoginSuccess()
            }

            override fun onError(code: Int, desc: String?) {

                AppLog.d(TAG, "onError $code $desc")
                //免key登录失败，则重新获取key
                saveImSig(null)
                // Example: a first failure with code 1 refetches once because isFirstLogin is
                // still true; a later failure with code 1 goes to onLoginError.
                if (code == 70001 || isFirstLogin || code == 6017) {
                    isFirstLogin = false
                    firstGetSig()
                } else {
                    onLoginError(String.format("login onLoginError code:%d,%s", code, desc))
                }


            }
        })


    }

    /**
     * 是不是主进程
     */
    private fun isMainProcess(): Boolean {
        val am =
            AppContext.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val processInfos = PrivacyProxyCall.Proxy.getRunningAppProcesses(am)
        val mainProcessName = AppContext.context.packageName
        val myPid = android.os.Process.myPid()
        for (info in processInfos) {
            if (info.pid == myPid && mainProcessName == info.processName) {
                return true
            }
        }
        return false
    }

    /**
     * With relogin true, any current state is reset to NOT_CONNECTED and the signature is cleared,
     * so a fresh one is fetched.
     */
    fun login(relogin: Boolean = false) {
        AppLog.d(TAG, "login $status")
        if (relogin) {
            status = ChatSocketStatus.NOT_CONNECTED
            saveImSig(null)
        }

        // Calls made in any other state return without starting another attempt.
        if (status != ChatSocketStatus.NOT_CONNECTED) return
        status = ChatSocketStatus.CONNECTING
        firstGetSig()
    }

    fun logout() {
        AppLog.d(TAG, "logout $status")

        // Cleared before the status checks, so even a deferred logout drops the id and the
        // signature immediately.
        mLoginId = null
        saveImSig(null)

        //正在登陆时。点击退出。就暂时不退出。
        if (status == ChatSocketStatus.CONNECTING) {
            status = ChatSocketStatus.WAIT_FOR_DISCONNECT
            return
        }
        // A logout is already running, so no second SDK logout is issued.
        if (status == ChatSocketStatus.DISCONNECTING) return
        // From NOT_CONNECTED the SDK logout is still called, and status stays NOT_CONNECTED.
        if (status == ChatSocketStatus.CONNECTED) {
            status = ChatSocketStatus.DISCONNECTING
        }


        V2TIMManager.getInstance().logout(object : V2TIMCallback {
            override fun onError(code: Int, desc: String?) {
                AppLog.d(TAG, "logout onError $code $desc")
                // Both outcomes return to NOT_CONNECTED so that login() can run again.
                status = ChatSocketStatus.NOT_CONNECTED
            }

            override fun onSuccess() {
                AppLog.d(TAG, "logout onSuccess")
                status = ChatSocketStatus.NOT_CONNECTED
            }
        })
    }


    companion object {
        /**
         * Created on first access; Kotlin's lazy is synchronized by default.
         */
        val instance: ImLoginManager by lazy { ImLoginManager() }
        const val TAG = "ImLoginManager"
    }
}
