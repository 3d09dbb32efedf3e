package com.qualavan.im.business

/**
 * Reply of the stuck-conversation list request.
 */
data class StickerList(var list: List<StickerCatalogBean>? = null)
