/*
 * A bottom dialog that hosts a NavHostFragment for the pay flow. When newInstance gets a Payment,
 * the pay_nav graph is set to start at payFragment and receives the Payment as arguments. Back
 * presses are routed to that NavController.
 */
package com.qualavan.latest.recharge

import android.os.Bundle
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.qualavan.android.R
import com.qualavan.latest.base.BottomDialogFragment
import com.qualavan.latest.data.Payment

class RechargeDialogFragment(): BottomDialogFragment() {

    companion object {
        fun newInstance(payment: Payment? = null): RechargeDialogFragment {
            return RechargeDialogFragment().also {
                if (payment != null) {
                    // The bundle from the generated Directions class has the keys PayFragmentArgs
                    // reads; without a payment, arguments stay null.
                    it.arguments = PayFragmentDirections.actionToPayFragment(payment).arguments
                }
            }
        }
    }

    private fun findNavController(): NavController {
        // The cast throws if R.id.fragment is not yet a NavHostFragment, so call this only once
        // the child fragments exist.
        return (childFragmentManager.findFragmentById(R.id.fragment) as NavHostFragment).navController
    }

    override val layoutResId: Int get() {
        return R.layout.fragment_recharge_dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = arguments
        if (args != null) {
            val navController = findNavController()
            val navGraph = navController.navInflater.inflate(R.navigation.pay_nav)
            // The start destination is replaced before setGraph, so the arguments passed with the
            // graph go to PayFragment.
            navGraph.setStartDestination(R.id.payFragment)
            navController.setGraph(navGraph, args)
        }
    }

    override fun onBack(): Boolean {
        // This returns false when there is nothing left to pop, for example on payFragment as the
        // start destination.
        return findNavController().navigateUp()
    }

}
