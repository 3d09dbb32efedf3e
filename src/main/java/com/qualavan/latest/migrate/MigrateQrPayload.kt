package com.qualavan.latest.migrate

import com.google.gson.annotations.SerializedName

/**
 * 展示在 QR 上的迁移信息，序列化时使用短字段名。
 */
data class MigrateQrPayload(
    @SerializedName("v") val version: Int,
    @SerializedName("t") val type: String,
    @SerializedName("device") val deviceName: String,
    @SerializedName("uid") val userId: Long,
    @SerializedName("ip") val lanIp: String,
    @SerializedName("port") val port: Int,
    /** 公钥，base64 */
    @SerializedName("pubkey") val pubkeyBase64: String,
    /** nonce，base64 */
    @SerializedName("nonce") val nonceBase64: String,
    /** 有效期（毫秒时间戳），超过后校验返回 Expired */
    @SerializedName("expires") val expiresAt: Long,
    /** 版本名字符串 */
    @SerializedName("appVer") val versionName: String,
    /** versionCode，版本检查用 */
    @SerializedName("appVerCode") val versionCode: Int,
)
