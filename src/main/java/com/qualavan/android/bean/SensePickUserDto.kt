/*
 * Wraps an optional list of PickUserDto; isNotEmpty treats a null list as empty.
 */
package com.qualavan.android.bean

data class SensePickUserDto(
    var list: ArrayList<PickUserDto>? = null,
) {
    fun isNotEmpty(): Boolean = list?.isNotEmpty() ?: false
}
