/*
 * Builds the migration QR payload with a five-minute expiry, turns it into JSON with one shared
 * Gson instance, and draws that JSON as a QR bitmap through QrCodeUtils. The scanning side
 * reverses this: it parses the JSON with decode, checks it with validate against the local user id
 * and versionCode, and only then turns the Base64 nonce and public key back into bytes. validate
 * only checks that those two strings are not blank, so decodeNonce and decodePubKey should be
 * called after it returns Ok.
 */
package com.qualavan.latest.migrate

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import app.share.QrCodeUtils

/**
 * 把 payload 编解码 + 校验。生成用 encodeToBitmap，消费用 decode。
 */
object MigrateQrCode {

    /**
     * One Gson instance is shared by encodeToString and decode, so both use the short field names
     * from the payload's SerializedName annotations.
     */
    private val gson = Gson()

    /** 生成新 QR payload。公钥 + nonce 由 caller 提供，有效期 5 分钟。 */
    fun buildPayload(
        deviceName: String,
        userId: Long,
        lanIp: String,
        port: Int,
        pubKeyBytes: ByteArray,
        nonceBytes: ByteArray,
        versionName: String,
        versionCode: Int,
    ): MigrateQrPayload = MigrateQrPayload(
        version = 1,
        type = "same-migrate",
        deviceName = deviceName,
        userId = userId,
        lanIp = lanIp,
        port = port,
        pubkeyBase64 = Base64.encodeToString(pubKeyBytes, Base64.NO_WRAP),
        nonceBase64 = Base64.encodeToString(nonceBytes, Base64.NO_WRAP),
        expiresAt = System.currentTimeMillis() + 300000L,
        versionName = versionName,
        versionCode = versionCode,
    )

    fun encodeToString(payload: MigrateQrPayload): String = gson.toJson(payload)

    fun decode(qrStr: String): MigrateQrPayload? {
        return try {
            // Only JsonSyntaxException is turned into null here; any other exception from Gson
            // reaches the caller.
            gson.fromJson(qrStr, MigrateQrPayload::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
    }

    /**
     * The same size is used for both width and height, so the default gives a 600 by 600 square.
     */
    fun encodeToBitmap(payload: MigrateQrPayload, size: Int = 600): Bitmap =
        QrCodeUtils.createQrBitmap(encodeToString(payload), size, size)

    /**
     * 校验 payload 是不是 same 迁移 QR + 当前设备可连。
     *
     * 检查项：标签、版本、过期、本机 UID 匹配、versionCode 一致，以及 IP、端口、公钥、nonce 字段完整性。
     */
    fun validate(
        payload: MigrateQrPayload,
        currentUserId: Long,
        currentVersionCode: Int,
        nowMs: Long = System.currentTimeMillis(),
    ): MigrateQrValidation {
        // The checks run in a fixed order and the first one that fails decides the result, so an
        // expired QR from another user reports Expired, not UidMismatch.
        if (payload.type != "same-migrate") return MigrateQrValidation.NotMigrationQr
        if (payload.version != 1) return MigrateQrValidation.UnsupportedVersion
        // The test is strictly greater, so a payload built at time T stays valid through T +
        // 300000 and becomes Expired at T + 300001.
        if (nowMs > payload.expiresAt) return MigrateQrValidation.Expired
        if (payload.userId != currentUserId) return MigrateQrValidation.UidMismatch
        if (payload.versionCode != currentVersionCode) return MigrateQrValidation.VersionCodeMismatch
        if (payload.lanIp.isBlank()) return MigrateQrValidation.Malformed("lanIp blank")
        // This is the same range MigrateServer binds from by default.
        if (payload.port !in MigrateProtocol.INSTANCE.getPORT_RANGE()) {
            return MigrateQrValidation.Malformed("port out of range")
        }
        if (payload.pubkeyBase64.isBlank()) return MigrateQrValidation.Malformed("pubkey blank")
        if (payload.nonceBase64.isBlank()) return MigrateQrValidation.Malformed("nonce blank")
        return MigrateQrValidation.Ok
    }

    /**
     * Base64.decode throws IllegalArgumentException on bad Base64, and validate does not check for
     * that.
     */
    fun decodeNonce(payload: MigrateQrPayload): ByteArray =
        Base64.decode(payload.nonceBase64, Base64.NO_WRAP)

    fun decodePubKey(payload: MigrateQrPayload): ByteArray =
        Base64.decode(payload.pubkeyBase64, Base64.NO_WRAP)
}
