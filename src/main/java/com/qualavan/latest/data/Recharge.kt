/*
 * Gift item backed by a price-list entry: GiftItem's id and price come straight from id and price,
 * and toPayment turns the entry into a Payment of its product id, price and description.
 */
package com.qualavan.latest.data

/**
 * Price-list entry for a recharge or a membership; name is the membership kind (a MEMBER
 * constant) and subtitle an optional tag text; isConsumption marks a one-time
 * purchase.
 */
data class Recharge(
    val id: Int,
    val productId: String,
    val name: String,
    val desc: String,
    val subtitle: String,
    val price: Int,
    val originalPrice: Int,
    val coins: Int,
    val icon: String?,
    val isConsumption: Boolean,
) : GiftItem() {

    override fun getItemId(): Int = id

    override fun getItemPrice(): Int = price

    /**
     * Payment for this product, given to a friend when friendId is not 0.
     */
    fun toPayment(friendId: Int = 0): Payment {
        return Payment(productId, price, desc, friendId)
    }
}
