/*
 * Holds app-wide settings in one object. Several on/off settings are Ints rather than Booleans,
 * and it nests a WeekRank and an Advertisement.
 */
package com.qualavan.latest.data

data class AppConfig(
    val advertisementShow: Int,
    val buildVersion: Int,
    val charge_first_present_list: String,
    val doge: String,
    val isOpenSearchFace: Int,
    val pickTimesOneDay: Int,
    val releaseVersion: Int,
    val alipaySDKEnabled: Int,
    val supportVersionMin: String,
    val version: String,
    val chatEmail: String,
    val week_rank: WeekRank,
    val advertisement: Advertisement
)
