/*
 * Wraps a list of Long owner ids in one value.
 */
package com.qualavan.latest.data

data class Owner(
    val owners: List<Long>
)
