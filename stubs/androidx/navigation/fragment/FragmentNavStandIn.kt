// Stand-in for navigation-fragment-ktx (androidx.navigation.fragment): the Kotlin extensions the
// fragments call, on top of the served navigation-fragment classes.
@file:JvmName("FragmentNavStandIn")

package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.navigation.NavArgsLazy
import androidx.navigation.NavController

/** The NavController of the NavHostFragment this fragment sits in. */
fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)

/** The fragment's navigation arguments, read from its arguments bundle on first use. */
inline fun <reified Args : NavArgs> Fragment.navArgs(): NavArgsLazy<Args> = NavArgsLazy(Args::class) {
    arguments ?: throw IllegalStateException("Fragment $this has null arguments")
}
