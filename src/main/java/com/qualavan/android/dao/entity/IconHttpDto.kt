/*
 * Response body holding a list of icon entities that may be absent.
 */
package com.qualavan.android.dao.entity

import com.qualavan.android.bean.BaseDto

data class IconHttpDto(var icons: List<IconEntity>? = null) : BaseDto()
