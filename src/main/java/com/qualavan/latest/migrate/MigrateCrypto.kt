/*
 * Both devices call generateKeyPair, exchange their encoded public keys, and pass their own
 * private key, the peer's key and the same nonce to deriveSessionKey; the result is the key
 * MigrateChannel needs. One SecureRandom serves both key and nonce generation.
 */
package com.qualavan.latest.migrate

import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.KeyAgreement
import javax.crypto.Mac
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * 迁移会话的密钥：双方各生成一对 ECDH 密钥，用自己的私钥 + 对端公钥得出同一共享秘密，
 * 再以 QR 里的 nonce 为 salt 经 HKDF-SHA256 派生 AES-256 会话密钥。
 */
object MigrateCrypto {

    private val random = SecureRandom()

    fun generateKeyPair(): KeyPair {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec(MigrateProtocol.EC_CURVE), random)
        return generator.generateKeyPair()
    }

    fun generateNonce(): ByteArray {
        val nonce = ByteArray(MigrateProtocol.NONCE_SIZE_BYTES)
        random.nextBytes(nonce)
        return nonce
    }

    /** 公钥的 X.509 编码，放进 QR 和 HELLO。 */
    fun encodePublicKey(key: PublicKey): ByteArray = key.encoded

    /**
     * Bytes that are not a valid X.509 EC key make generatePublic throw.
     */
    fun decodePublicKey(bytes: ByteArray): PublicKey =
        KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(bytes))

    fun deriveSessionKey(myPrivate: PrivateKey, peerPublic: PublicKey, nonce: ByteArray): SecretKey {
        val agreement = KeyAgreement.getInstance(MigrateProtocol.KEY_AGREEMENT_ALGO)
        agreement.init(myPrivate)
        // true marks this as the last phase, since a two-party agreement has just one.
        agreement.doPhase(peerPublic, true)
        val shared = agreement.generateSecret()
        // The raw shared secret is not used as the key; HKDF mixes in the nonce and info, so both
        // sides must agree on both.
        val key = hkdf(shared, nonce, MigrateProtocol.HKDF_INFO.toByteArray(Charsets.UTF_8),
            MigrateProtocol.SYMMETRIC_KEY_SIZE_BYTES)
        return SecretKeySpec(key, MigrateProtocol.SYMMETRIC_ALGO)
    }

    /** HKDF-SHA256 (RFC 5869)：extract 后 expand 到 length 字节。 */
    private fun hkdf(ikm: ByteArray, salt: ByteArray, info: ByteArray, length: Int): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(salt, "HmacSHA256"))
        // Extract: the pseudorandom key is the HMAC of the input, keyed by the salt.
        val prk = mac.doFinal(ikm)
        mac.init(SecretKeySpec(prk, "HmacSHA256"))
        val out = ByteArray(length)
        var block = ByteArray(0)
        var pos = 0
        var counter = 1
        // Expand: each block is the HMAC over the previous block, the info and the counter byte.
        // Example: a length of 32 takes one pass with counter 1 and copies the whole first block.
        while (pos < length) {
            mac.update(block)
            mac.update(info)
            mac.update(counter.toByte())
            block = mac.doFinal()
            val n = minOf(block.size, length - pos)
            System.arraycopy(block, 0, out, pos, n)
            pos += n
            counter++
        }
        return out
    }
}
