/*
 * Wrapper around one SkinDto, used for list entries and for the upload payload.
 */
package com.qualavan.android.v2.module.channel

import com.qualavan.android.bean.ChannelDetailConfigDto.SkinDto

data class SkinValue(var skin: SkinDto? = null)
