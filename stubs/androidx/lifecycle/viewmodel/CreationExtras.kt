// Stand-in for lifecycle-viewmodel (androidx.lifecycle.viewmodel): extra inputs for creating a
// ViewModel; only the empty set is used. Also stands in for lifecycle 2.5's
// HasDefaultViewModelProviderFactory.defaultViewModelCreationExtras, whose default is the empty set.
package androidx.lifecycle.viewmodel

import androidx.lifecycle.HasDefaultViewModelProviderFactory

abstract class CreationExtras {

    object Empty : CreationExtras()
}

val HasDefaultViewModelProviderFactory.defaultViewModelCreationExtras: CreationExtras
    get() = CreationExtras.Empty
