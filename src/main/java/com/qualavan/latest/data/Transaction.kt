/*
 * Immutable record of one transaction; the amount is kept as a String, not a number.
 */
package com.qualavan.latest.data

data class Transaction(
    val amount: String,
    val createdAt: Long,
    val id: Int,
    val title: String
)
