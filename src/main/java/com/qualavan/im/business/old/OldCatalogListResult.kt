package com.qualavan.im.business.old

/**
 * Reply of the old catalog list request: the user's conversations.
 */
data class OldCatalogListResult(var results: List<OldChatCatalog>? = null)
