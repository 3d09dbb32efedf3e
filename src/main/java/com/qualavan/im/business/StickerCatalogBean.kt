package com.qualavan.im.business

/**
 * A conversation stuck to the top of the chat list: the friend's id and when it was stuck, in
 * seconds.
 */
data class StickerCatalogBean(var friendId: Long = 0, var time: Long = 0)
