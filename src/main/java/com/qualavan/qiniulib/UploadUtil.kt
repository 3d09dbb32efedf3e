/*
 * Declares the singleton object UploadUtil, which has no members or behavior.
 */
package com.qualavan.qiniulib

object UploadUtil {
}
