/*
 * Builds the global action that opens PayFragment with a Payment. The private data class supplies
 * the action id and, on each getArguments call, a new Bundle with the payment under the "data" key
 * that PayFragmentArgs.fromBundle reads.
 */
package com.qualavan.latest.recharge

import android.os.Bundle
import androidx.navigation.NavDirections
import com.qualavan.android.R
import com.qualavan.latest.data.Payment

/**
 * Navigation from PayFragment in pay_nav; action_to_payFragment is the graph's global action.
 */
class PayFragmentDirections private constructor() {

    private data class ActionToPayFragment(val data: Payment) : NavDirections {
        override fun getActionId(): Int = R.id.action_to_payFragment

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putParcelable("data", data)
            return result
        }
    }

    companion object {
        fun actionToPayFragment(data: Payment): NavDirections = ActionToPayFragment(data)
    }
}
