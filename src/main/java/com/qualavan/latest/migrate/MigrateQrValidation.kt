/*
 * Result of MigrateQrCode.validate: either Ok or one failure reason. Only Malformed carries text,
 * which names the field that failed.
 */
package com.qualavan.latest.migrate

/** 扫码校验结果。 */
sealed class MigrateQrValidation {
    object Ok : MigrateQrValidation()
    object NotMigrationQr : MigrateQrValidation()
    object UnsupportedVersion : MigrateQrValidation()
    object Expired : MigrateQrValidation()
    object UidMismatch : MigrateQrValidation()
    object VersionCodeMismatch : MigrateQrValidation()
    data class Malformed(val reason: String) : MigrateQrValidation()
}
