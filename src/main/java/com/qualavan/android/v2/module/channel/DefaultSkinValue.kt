/*
 * Config payload with an empty skin string, used to select the default skin.
 */
package com.qualavan.android.v2.module.channel

data class DefaultSkinValue(var skin: String = "")
