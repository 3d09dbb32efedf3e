/*
 * Pairs a score with text that Gson fills from the fromType key.
 */
package com.qualavan.latest.data

import com.google.gson.annotations.SerializedName

class CreditDetail(
        val score: Int,
        @SerializedName("fromType") val text: String
)
