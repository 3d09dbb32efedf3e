/*
 * Holds one received gift parsed by Gson, mapping JSON keys such as presentName and presentPath
 * onto shorter property names, and exposes six of its values through the IGift overrides.
 */
package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

/**
 * 用户收到的礼物
 */
data class GiftReceived(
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
    @SerializedName("presentSum")
    val sum: Int,
    @SerializedName("presentType")
    val type: String,
    @SerializedName("presentAttribute")
    val attribute: String,
    val weight: Int,
    val user:UserOld
):IGift {
    /**
     * Each getter above is renamed with JvmName so it does not clash on the JVM with these get
     * methods, which return the stored values.
     */
    override fun getPresentNo() = presentNo
    override fun getCreatedAt() = createdAt
    override fun getName() = name
    override fun getAnimationJson() = animationJson
    override fun getIconUrl() = iconUrl
    override fun getPrice() = price
}
