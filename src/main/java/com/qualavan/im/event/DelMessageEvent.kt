/*
 * Reports the result of deleting message mid with peer, with optional error text.
 */
package com.qualavan.im.event

data class DelMessageEvent(val mid: String, val peer: Long, val result: Int, val error: String?=null)
