/*
 * Holds a ranking entry; Gson maps presentCoins to price and presentWay to desc.
 */
package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

data class Rank (
		val id: Int,
		@SerializedName("presentCoins")
		val price: Int,
		@SerializedName("presentWay")
		val desc: String,
		val user: User,
		val wallRank: Int
)
