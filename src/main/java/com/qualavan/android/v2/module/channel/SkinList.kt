/*
 * Response body of the channel skin request, a list of skin values.
 */
package com.qualavan.android.v2.module.channel

data class SkinList(var value: List<SkinValue>)
