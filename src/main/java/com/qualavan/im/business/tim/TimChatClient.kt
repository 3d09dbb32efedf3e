/*
 * Wraps the Tencent IM v2 SDK behind IChatClient as a single shared instance reached through
 * get(). init initializes the SDK, registers this object as the advanced message listener, turns
 * on offline push with a custom sound and registers a push token for the device brand. The SDK
 * listener updates status and passes kicked-offline and expired-signature events to eventListener.
 * Incoming messages are converted by IMAdapter and handed to callBack, which setMessageCallBack
 * sets and disconnect clears. Login, logout, sending, deleting and revoking are delegated to
 * ImLoginManager and MessageManager.
 */
package com.qualavan.im.business.tim

import android.net.Uri

import app.ContextHolder

import app.share.AccountManager

import com.qualavan.android.R
import com.qualavan.android.app.SameApplication
import com.qualavan.android.dao.entity.ChatMessageEntity
import com.qualavan.im.IMApi
import com.qualavan.im.IMEventListener
import com.qualavan.im.business.CatalogManager
import com.qualavan.im.business.ChatSocketStatus
import com.qualavan.im.business.IChatClient
import com.qualavan.im.business.ImLoginManager
import com.qualavan.im.business.MessageCallBack
import com.qualavan.im.business.MessageManager
import com.qualavan.im.listener.IMMessageListener
import com.qualavan.im.listener.IMRevokeListener
import com.qualavan.im.utils.IMAdapter
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMOfflinePushSettings
import com.tencent.imsdk.TIMOfflinePushToken
import com.tencent.imsdk.utils.IMFunc
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener

import com.qualavan.base.log.LogUtil

import push.PushConfig
import push.PushHelper

class TimChatClient : V2TIMAdvancedMsgListener(),
    IChatClient {

    companion object {
        @JvmStatic
        fun get(): TimChatClient {
            // The nested holder object is initialized on first access, so the one instance is
            // created on the first get() call and reused afterwards.
            return ClientHolder.INSTANCE
        }

        const val TAG = "TimChatClient"
    }

    object ClientHolder {
        val INSTANCE = TimChatClient()
    }

    /**
     * Read by isConnected(), where only CONNECTED counts as connected; the SDK listener moves it
     * to CONNECTING or back to NOT_CONNECTED.
     */
    var status: ChatSocketStatus = ChatSocketStatus.NOT_CONNECTED
    /**
     * Receives each converted incoming message; while it is null, messages are logged but not
     * delivered.
     */
    var callBack: MessageCallBack? = null
    var eventListener: IMEventListener? = null
    /**
     * When not connected, a reconnect is attempted only if IMApi returns a non-null user id;
     * otherwise nothing happens.
     */
    override fun checkConnect() {
        if (isConnected()) {
            LogUtil.d(TAG, "isConnected true  status :$status")
        } else {
            IMApi.api.getUserId()?.also { connect(it) }
        }
    }

    override fun clearData() {
        MessageManager.clear()
        CatalogManager.deleteAll()
    }

    override fun connect(uid: Long) {
        LogUtil.d(TAG, "connect uid: $uid")
        ImLoginManager.instance.login(false)
    }

    override fun delMessage(peer: Long, mid: String, listener: IMMessageListener) {
        MessageManager.delMessage(peer, mid, listener)
    }

    override fun disconnect() {
        // The callback is dropped before logout, so messages arriving during logout no longer
        // reach the old receiver.
        callBack = null;
        status = ChatSocketStatus.NOT_CONNECTED
        ImLoginManager.instance.logout()
    }

    override fun init(connectNow: Boolean) {
        // The login check runs before SDK setup, and only when the caller asks for it and the
        // IMApi user is not the one already logged in.
        if (connectNow && !isLogin()) {
            IMApi.api.getUserId()?.let {
                connect(it)
            }
        }

        val config = V2TIMSDKConfig()
        config.logLevel = 3;
        val context = ContextHolder.getContext()
        V2TIMManager.getInstance().initSDK(
            context,
            0, // placeholder for the Tencent IM SDKAppID
            config,
            object : V2TIMSDKListener() {
                override fun onConnecting() {
                    status = ChatSocketStatus.CONNECTING
                }

                override fun onConnectSuccess() {
                    V2TIMManager.getMessageManager()
                        .addAdvancedMsgListener(this@TimChatClient);
                }

                override fun onConnectFailed(code: Int, desc: String?) {
                    super.onConnectFailed(code, desc)
                }

                override fun onKickedOffline() {
                    // Being kicked offline logs the whole app out with a reason text, then
                    // notifies eventListener.
                    SameApplication.getApplicationInstance().logoutWithReason(true,
                        "用户在其他设备登陆，请重新登陆")
                    eventListener?.onForceOffline()
                }

                override fun onUserSigExpired() {
                    // The status is reset and the listener notified before logging in again with
                    // the account's current user id.
                    status = ChatSocketStatus.NOT_CONNECTED
                    eventListener?.onUserSigExpired()
                    connect(AccountManager.getCurrentUserId());
                }
            });
        V2TIMManager.getMessageManager().addAdvancedMsgListener(this);
        val timManager = TIMManager.getInstance()
        val settings = TIMOfflinePushSettings()
        settings.isEnabled = true
        // The sound URI is built from the app package and the raw resource id of the ring file.
        settings.c2cMsgRemindSound = Uri.parse("android.resource://com.qualavan.android/" + R.raw.ring);
        timManager.setOfflinePushSettings(settings)

        // getPushType decides which vendor registers, so only that vendor's callback fires. Its
        // token is passed to TIM with that vendor's business id, which links offline pushes to the
        // device.
        PushHelper.init(
            context,
            getPushType(),
            object : PushHelper.OnPushRegisterListener {
                override fun onHuaPushRegistered(token: String) {
                    TIMManager.getInstance().setOfflinePushToken(
                        TIMOfflinePushToken(PushConfig.huaBusinessID, token),
                        null
                    )
                }

                override fun onMiPushRegistered(token: String?) {
                    LogUtil.d("IMApi", "onMiPushRegistered " + token)
                    TIMManager.getInstance().setOfflinePushToken(TIMOfflinePushToken(
                        PushConfig.miBusinessID,
                        token
                    ), object : TIMCallBack {
                        override fun onError(code: Int, desc: String) {
                            LogUtil.d("IMApi", "setOfflinePushToken onError $code $desc")
                        }

                        override fun onSuccess() {
                            LogUtil.d("IMApi", "setOfflinePushToken onSuccess")
                        }
                    })
                }
            })
    }

    fun isLogin(): Boolean {
        val loginId = ImLoginManager.instance.mLoginId
        // A null login id or a null userId never matches.
        return loginId != null && loginId == IMApi.api.getUserId();
    }

    override fun isConnected(): Boolean {
        return status == ChatSocketStatus.CONNECTED
    }

    override fun onRecvMessageRevoked(msgID: String?) {
        // Revocations with a null id are ignored.
        msgID?.also {
            MessageManager.onReceiveRevokeMsg(it)
        }
    }

    override fun onRecvNewMessage(message: V2TIMMessage?) {
        LogUtil.d(TAG, "onRecvNewMessage : $message")
        message?.also { msg ->
            callBack?.onRecvNewMessage(
                IMAdapter.V2TimToMsg(msg,
                    msg.userID.toLongOrNull() ?: AccountManager.getCurrentUserId())
            );
        }
    }

    override fun revokeMessage(peer: Long, mid: String, listener: IMRevokeListener?) {
        MessageManager.revokeMessage(peer, mid, listener)
    }

    override fun sendHeartBeat() {

    }

    override fun sendMessage(message: String, isJsonObject: Boolean?, dataAppendJsonStr: String?): Boolean {
        return false;
    }

    override fun sendMessage(message: ChatMessageEntity, listener: IMMessageListener?) {
        MessageManager.sendMsg(message, listener)
    }

    override fun setMessageCallBack(cb: MessageCallBack) {
        callBack = cb
    }

    /**
     * Brands are checked in order and the first match wins, so a device that matches none of them
     * gets DEFAULT.
     */
    override fun getPushType() = when {
        IMFunc.isBrandXiaoMi() -> {
            PushHelper.PushType.XIAOMI
        }
        IMFunc.isBrandHuawei() ->
            PushHelper.PushType.HUAWEI
        IMFunc.isBrandVivo() ->
            PushHelper.PushType.VIVO
        IMFunc.isBrandOppo() -> {
            PushHelper.PushType.OPPO
        }
        IMFunc.isBrandMeizu() -> {
            PushHelper.PushType.MEIZU
        }
        else -> {
            PushHelper.PushType.DEFAULT
        }
    }

}
