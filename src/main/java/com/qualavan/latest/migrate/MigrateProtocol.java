package com.qualavan.latest.migrate;

import kotlin.ranges.IntRange;

/**
 * 扫码迁移的线上协议常量。
 */
public final class MigrateProtocol {

    /** QR payload 的 `type` 字段。 */
    public static final String PAYLOAD_TYPE = "same-migrate";

    /** 协议版本。 */
    public static final int PROTOCOL_VERSION = 1;

    /** mDNS 服务类型。 */
    public static final String MDNS_SERVICE_TYPE = "_same-migrate._tcp.";

    /** TCP listen 端口允许范围。 */
    private static final IntRange PORT_RANGE = new IntRange(48800, 48900);

    /** QR code 有效期 5 分钟。 */
    public static final long QR_VALIDITY_MILLIS = 5L * 60 * 1000;

    /** 等待 peer 接入的超时。 */
    public static final long WAIT_PEER_TIMEOUT_MILLIS = 5L * 60 * 1000;

    /** 总时长上限。 */
    public static final long MAX_TOTAL_DURATION_MILLIS = 30L * 60 * 1000;

    /** 单帧读写超时。 */
    public static final long FRAME_IO_TIMEOUT_MILLIS = 30L * 1000;

    /** 单帧 encrypted payload 上限（1 MB）。 */
    public static final int MAX_FRAME_PAYLOAD = 1_048_576;

    /** 帧头长度前缀字节数。 */
    public static final int FRAME_LENGTH_PREFIX_BYTES = 4;

    /** HKDF info string。 */
    public static final String HKDF_INFO = "same-migrate-v1";

    /** ECDH curve。 */
    public static final String EC_CURVE = "secp256r1";

    /** ECDH key agreement algorithm name。 */
    public static final String KEY_AGREEMENT_ALGO = "ECDH";

    /** AES-GCM 模式。 */
    public static final String SYMMETRIC_TRANSFORM = "AES/GCM/NoPadding";

    /** AES key 算法。 */
    public static final String SYMMETRIC_ALGO = "AES";

    /** AES-256。 */
    public static final int SYMMETRIC_KEY_SIZE_BYTES = 32;

    /** GCM IV 96-bit。 */
    public static final int GCM_IV_SIZE_BYTES = 12;

    /** GCM tag 128-bit。 */
    public static final int GCM_TAG_SIZE_BITS = 128;

    /** Nonce 16 字节。 */
    public static final int NONCE_SIZE_BYTES = 16;

    /**
     * Single shared instance; the private constructor below keeps it the only one.
     */
    public static final MigrateProtocol INSTANCE = new MigrateProtocol();

    private MigrateProtocol() {}

    /**
     * The port range is private, so callers read it through this getter; every other constant is a
     * public field.
     */
    public final IntRange getPORT_RANGE() {
        return PORT_RANGE;
    }
}
