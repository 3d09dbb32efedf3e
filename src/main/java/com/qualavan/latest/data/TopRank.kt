/*
 * Holds a titled list of Rank entries, tagged with a content type string and an end time.
 */
package com.qualavan.latest.data

data class TopRank(
    val contentType: String,
    val list: List<Rank>,
    val title: String,
    val endTimeAt: Long
) {
    companion object {
        const val CONTENT_TYPE_TOP3 = "Top3"
        const val CONTENT_TYPE_TOP30 = "Top30"
        const val CONTENT_TYPE_AWARD = "awardPresent"
    }
}
