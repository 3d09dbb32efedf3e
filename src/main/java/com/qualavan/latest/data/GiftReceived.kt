package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

/**
 * 用户收到的礼物
 */
data class GiftReceived(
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
    @SerializedName("presentSum")
    val sum: Int,
    @SerializedName("presentType")
    val type: String,
    @SerializedName("presentAttribute")
    val attribute: String,
    val weight: Int,
    val user:UserOld
):IGift
