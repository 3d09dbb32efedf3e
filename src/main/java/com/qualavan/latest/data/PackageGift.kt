/*
 * Describes a packaged gift whose Gson field names differ from several Kotlin property names, and
 * exposes its values through the GiftItem and IGift getters.
 */
package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

data class PackageGift(
    @SerializedName("id")
    val pId: Int,
    @get:JvmName("presentNo") val presentNo: Int,
    @get:JvmName("createdAt") val createdAt: Long,
    @SerializedName("presentName")
    @get:JvmName("name") val name: String,
    @SerializedName("presentPath")
    @get:JvmName("animationJson") val animationJson: String,
    @SerializedName("presentSmallPath")
    @get:JvmName("iconUrl") val iconUrl: String,
    @SerializedName("presentPrice")
    @get:JvmName("price") val price: Int,
    @SerializedName("presentType")
    val type: String,
    @SerializedName("presentSum")
    val sum: Int,
    @SerializedName("presentAttribute")
    val attribute: String,
    val weight: Int,
    val user: UserOld,
    val fromType: String,
    val expireAt: Long,
    val enabled: Int
) : GiftItem(), IGift {
    override fun getPresentNo() = presentNo
    override fun getCreatedAt() = createdAt
    override fun getName() = name
    override fun getAnimationJson() = animationJson
    override fun getIconUrl() = iconUrl
    override fun getPrice() = price
    /**
     * The item id is presentNo, while the JSON "id" field (pId) is returned only by getPackageId.
     */
    override fun getItemId(): Int = presentNo

    override fun getItemPrice(): Int = price

    override fun getPackageId(): Int = pId
}
