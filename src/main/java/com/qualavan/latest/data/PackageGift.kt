package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

/**
 * Gift held in a package; Gson maps the server's present* field names onto the IGift properties.
 */
data class PackageGift(
    @SerializedName("id")
    val pId: Int,
    override val presentNo: Int,
    override val createdAt: Long,
    @SerializedName("presentName")
    override val name: String,
    @SerializedName("presentPath")
    override val animationJson: String,
    @SerializedName("presentSmallPath")
    override val iconUrl: String,
    @SerializedName("presentPrice")
    override val price: Int,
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
    /**
     * The item id is presentNo, not the package row id pId.
     */
    override fun getItemId(): Int = presentNo

    override fun getItemPrice(): Int = price

    /**
     * pId is the package entry's own id, separate from presentNo.
     */
    override fun getPackageId(): Int = pId
}
