/*
 * Holds an order's numeric id, trade number and URL as immutable values.
 */
package com.qualavan.latest.data

data class Order(
    val orderId: Int,
    val unifyTradeNo: String,
    val url: String
)
