/*
 * Models a gift that Gson fills from present-prefixed JSON keys, and exposes its values both as a
 * GiftItem and through the IGift getters.
 */
package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

data class Gift(
    @get:JvmName("presentNo") val presentNo: Int,
    @get:JvmName("createdAt") val createdAt: Long,
    @SerializedName("presentName") @get:JvmName("name") val name: String,
    @SerializedName("presentPath") @get:JvmName("animationJson") val animationJson: String,
    @SerializedName("presentSmallPath") @get:JvmName("iconUrl") val iconUrl: String,
    @SerializedName("presentPrice") @get:JvmName("price") val price: Int,
    @SerializedName("presentType") val type: String,
    val isSell: Int,
    val isVipPrice: Int,
    @SerializedName("presentAttribute") val attribute: PresentAttribute?,
    val weight: Int,
) : GiftItem(), IGift {
    override fun getPresentNo() = presentNo
    override fun getCreatedAt() = createdAt
    override fun getName() = name
    override fun getAnimationJson() = animationJson
    override fun getIconUrl() = iconUrl
    override fun getPrice() = price
    /**
     * The item id reuses presentNo, so the two values always match.
     */
    override fun getItemId(): Int {
        return presentNo
    }

    /**
     * The item price is the plain price field; isVipPrice does not change it.
     */
    override fun getItemPrice(): Int {
        return price
    }


}
