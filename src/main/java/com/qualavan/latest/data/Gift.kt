package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the present-prefixed JSON keys onto the IGift names; attribute may be null.
 */
data class Gift(
    override val presentNo: Int,
    override val createdAt: Long,
    @SerializedName("presentName") override val name: String,
    @SerializedName("presentPath") override val animationJson: String,
    @SerializedName("presentSmallPath") override val iconUrl: String,
    @SerializedName("presentPrice") override val price: Int,
    @SerializedName("presentType") val type: String,
    val isSell: Int,
    val isVipPrice: Int,
    @SerializedName("presentAttribute") val attribute: PresentAttribute?,
    val weight: Int,
) : GiftItem(), IGift {
    /**
     * Item identity is the presentNo, so two gifts sharing presentNo compare as the same item.
     */
    override fun getItemId(): Int {
        return presentNo
    }

    /**
     * Returns the stored price unchanged; isVipPrice does not alter it here.
     */
    override fun getItemPrice(): Int {
        return price
    }


}
