/*
 * Bundles a payment platform type and product id; friendId is 0 when omitted.
 */
package com.qualavan.latest.data

class OrderRequest(
    val paymentPlatformType: String,
    val productId: String,
    val friendId: Int = 0
)
