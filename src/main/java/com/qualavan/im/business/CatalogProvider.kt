package com.qualavan.im.business

import com.qualavan.im.bean.IChatCatalog

/**
 * What CatalogManager publishes: the current chat list, pinned catalogs first, then newest first.
 */
class CatalogProvider(val data: List<IChatCatalog>)
