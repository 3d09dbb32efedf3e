/*
 * Keeps one SHA-256 hex digest of the adolescent-mode password in a private SharedPreferences file
 * under a single key. Callers write it after turning the mode on, compare entries against it when
 * turning the mode off, and remove it once the mode is off.
 */
package com.qualavan.latest.other

import android.content.Context
import com.qualavan.android.app.SameApplication
import java.security.MessageDigest

/**
 * 青少年模式密码本地存储
 *
 * 密码以 SHA-256 哈希存入 SharedPreferences，仅本地校验，不上传服务端。
 * 日志中不打印任何密码相关字符串。
 */
object AdolescentPasswordStore {

    private const val SP_NAME   = "adolescent_pwd"
    private const val KEY_HASH  = "pwd_hash"

    /** 对明文密码做 SHA-256，返回十六进制字符串 */
    private fun sha256(plain: String): String {
        val bytes = MessageDigest.getInstance("SHA-256")
            .digest(plain.toByteArray(Charsets.UTF_8))
        // Each of the 32 digest bytes becomes two lowercase hex digits, so the result is always 64
        // characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    private fun sp() = SameApplication.getAppContext()
        .getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    /** 保存新密码（开启青少年模式成功后调用） */
    fun setPassword(plain: String) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a verify right after this already sees the new hash.
        sp().edit().putString(KEY_HASH, sha256(plain)).apply()
    }

    /** 验证密码是否正确 */
    fun verify(plain: String): Boolean {
        val saved = sp().getString(KEY_HASH, null) ?: return false
        // The same input always gives the same digest, so comparing the hex strings decides the
        // match.
        return saved == sha256(plain)
    }

    /** 清除密码（关闭青少年模式成功后调用） */
    fun clear() {
        sp().edit().remove(KEY_HASH).apply()
    }

    /** 是否已设置过密码 */
    fun hasPassword(): Boolean = !sp().getString(KEY_HASH, null).isNullOrEmpty()
}
