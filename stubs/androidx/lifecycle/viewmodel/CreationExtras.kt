// Stand-in for lifecycle-viewmodel (androidx.lifecycle.viewmodel): extra inputs for creating a
// ViewModel; only the empty set is used.
package androidx.lifecycle.viewmodel

abstract class CreationExtras {

    object Empty : CreationExtras()
}
