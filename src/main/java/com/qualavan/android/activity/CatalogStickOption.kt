/*
 * Provides the stick/unstick entry of the catalog menu. Both the title and the click branch on
 * catalog.isTop: a pinned catalog offers unstick and calls removeSticker, any other offers stick
 * and calls addSticker.
 */
package com.qualavan.android.activity

import android.app.Dialog
import com.qualavan.android.R
import com.qualavan.im.bean.IChatCatalog
import app.share.DialogUtils

class CatalogStickOption (val catalog : IChatCatalog, val fragment : CatalogFragment): DialogUtils.DialogButton(){
    override fun onClick(dialog: Dialog) {

        if(catalog.isTop)
            fragment.removeSticker(catalog)
        else
            fragment.addSticker(catalog)

    }

    override fun getTitle(): String {
        return if(catalog.isTop) fragment.getString(R.string.tv_unstick_contact) else fragment.getString(R.string.tv_stick_contact)
    }
}
