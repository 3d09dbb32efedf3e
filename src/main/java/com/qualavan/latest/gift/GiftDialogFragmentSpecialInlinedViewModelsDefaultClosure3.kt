package com.qualavan.latest.gift

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

// Supplies the view-model store of the lazily resolved owner.
class GiftDialogFragmentSpecialInlinedViewModelsDefaultClosure3(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> ViewModelStore {
    /**
     * The owner is resolved lazily on first access, not when this closure is built.
     */
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
